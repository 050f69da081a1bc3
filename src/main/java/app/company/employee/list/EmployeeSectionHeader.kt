/*
 * Groupie header row that shows an employee group's name, with a divider controlled by the flag
 * given at construction.
 */
package app.company.employee.list

import app.main.util.makeInvisible
import app.main.util.show
import com.lanvilor.android.R
import com.lanvilor.android.network.model.companies.EmployeeGroup
import com.xwray.groupie.kotlinandroidextensions.Item
import com.xwray.groupie.kotlinandroidextensions.ViewHolder
import kotlinx.android.synthetic.main.item_employee_section_header.view.*

class EmployeeSectionHeader(
    private val group: EmployeeGroup,
    private val hideDivider: Boolean
) : Item() {

    // Text comes from the group name. Divider is hidden when hideDivider is true;
    // otherwise it is shown.
    override fun bind(viewHolder: ViewHolder, position: Int) {
        viewHolder.containerView.apply {
            employeeHeaderTextView.text = group.name

            // Both branches set the divider, because a recycled view may still carry the divider
            // state of the previous header bound to it.
            if (hideDivider) {
                divider.makeInvisible()
            } else {
                divider.show()
            }
        }
    }

    override fun getLayout() = R.layout.item_employee_section_header
}
