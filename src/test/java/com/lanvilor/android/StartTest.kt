/*
 * Checks where the launcher goes on start. With no stored token, Splash finishes and Welcome shows
 * its signup, demo and log-in controls; with a token from the test server, Splash finishes and
 * Main follows. The server starts once for the class and is not reset between these tests.
 */
package com.lanvilor.android

import android.widget.Button
import android.widget.TextView
import app.ui.ViewIds
import com.lanvilor.android.ui.main.MainActivity
import com.lanvilor.android.ui.splash.SplashActivity
import com.lanvilor.android.ui.welcome.WelcomeActivity
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The app's start: MyApp joins the component and Koin, and Splash routes on the stored token. */
@RunWith(RobolectricTestRunner::class)
class StartTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun server() = TestApp.startServer()
    }

    @Test
    fun withoutTokenTheAppStartsOnWelcomeWithItsButtons() {
        val splash = TestApp.startLauncher()
        assertTrue(splash is SplashActivity)
        assertTrue(splash.isFinishing)
        val welcome = TestApp.follow(splash)
        assertTrue(welcome is WelcomeActivity)
        assertTrue(welcome.findViewById<Button>(ViewIds.buttonSignup).isShown)
        assertTrue(welcome.findViewById<TextView>(ViewIds.demoAccount).isShown)
        assertTrue(welcome.findViewById<android.view.View>(ViewIds.logInSpan).isShown)
    }

    @Test
    fun withTokenSplashRoutesToMain() {
        // The token is issued by the server, so Main's requests with it are accepted.
        TestApp.preferences.accessToken = TestApp.server.login("anna")
        val splash = TestApp.startLauncher()
        assertTrue(splash.isFinishing)
        assertTrue(TestApp.follow(splash) is MainActivity)
    }
}
