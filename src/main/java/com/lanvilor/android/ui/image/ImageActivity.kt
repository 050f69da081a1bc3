/*
 * Shows one image attachment full screen, in a rotatable screen with a toolbar that closes it.
 * start() puts the Attachment in the intent under "EXTRA_IMAGE", and onCreate reads it back and
 * has Glide load its url into imageView with a FitCenter transform.
 */
package com.lanvilor.android.ui.image

import android.content.pm.ActivityInfo
import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.ui.base.BaseViewModelActivity
import com.bumptech.glide.load.resource.bitmap.FitCenter
import com.lanvilor.android.R
import com.lanvilor.android.app.di.modules.GlideApp
import com.lanvilor.android.network.model.base.Attachment
import kotlinx.android.synthetic.main.activity_image.*

class ImageActivity : BaseViewModelActivity<ImageViewModel>() {
    override val layoutId: Int
        get() = R.layout.activity_image
    override val viewModelClass: Class<ImageViewModel>
        get() = ImageViewModel::class.java

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Follows the device sensor, so the image can be viewed in either orientation.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR

        toolbarView.setNavigationOnClickListener { finish() }
        // The extra is required: if the extras are missing, the !! throws, and if the value is
        // null, the cast throws.
        val attachment = intent.extras!!.getParcelable<Attachment>("EXTRA_IMAGE") as Attachment
        val request = GlideApp.with(this)
                .load(attachment.url)
        request.transform(FitCenter())
        request.into(imageView)
    }

    companion object {
        fun start(context: Context, image: Attachment) {
            context.startActivity(Intent(context, ImageActivity::class.java).putExtra("EXTRA_IMAGE", image))
        }
    }
}
