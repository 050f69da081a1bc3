/*
 * Screen where a user enters an activation code for a company request. On creation it wires
 * buttons and fills the company header, subscribes to three view-model state streams, then limits
 * the code field. Each stream has its own handler that turns states into progress, dialogs, field
 * errors or the background image. The click handlers write the entered code into the view model
 * and then call its actions, whose results come back through those streams.
 */
package com.lanvilor.android.ui.activaterequest

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import app.ui.ViewIds
import app.network.api.UiState
import app.ui.base.BaseViewModelActivity
import app.main.util.applyCenterInsideRounded
import app.main.util.createAlertDialog
import app.rx2.SchedulerUtils
import app.main.util.showNoInternetError

import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.lanvilor.android.R
import com.lanvilor.android.app.di.modules.GlideApp
import com.lanvilor.android.app.di.modules.GlideRequest
import com.trello.rxlifecycle2.android.ActivityEvent
import com.trello.rxlifecycle2.kotlin.bindUntilEvent

class ActivateRequestActivity : BaseViewModelActivity<ActivateRequestViewModel>() {
    override val layoutId = R.layout.activity_activate_request

    override val viewModelClass = ActivateRequestViewModel::class.java

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupButtons()
        observeViewModel()
        setupActivationCodeInput()
    }

    /**
     * Handles results of resending the code. Progress is hidden first so any finished state clears
     * the spinner; Loading then shows it again. Done shows a success dialog that stays on this
     * screen.
     */
    private fun handleRequestResult(state: UiState) {
        hideProgress()
        when (state) {
            is UiState.Error -> showErrorAlert(viewModel.errorMessage)
            is UiState.Loading -> showProgress()
            is UiState.Done -> showSuccessDialog(false)
            is UiState.Offline -> showNoInternetError()
        }
    }

    /**
     * Handles activation results. A Success dialog's positive button navigates back. InvalidCode
     * puts the view model's message on the code field instead of a dialog.
     */
    private fun handleActivationState(state: ActivateRequestState) {
        hideProgress()
        when (state) {
            is ActivateRequestState.Success -> showSuccessDialog(true)
            is ActivateRequestState.Error -> showErrorAlert(viewModel.errorMessage)
            is ActivateRequestState.Loading -> showProgress()
            is ActivateRequestState.InvalidCode -> showActivationCodeError(viewModel.errorMessage)
            is ActivateRequestState.NetworkError -> showNoInternetError()
        }
    }

    /**
     * Does not touch progress. Loading is ignored, and Done loads the background image.
     */
    private fun handleCompanyBackgroundResult(state: UiState) {
        when (state) {
            is UiState.Error -> showErrorAlert()
            is UiState.Loading -> return
            is UiState.Done -> initializeViewModel()
            is UiState.Offline -> showNoInternetError()
        }
    }

    private fun initializeViewModel() {
        // Only loads the image when the view model has a background value.
        viewModel.companyBackground?.let { it ->
            GlideApp.with(this).load(it).into(findViewById<ImageView>(ViewIds.companyBackgroundImage))
        }
    }

    private fun observeViewModel() {
        // Each stream is delivered on the main thread and disposed at DESTROY, so handlers never
        // touch views after the activity is gone.
        viewModel.getActivateRequestState().compose(SchedulerUtils.ioToMain()).bindUntilEvent(this, ActivityEvent.DESTROY)
            .subscribe { state -> handleActivationState(state) }

        viewModel.getResendActivateRequestCodeState().compose(SchedulerUtils.ioToMain()).bindUntilEvent(this, ActivityEvent.DESTROY)
            .subscribe { state -> handleRequestResult(state) }

        viewModel.getCompanyBackgroundImageState().compose(SchedulerUtils.ioToMain()).bindUntilEvent(this, ActivityEvent.DESTROY)
            .subscribe { state -> handleCompanyBackgroundResult(state) }
    }

    private fun setupButtons() {
        findViewById<Toolbar>(ViewIds.activateRequestToolbar).setNavigationOnClickListener {
            onBackPressed()
        }

        findViewById<Button>(ViewIds.activateButton).setOnClickListener {
            // The trimmed code must be stored before activate() runs, which reads it from the view
            // model.
            viewModel.activationCode = findViewById<TextInputEditText>(ViewIds.activationCodeEditText).text.toString().trim()
            viewModel.activate()
        }

        findViewById<Button>(ViewIds.resendCodeButton).setOnClickListener {
            viewModel.resendActivationCode()
        }

        loadCompanyHeader()
    }

    private fun loadCompanyHeader() {
        // Logo is loaded from viewModel.description with the rounded center-inside transform. The
        // two text views are filled from investorName and companyName as written.
        val logoRequest: GlideRequest<Drawable> = GlideApp.with(this).load(viewModel.description)
        logoRequest.applyCenterInsideRounded(this)
        logoRequest.into(findViewById<ImageView>(ViewIds.companyLogoImageView))

        findViewById<TextView>(ViewIds.companyNameTextView).text = viewModel.investorName

        findViewById<TextView>(ViewIds.companyIndustryTextView).text = viewModel.companyName
    }

    private fun setupActivationCodeInput() {

        // The activate button is only enabled once a full six-character code is entered
        findViewById<TextInputEditText>(ViewIds.activationCodeEditText).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                // Clearing the error on every edit removes an InvalidCode message as soon as the
                // user types.
                findViewById<TextInputLayout>(ViewIds.activationCodeInputLayout).error = null

                findViewById<Button>(ViewIds.activateButton).isEnabled = editable?.length == 6
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

        })

        // AllCaps upper-cases typed letters and LengthFilter stops input at 6, so 6 is both the
        // maximum and the length that enables the button; "ab12c" (5) keeps it disabled.
        findViewById<TextInputEditText>(ViewIds.activationCodeEditText).filters =
            arrayOf(InputFilter.AllCaps(), InputFilter.LengthFilter(6))
    }

    private fun showSuccessDialog(withBackAction: Boolean) {
        // With no back action the listener is null, so the positive button only closes the dialog.
        val clickListener = if (withBackAction) DialogInterface.OnClickListener { dialog, which -> onBackPressed() }
        else null

        createAlertDialog(
            viewModel.message,
            getString(R.string.success),
            positiveListener = clickListener
        ).show()
    }

    private fun showActivationCodeError(message: String?) {
        findViewById<TextInputLayout>(ViewIds.activationCodeInputLayout).error = message
    }

    companion object {
        /**
         * newTask is for callers that want the task cleared, leaving this screen alone in a new
         * task.
         */
        fun start(context: Context, activateRequestData: ActivateRequestData, newTask: Boolean = false) {
            context.startActivity(createIntent(context, activateRequestData, newTask))
        }

        private fun createIntent(
            context: Context,
            activateRequestData: ActivateRequestData,
            newTask: Boolean
        ): Intent {
            val intent = Intent(context, ActivateRequestActivity::class.java)
            // The data travels as a Serializable extra under this key.
            intent.putExtra("EXTRA_ACTIVATE_REQUEST_DATA", activateRequestData)
            if (newTask) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            return intent
        }
    }
}
