// Stand-in for Groupie's kotlin-android-extensions module (com.xwray:groupie-kotlin-android-extensions): not served by the registry; only the members this app calls.
package com.xwray.groupie.kotlinandroidextensions

import android.view.View

/** An item whose view holder exposes its root view as containerView. */
abstract class Item : com.xwray.groupie.Item<GroupieViewHolder>() {

    override fun createViewHolder(itemView: View): GroupieViewHolder = GroupieViewHolder(itemView)
}
