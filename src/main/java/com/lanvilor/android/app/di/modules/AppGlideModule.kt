/*
 * Subclasses Glide's AppGlideModule without overriding anything, so Glide's defaults apply.
 */
package com.lanvilor.android.app.di.modules

class AppGlideModule : com.bumptech.glide.module.AppGlideModule()
