/*
 * Base for Groupie list items whose holder wraps each row view in a ContainerViewHolder.
 */
package app.adapter.viewholder

import android.view.View
import com.xwray.groupie.Item

abstract class ContainerViewDelegate : Item<ContainerViewHolder>() {

    override fun createViewHolder(itemView: View) = ContainerViewHolder(itemView)
}
