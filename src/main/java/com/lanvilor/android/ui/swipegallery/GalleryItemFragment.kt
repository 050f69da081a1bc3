/*
 * Shows one gallery page by inflating the page layout and having Glide load the image whose URL is
 * stored under EXTRA_URL. The pager adapter puts that URL into the arguments when it creates the
 * page.
 */
package com.lanvilor.android.ui.swipegallery

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import app.ui.ViewIds
import com.lanvilor.android.R
import com.lanvilor.android.app.di.modules.GlideApp

class GalleryItemFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_swipe_gallery_item, container, false)
        val url = arguments?.getString(EXTRA_URL)
        // Nothing is loaded while the fragment has no context, and a missing URL is passed to
        // Glide as null.
        context?.let { GlideApp.with(it).load(url).into(view.findViewById<ImageView>(ViewIds.imageView)) }
        return view
    }

    companion object {
        // Argument key holding the URL of the image shown on this page
        const val EXTRA_URL = "EXTRA_URL"
    }
}
