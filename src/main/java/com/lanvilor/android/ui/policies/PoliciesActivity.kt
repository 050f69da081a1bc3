/*
 * Shows either the terms and conditions or the privacy policy as HTML text, depending on
 * policyType, and renders each PoliciesState from PoliciesViewModel. onCreate subscribes to the
 * state stream before starting a load, so the Loading default and every later state reach
 * renderState. The subscription is disposed at DESTROY.
 */
package com.lanvilor.android.ui.policies

import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.ui.base.BaseViewModelActivity
import app.main.util.htmlToSpanned
import app.main.util.showNoInternetError
import com.lanvilor.android.R
import com.trello.rxlifecycle2.android.ActivityEvent
import com.trello.rxlifecycle2.kotlin.bindUntilEvent
import kotlinx.android.synthetic.main.activity_termsconditions.termsConditionsText

class PoliciesActivity: BaseViewModelActivity<PoliciesViewModel>() {

    companion object {
        /**
         * The policy type travels as a Serializable enum under the "whichPolicy" extra. With
         * newTask, the activity starts in a new task and clears the existing one, so Back does not
         * return to earlier screens.
         */
        fun start(context: Context, newTask: Boolean, policyType: PolicyType) {
            val intent = Intent(context, PoliciesActivity::class.java)
            intent.putExtra("whichPolicy", policyType)
            if (newTask) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            }
            context.startActivity(intent)
        }
    }

    lateinit var policyType: PolicyType

    override val layoutId: Int = R.layout.activity_termsconditions

    override val viewModelClass: Class<PoliciesViewModel> = PoliciesViewModel::class.java

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        initializeViewModel()
        // Only PRIVACY_POLICY loads the privacy text, and any other value loads the terms.
        when (policyType) {
            PolicyType.PRIVACY_POLICY -> viewModel.loadPrivacyPolicy()
            else -> viewModel.loadTermsAndConditions()
        }
    }

    private fun initializeViewModel() {
        viewModel.state.bindUntilEvent(this, ActivityEvent.DESTROY).subscribe { state -> renderState(state) }
    }

    private fun renderState(state: PoliciesState) {
        when (state) {
            is PoliciesState.Loading -> showProgress()
            is PoliciesState.Success -> {
                hideProgress()
                // A null message sets the text to null through the safe call.
                termsConditionsText.text = state.text?.htmlToSpanned()
            }
            is PoliciesState.NoInternet -> {
                hideProgress()
                showErrorAlert()
            }
            is PoliciesState.Failure -> {
                hideProgress()
                this@PoliciesActivity.showNoInternetError()
            }
        }
    }
}
