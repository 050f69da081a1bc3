package app.adapter.viewholder

import android.view.View
import c.f.a.e_2

/**
 * Every subclass wraps its item view in a ContainerViewHolder.
 */
abstract class ContainerViewDelegate : e_2<ContainerViewHolder>() {

    override fun a(itemView: View) = ContainerViewHolder(itemView)
}
