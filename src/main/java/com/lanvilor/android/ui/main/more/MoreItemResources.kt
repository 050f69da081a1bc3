/*
 * Maps tabs to the icon and title resources for More rows. Only Notifications and Events have
 * their own; any other tab gets the close icon and the platform "untitled" string.
 */
package com.lanvilor.android.ui.main.more

import androidx.annotation.StringRes
import com.lanvilor.android.R
import app.main.MainTab

fun MainTab.getIconRes(): Int =
    when (this) {
        MainTab.Notifications -> R.drawable.android_menu_notifications
        MainTab.Events -> R.drawable.android_menu_events
        else -> R.drawable.android_close
    }

@StringRes
fun MainTab.getTitleRes(): Int =
    when (this) {
        MainTab.Notifications -> R.string.notifications
        MainTab.Events -> R.string.events
        else -> android.R.string.untitled
    }
