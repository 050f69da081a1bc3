/*
 * Adds a ViewModel to the base activity, created lazily by the injected factory on first use in
 * onCreate, after super.onCreate has injected that factory. Since the ViewModel outlives activity
 * recreation, the initialization step runs once per ViewModel instance.
 */
package app.ui.base

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import javax.inject.Inject
import ui.base.viewmodel.BaseViewModel

abstract class BaseViewModelActivity<T : BaseViewModel> : BaseActivity() {

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    protected val viewModel: T by lazy { ViewModelProviders.of(this, viewModelFactory).get(viewModelClass) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (!viewModel.isInitialized) {
            initializeViewModel()
            viewModel.markInitialized()
        }
    }

    protected abstract val viewModelClass: Class<T>

    private fun initializeViewModel() {
    }
}
