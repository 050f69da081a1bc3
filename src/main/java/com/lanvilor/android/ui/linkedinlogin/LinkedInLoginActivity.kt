/*
 * Runs the LinkedIn sign-in or sign-up inside a WebView and sends the user onward based on the
 * result. The WebView client hands each navigation URL to the view model. The view model drives
 * two streams, both observed until DESTROY. Login statuses toggle progress and open the
 * information, main, welcome or one-more-step screen. Connect-with-LinkedIn UI states end this
 * screen. onCreate binds both streams before the first page loads.
 */
package com.lanvilor.android.ui.linkedinlogin

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import app.network.api.UiState
import app.ui.base.BaseViewModelActivity
import app.main.util.createAlertDialog
import app.main.util.showNoInternetError
import com.lanvilor.android.R
import com.lanvilor.android.ui.information.InformationActivity
import com.lanvilor.android.ui.linkedinonemorestep.LinkedInOneMoreStepActivity
import com.lanvilor.android.ui.linkedinonemorestep.LinkedInRegistrationData
import com.lanvilor.android.ui.main.MainActivity
import com.lanvilor.android.ui.welcome.WelcomeActivity
import com.trello.rxlifecycle2.android.ActivityEvent
import com.trello.rxlifecycle2.kotlin.bindUntilEvent
import kotlinx.android.synthetic.main.activity_linkedinlogin.*

class LinkedInLoginActivity : BaseViewModelActivity<LinkedInLoginViewModel>() {

    override val layoutId: Int
        get() = R.layout.activity_linkedinlogin
    override val viewModelClass: Class<LinkedInLoginViewModel>
        get() = LinkedInLoginViewModel::class.java

    private val webViewClient = object : WebViewClient() {

        // The view model sees every URL; only the login URL is loaded inside the WebView
        override fun shouldOverrideUrlLoading(view: WebView?,
                                              url: String?): Boolean {
            // A null URL is passed as an empty string to both view model calls.
            viewModel.handleUrl(url ?: "")
            return !viewModel.isLoginUrl(url ?: "")
        }
    }

    // Used by the invalid-credentials dialog, so pressing OK leads to the welcome screen.
    private val okClickListener = DialogInterface.OnClickListener { _, _ ->
        openWelcome()
    }

    private fun openMain() {
        MainActivity.launcher.start(this)
    }

    private fun openWelcome() {
        WelcomeActivity.start(this)
    }

    private fun openInformation() {
        InformationActivity.start(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bindViewModel()

        // Clears cached pages, including disk files, and the back history, so each visit starts
        // from a newly loaded page.
        linkedInWebView.clearCache(true)
        linkedInWebView.clearHistory()

        val config = linkedInWebView.settings
        // These settings are applied before loadUrl, so the first page already has JavaScript on
        // and may open windows automatically.
        config.javaScriptEnabled = true
        config.javaScriptCanOpenWindowsAutomatically = true

        linkedInWebView.webViewClient = webViewClient
        updateToolbarTitle()
        linkedInWebView.loadUrl(viewModel.url())
    }

    private fun updateToolbarTitle() {
        // isSignUp picks between the connect-with-LinkedIn title and the login title. When toolbar
        // is null, no title is set.
        toolbar?.setToolbarTitle(if (viewModel.isSignUp) {
            getString(R.string.connect_with_linkedin_toolbar_title)
        } else {
            getString(R.string.welcome_linkedin_login)
        })
    }

    private fun bindViewModel() {
        viewModel.statusObservable
                .bindUntilEvent(this, ActivityEvent.DESTROY)
                .subscribe(this::handleState)

        viewModel.connectStateObservable
                .bindUntilEvent(this, ActivityEvent.DESTROY)
                .subscribe(FunctionConsumer(this::handleConnectWithLinkedInStatus))
    }

    private fun handleState(state: LinkedInLoginStatus) {
        // Progress is hidden first for every state, so only Loading leaves it showing.
        hideProgress()
        // EmailNotConfirmed shows the view model's error message and then clears its session; the
        // dialog's OK opens the welcome screen. LinkedInRegistered reads the email, country and
        // registration key from the view model and passes them to the next screen.
        when (state) {
            is LinkedInLoginStatus.Loading -> showProgress()
            is LinkedInLoginStatus.LoggedIn -> openInformation()
            is LinkedInLoginStatus.Error -> showNoInternetError()
            is LinkedInLoginStatus.AlreadyLoggedIn -> openMain()
            is LinkedInLoginStatus.OpenUriInWebView -> { }
            is LinkedInLoginStatus.EmailNotConfirmed -> { showInvalidCredentialsDialog(viewModel.errorMessage); viewModel.clearSession() }
            is LinkedInLoginStatus.Cancelled -> { }
            is LinkedInLoginStatus.LinkedInRegistered -> openOneMoreStep(viewModel.email, viewModel.countryId, viewModel.countryName, viewModel.registrationKey)
        }
    }

    // Every handled outcome ends this screen. Content first shows the login code as an error
    // alert, Offline first shows the no-internet message, and Done finishes at once. Other
    // statuses are ignored.
    private fun handleConnectWithLinkedInStatus(status: UiState) {
        if (status is UiState.Content) {
            showErrorAlert(viewModel.loginCode) {
                finish()
            }
        } else if (status is UiState.Offline) {
            showNoInternetError {
                finish()
            }
        } else if (status is UiState.Done) {
            finish()
        }
    }

    private fun showInvalidCredentialsDialog(message: String?) {
        // Shows the message, which may be null, along with the invalid-email-or-username text and
        // an OK button bound to okClickListener.
        createAlertDialog(
                    message,
                    getString(R.string.auth_email_or_username_invalid),
                    getString(R.string.ok),
                    okClickListener,
                    false,
                    null,
                    null)
            .show()
    }

    private fun openOneMoreStep(email: String?,
                                countryId: Int?,
                                countryName: String?,
                                registrationKey: String?) {
        // Nullable fields are carried unchanged inside LinkedInRegistrationData. The screen that
        // reads them must use the same extra key.
        val toOneMoreStep = Intent(this, LinkedInOneMoreStepActivity::class.java)
        toOneMoreStep.putExtra("LINKEDIN_REGISTRATION_DATA_EXTRA",
                LinkedInRegistrationData(email, countryId, countryName, registrationKey))
        startActivity(toOneMoreStep)
    }

    companion object {

        fun launch(context: Context, isConnectWithLinkedIn: Boolean = false) {
            val intent = Intent(context, LinkedInLoginActivity::class.java)
            // FLAG_ACTIVITY_NO_HISTORY keeps this screen out of the back stack once the user
            // leaves it, so Back from the next screen does not return to the WebView. The boolean
            // is stored under "EXTRA_IS_CONNECT_WITH_LINKEDIN" and defaults to false.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
            intent.putExtra("EXTRA_IS_CONNECT_WITH_LINKEDIN", isConnectWithLinkedIn)
            context.startActivity(intent)
        }
    }
}
