/*
 * Plays a video URL in a full-screen WebView with JavaScript enabled. The URL reaches onCreate
 * through the extra that start puts on the launching intent, and the toolbar's navigation button
 * goes back.
 */
package com.lanvilor.android.ui.webplayer

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import app.ui.ViewIds
import com.lanvilor.android.R
import com.lanvilor.android.ui.view.LanviLorToolbar

class WebViewPlayerActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_webview_player)

        findViewById<WebView>(ViewIds.webViewPlayer).apply {
            settings.javaScriptEnabled = true
            // A plain WebViewClient keeps page navigations inside this WebView instead of handing
            // them to another app.
            webViewClient = WebViewClient()
            setBackgroundColor(Color.TRANSPARENT)
            loadUrl(intent?.extras?.getString(VIDEO_URL_EXTRA))
        }

        findViewById<LanviLorToolbar>(ViewIds.toolbar)
            .apply { setNavigationOnClickListener { onBackPressed() } }
    }

    companion object {
        fun start(videoUrl: String, context: Context) {
            context.startActivity(
                Intent(context, WebViewPlayerActivity::class.java).apply { putExtra(VIDEO_URL_EXTRA, videoUrl) }
            )
        }

        /**
         * This key is shared by start, which writes the extra, and onCreate, which reads it.
         */
        private const val VIDEO_URL_EXTRA = "VIDEO_URL_EXTRA"
    }
}
