/*
 * Mirrors the activity base for fragments: onAttach injects when needsInjection is true,
 * onCreateView inflates the subclass layout, and onViewCreated caches an optional progress view.
 * Progress calls do nothing until that view is found, and the error helpers show dialogs only
 * while a context is present.
 */
package ui.base.fragment

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.main.util.createAlertDialog
import app.main.util.showNoInternetError
import com.lanvilor.android.R
import com.lanvilor.android.ui.view.LanviLorProgressView
import com.trello.rxlifecycle2.components.support.RxFragment
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import dagger.android.support.AndroidSupportInjection
import javax.inject.Inject

abstract class BaseFragment : RxFragment(), HasAndroidInjector {

    @Inject
    internal lateinit var childFragmentInjector: DispatchingAndroidInjector<Any>
    private var progressView: LanviLorProgressView? = null

    override fun onAttach(context: Context) {
        // Injection precedes super.onAttach, so injected fields are set before onCreate reads
        // them.
        if (needsInjection) AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun androidInjector(): AndroidInjector<Any> = childFragmentInjector

    protected abstract val layoutId: Int

    abstract val needsInjection: Boolean

    fun showProgress() {
        progressView?.showProgress()
    }

    fun hideProgress() {
        progressView?.hideProgress()
    }

    fun showDefaultError() {
        // When the fragment is detached, context is null and nothing is shown.
        context?.let { it.showNoInternetError() }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return LayoutInflater.from(context).inflate(layoutId, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Stays null if the layout has no R.id.progressView, which turns the progress calls into
        // no-ops.
        progressView = view.findViewById(R.id.progressView)
    }

    /**
     * The default arguments call getString, which needs the fragment attached to a context.
     */
    fun showErrorAlert(
            title:String = getString(R.string.api_unknown_error),
            message:String = getString(R.string.error)
    ){
        context?.let {
            it.createAlertDialog(title, message)?.show()
        }
    }

    // startActivity throws ActivityNotFoundException when no installed app handles the intent, such
    // as a calendar intent on a device without a calendar app; the error dialog shows instead.
    fun startActivityOrShowError(intent: Intent) {
        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            showErrorDialog()
        }
    }

    /**
     * Shows the alert with both default strings.
     */
    fun showErrorDialog() {
        showErrorAlert()
    }
}
