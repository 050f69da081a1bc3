/*
 * Feeds the swipe gallery pager. setItems stores the list, getCount reports its size, and getItem
 * builds a new GalleryItemFragment whose arguments carry the URL of that item.
 */
package com.lanvilor.android.ui.swipegallery

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.lanvilor.android.network.model.swipegallery.SwipeGalleryItem

class GalleryPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

    /**
     * This is lateinit, so setItems must run before the pager calls getCount or getItem, or the
     * first access throws.
     */
    private lateinit var items: List<SwipeGalleryItem>

    fun setItems(items: List<SwipeGalleryItem>) {
        this.items = items
    }

    override fun getItem(position: Int): Fragment {
        val item = GalleryItemFragment()
        val bundle = Bundle()
        bundle.putString(GalleryItemFragment.EXTRA_URL, items[position].url)
        item.arguments = bundle
        return item
    }

    override fun getCount(): Int = items.size
}
