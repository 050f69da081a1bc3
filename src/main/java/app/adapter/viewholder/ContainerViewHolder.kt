package app.adapter.viewholder

import android.view.View
import com.xwray.groupie.GroupieViewHolder
import kotlinx.android.extensions.LayoutContainer

/**
 * Returns as containerView the same view that was passed to the constructor.
 */
class ContainerViewHolder(override val containerView: View)
    : GroupieViewHolder(containerView), LayoutContainer {

}
