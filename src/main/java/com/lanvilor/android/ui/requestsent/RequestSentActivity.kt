/*
 * Shows a confirmation screen whose only action, the OK button, closes it. The layout and the
 * presenter class reach the base activity through the two overridden properties.
 */
package com.lanvilor.android.ui.requestsent

import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.ui.base.BaseViewModelActivity
import com.lanvilor.android.R
import kotlinx.android.synthetic.main.activity_request_confirmation.*

class RequestSentActivity : BaseViewModelActivity<RequestSentPresenter>() {

    override val layoutId: Int = R.layout.activity_request_confirmation
    override val viewModelClass: Class<RequestSentPresenter> = RequestSentPresenter::class.java

    companion object Launcher {

        fun start(context: Context) {
            val intent = Intent(context, RequestSentActivity::class.java)
            // NO_HISTORY keeps this screen out of the back stack, so once the user leaves it for
            // another activity it is finished and back never returns to it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        buttonOkRequestSent.setOnClickListener {
            finish()
        }
    }
}
