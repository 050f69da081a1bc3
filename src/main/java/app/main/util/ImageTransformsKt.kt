/*
 * Glide request extensions that apply a scale transform and then rounded corners. The corner
 * radius is read in dp from an integer resource and converted to pixels for the screen density.
 */
package app.main.util

import android.content.Context
import android.graphics.drawable.Drawable
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CenterInside
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.lanvilor.android.R
import com.lanvilor.android.app.di.modules.GlideRequest

fun GlideRequest<Drawable>.applyCenterCropRounded(context: Context) = transforms(CenterCrop(),
        RoundedCorners(context.resources.getInteger(R.integer.company_album_photo_corner_radius).dpToPixels(context)))

/**
 * CenterInside, unlike CenterCrop above, keeps the whole image visible and does not crop it.
 */
fun GlideRequest<Drawable>.applyCenterInsideRounded(context: Context) = transforms(CenterInside(),
        RoundedCorners(context.resources.getInteger(R.integer.company_logo_corner_radius).dpToPixels(context)))
