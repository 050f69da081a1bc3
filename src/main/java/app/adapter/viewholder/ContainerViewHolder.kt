package app.adapter.viewholder

import android.view.View
import c.f.a.k_2
import g.a.a.a_2

/**
 * Returns from a() the same view that was passed to the constructor.
 */
class ContainerViewHolder(private val containerView: View)
    : k_2(containerView), a_2 {

    override fun a(): View = containerView
}
