/*
 * The three states of the post-login screen, starting from Loading.
 */
package com.lanvilor.android.ui.postlogin

sealed class PostLoginStatus {
    object Loading : PostLoginStatus()
    object NeedsLogin : PostLoginStatus()
    object NeedsWelcome : PostLoginStatus()

}
