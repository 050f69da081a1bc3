package com.lanvilor.android

import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The start command's host (README): runs the app in Robolectric from the manifest's launcher
 * activity against the stand-in server, follows the screens it opens, and prints the one that
 * shows, its activity and its visible texts. Not a test: surefire runs it only when named.
 */
@RunWith(RobolectricTestRunner::class)
class AppLauncher {

    companion object {
        @BeforeClass
        @JvmStatic
        fun server() = TestApp.startServer()
    }

    @Test
    fun start() {
        val shown = TestApp.follow(TestApp.startLauncher())
        println("Screen: " + shown.title)
        println("Activity: " + shown.javaClass.name)
        println("Texts:")
        TestApp.visibleTexts(shown).forEach { println("  " + it) }
    }
}
