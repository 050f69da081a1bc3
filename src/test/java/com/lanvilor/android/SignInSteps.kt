package com.lanvilor.android

import android.app.Activity
import android.view.View
import android.widget.EditText
import app.ui.ViewIds
import com.lanvilor.android.ui.welcome.WelcomeActivity
import org.junit.Assert.assertTrue

/** Steps the sign-in tests share: reach Welcome, click, type, log in (field errors and dialogs: TestApp). */
object SignInSteps {

    /** Starts the app as the launcher does and returns the Welcome screen it shows. */
    fun welcome(): Activity {
        val welcome = TestApp.follow(TestApp.startLauncher())
        assertTrue(welcome is WelcomeActivity)
        return welcome
    }

    /** Clicks the view (as a user can: shown and enabled) and returns the screen that shows afterwards. */
    fun click(activity: Activity, id: Int): Activity {
        val view = activity.findViewById<View>(id)
        assertTrue("not shown", view.isShown)
        assertTrue("not enabled", view.isEnabled)
        view.performClick()
        return TestApp.follow(activity)
    }

    fun type(activity: Activity, id: Int, text: String) {
        val field = activity.findViewById<EditText>(id)
        assertTrue("not enabled", field.isShown && field.isEnabled)
        field.setText(text)
    }

    /** Welcome -> Login, fills the form and taps log in; returns the screen that follows. */
    fun login(name: String, password: String): Activity {
        val login = click(welcome(), ViewIds.logInSpan)
        type(login, ViewIds.usernameEditText, name)
        type(login, ViewIds.passwordEditText, password)
        return click(login, ViewIds.buttonLogIn)
    }
}
