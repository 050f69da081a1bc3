/*
 * Sends the device's Firebase instance-ID token to the backend while a resend flag in the
 * preferences is set. refreshToken sets the flag and sends at once, and updateTokenIfNeeded sends
 * only if the flag is set and the user is not a demo user. sendToken fetches the token
 * asynchronously and registers it through the API when an access token exists. On success it
 * stores the token and clears the flag, so a failed or skipped send leaves the flag set for the
 * next updateTokenIfNeeded call.
 */
package com.lanvilor.android.network.push

import android.util.Log
import app.network.api.ApiServiceFacade
import app.rx2.SchedulerFactory
import com.google.firebase.iid.FirebaseInstanceId
import com.lanvilor.android.app.AppPreferences

class PushManager(
        private val networkManager: ApiServiceFacade,
        private val configuration: AppPreferences
) {

    fun refreshToken() {
        with(configuration) {
            // The flag is set before sending, so a send that fails or is skipped for lack of an
            // access token is retried by a later updateTokenIfNeeded. This path skips the
            // demo-user check.
            isNeedsToSendPushToken = true
            sendToken(null, null)
        }
    }

    fun updateTokenIfNeeded(onSuccess: (() -> Unit)? = null, onFailure: (() -> Unit)? = null) {
        if (configuration.isNeedsToSendPushToken && !configuration.isDemoUser) {
            sendToken(onSuccess, onFailure)
        }
    }

    private fun sendToken(onSuccess: (() -> Unit)?, onFailure: (() -> Unit)?) {
        FirebaseInstanceId.getInstance().instanceId.addOnSuccessListener { instanceIdResult ->
            val token = instanceIdResult.token
            // Without an access token, or with an empty token, nothing is sent and neither
            // callback runs.
            if (configuration.hasAccessToken() && token.isNotEmpty()) {
                Log.i("InstanceIdService", "send token")
                networkManager.registerPushToken(token)
                                .compose(SchedulerFactory.create<Any>())
                                .subscribe(
                                        {
                                            Log.i("InstanceIdService", "send success")
                                            configuration.pushToken = token
                                            configuration.isNeedsToSendPushToken = false
                                            onSuccess?.invoke()
                                        },
                                        {
                                            onFailure?.invoke()
                                        }
                                )
            }
        }
        // This listener only logs, so neither onSuccess nor onFailure runs when the token cannot
        // be obtained.
        FirebaseInstanceId.getInstance().instanceId.addOnFailureListener { instanceResult ->
            Log.e("InstanceIdService", instanceResult.localizedMessage ?: instanceResult.toString())
        }
    }
}
