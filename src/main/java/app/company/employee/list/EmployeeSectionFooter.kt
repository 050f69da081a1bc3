/*
 * Groupie footer for an employee group whose button reports that group to the FooterClickListener.
 * The click listener is attached in bind, so a recycled view always carries the group of the item
 * currently bound to it.
 */
package app.company.employee.list

import com.lanvilor.android.R
import com.lanvilor.android.network.model.companies.EmployeeGroup
import com.xwray.groupie.kotlinandroidextensions.Item
import com.xwray.groupie.kotlinandroidextensions.ViewHolder
import kotlinx.android.synthetic.main.item_employee_section_footer.view.*

class EmployeeSectionFooter(
    private val group: EmployeeGroup,
    private val listener: FooterClickListener
) : Item() {

    override fun bind(viewHolder: ViewHolder, position: Int) {
        viewHolder.containerView.apply {
            footerButton.setOnClickListener {
                listener.onFooterClick(group)
            }
        }
    }

    interface FooterClickListener {
        fun onFooterClick(group: EmployeeGroup)
    }

    override fun getLayout() = R.layout.item_employee_section_footer
}
