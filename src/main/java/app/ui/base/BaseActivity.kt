/*
 * Supplies shared setup for the app's activities: onCreate injects dependencies, inflates the
 * subclass layout, then wires the toolbar that the layout must already contain. Fragment injection
 * is delegated to fragmentInjector through androidInjector. The progress helpers look up a
 * progress view in the inflated layout and pair it with disabling and re-enabling the screen's
 * views. The error alert wraps an optional callback for its positive button.
 */
package app.ui.base

import android.content.DialogInterface
import android.content.pm.ActivityInfo
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import app.main.util.createAlertDialog
import app.main.util.disableViews
import app.main.util.enableViews
import com.lanvilor.android.R
import com.lanvilor.android.ui.view.LanviLorProgressView
import com.lanvilor.android.ui.view.LanviLorToolbar
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import dagger.android.AndroidInjection
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import javax.inject.Inject

/**
 * Base for activities: injects, inflates layoutId, sets the toolbar as action bar, and on
 * smartphones locks the screen to portrait.
 */
abstract class BaseActivity : RxAppCompatActivity(), HasAndroidInjector {

    @Inject
    internal lateinit var fragmentInjector: DispatchingAndroidInjector<Any>
    private var toolbar: LanviLorToolbar? = null
    /**
     * Default lookup id; subclasses that use a different toolbar id override getToolbarId instead
     * of changing this field.
     */
    private var toolbarId = R.id.toolbar
    private val injectable = true
    private var dialog: AlertDialog? = null

    /**
     * Looked up anew on each access, so the layout must contain R.id.progressView before
     * showProgress or hideProgress runs; otherwise the getter throws.
     */
    private val progressView: LanviLorProgressView
        get() = findViewById(R.id.progressView)
            ?: throw NullPointerException("To hide Acme progress add LanviLorProgressView to your xml file")

    @Suppress("DEPRECATION")
    private fun setupToolbar() {
        this.toolbar = findViewById(getToolbarId())

        setSupportActionBar(toolbar)
        val colorDrawable = ColorDrawable(ContextCompat.getColor(this, R.color.colorPrimaryDark))

        supportActionBar?.apply {
            setBackgroundDrawable(colorDrawable)
            setDisplayShowHomeEnabled(false)
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowTitleEnabled(true)
            elevation = 8f
        }
    }

    override fun androidInjector(): AndroidInjector<Any> = fragmentInjector

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate so that fragments recreated there can already reach
        // fragmentInjector.
        if (needsInjection) AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)

        setContentView(layoutId)

        // Must follow setContentView, because the toolbar is found in the inflated layout.
        setupToolbar()

        if (resources.getBoolean(R.bool.is_smartphone))
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item?.itemId
        // The home item is the up arrow enabled in setupToolbar; tapping it acts as a back press.
        if (id == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    protected abstract val layoutId: Int

    open val needsInjection = injectable

    protected fun getToolbar() = toolbar

    protected open fun getToolbarId() = toolbarId

    fun showProgress() {
        progressView.showProgress()
        // Views are disabled only while loading.
        disableViews(this)
    }

    fun hideProgress() {
        // Re-enables views before hiding the indicator, the reverse of the order in showProgress.
        enableViews(this)
        progressView.hideProgress()
    }

    /**
     * Adapts the optional Kotlin callback to the dialog listener; with a null callback the click
     * runs nothing here.
     */
    private class ErrorAlertClickListener(private val listener: (() -> Unit)?) :
        DialogInterface.OnClickListener {

        override fun onClick(dialog: DialogInterface?, which: Int) {
            listener?.invoke()
        }
    }

    fun showErrorAlert(
        title: String? = getString(R.string.api_unknown_error),
        message: String = getString(R.string.error),
        listener: (() -> Unit)? = null
    ) {
        createAlertDialog(
            title,
            message,
            positiveListener = ErrorAlertClickListener(listener)
        ).show()
    }

}
