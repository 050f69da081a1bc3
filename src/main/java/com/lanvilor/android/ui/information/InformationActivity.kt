/*
 * Asks the user whether to get notifications, then moves on to the main screen once the choice is
 * handled. Both buttons call setNotificationsEnabled. The activity reacts only through the state
 * stream it subscribes to in onCreate, until DESTROY. Completed opens MainActivity. Error shows a
 * dialog whose button reports Completed, so the flow still continues. Failure shows the
 * no-internet message and leaves both buttons available for another try.
 */
package com.lanvilor.android.ui.information

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import app.ui.base.BaseViewModelActivity
import app.main.util.createAlertDialog
import app.main.util.showNoInternetError
import com.lanvilor.android.R
import com.lanvilor.android.ui.main.MainActivity
import com.trello.rxlifecycle2.android.ActivityEvent
import com.trello.rxlifecycle2.kotlin.bindUntilEvent
import kotlinx.android.synthetic.main.activity_information.*

class InformationActivity : BaseViewModelActivity<InformationViewModel>() {

    override val layoutId: Int
        get() = R.layout.activity_information
    override val viewModelClass: Class<InformationViewModel>
        get() = InformationViewModel::class.java

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The stream comes from a BehaviorSubject, so it first delivers the latest state, which is
        // initially Loading and is ignored by handleState.
        viewModel.stateObservable()
                .bindUntilEvent(this, ActivityEvent.DESTROY)
                .subscribe(this::handleState)

        buttonSkip.setOnClickListener {
            viewModel.setNotificationsEnabled(false)
        }

        buttonYesNotify.setOnClickListener {
            viewModel.setNotificationsEnabled(true)
        }
    }

    private fun handleState(state: InformationState) {
        when (state) {
            is InformationState.Loading -> { }
            is InformationState.Completed -> initializeViewModel()
            is InformationState.Error -> showError()
            is InformationState.Failure -> showNoInternetError()
        }
    }

    private fun showError() {
        // The OK button marks the flow complete, so a failed settings update still leads to the
        // main screen.
        createAlertDialog(
                message = getString(R.string.information_notifications_error),
                title = getString(R.string.error),
                positiveListener = DialogInterface.OnClickListener { dialog, _ ->
                    viewModel.notifyCompleted()
                }).show()
    }

    private fun initializeViewModel() {
        MainActivity.launcher.start(this)
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, InformationActivity::class.java))
        }
    }
}
