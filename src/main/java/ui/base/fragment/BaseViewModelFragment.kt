/*
 * Provides the fragment counterpart of the ViewModel activity: needsInjection is true, so onAttach
 * injects viewModelFactory before onCreate first reads the lazy viewModel. The ViewModel is scoped
 * to this fragment, and the initialization step runs only while its isInitialized flag is still
 * false.
 */
package ui.base.fragment

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import javax.inject.Inject
import ui.base.viewmodel.BaseViewModel

abstract class BaseViewModelFragment<T : BaseViewModel> : BaseFragment() {

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    private val injectable: Boolean = true

    val viewModel: T by lazy {
        ViewModelProviders.of(this, viewModelFactory).get(viewModelClass)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (!viewModel.isInitialized) {
            initializeViewModel()
            viewModel.markInitialized()
        }
    }

    override val needsInjection: Boolean = injectable

    protected abstract val viewModelClass: Class<T>

    protected fun initializeViewModel() {
    }
}
