// Stand-in for Groupie's kotlin-android-extensions module (com.xwray:groupie-kotlin-android-extensions): not served by the registry; only the members this app calls.
package com.xwray.groupie.kotlinandroidextensions

import android.view.View
import kotlinx.android.extensions.LayoutContainer

/** A view holder whose root view is the container for synthetic view lookups. */
open class GroupieViewHolder(override val containerView: View) :
    com.xwray.groupie.GroupieViewHolder(containerView), LayoutContainer

/** The name this class had before Groupie 2.7; some callers still use it. */
typealias ViewHolder = GroupieViewHolder
