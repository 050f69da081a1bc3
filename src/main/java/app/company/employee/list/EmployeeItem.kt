/*
 * Groupie row showing one employee's name and circular photo. Tapping the row reports that
 * employee to the EmployeeClickListener given at construction.
 */
package app.company.employee.list

import com.lanvilor.android.R
import com.lanvilor.android.app.di.modules.GlideApp
import com.lanvilor.android.network.model.companies.Employee
import com.xwray.groupie.kotlinandroidextensions.Item
import com.xwray.groupie.kotlinandroidextensions.ViewHolder
import kotlinx.android.synthetic.main.item_employee.view.*

class EmployeeItem(
    private val employee: Employee,
    private val position: Int,
    private val listener: EmployeeClickListener
) : Item() {

    override fun bind(viewHolder: ViewHolder, position: Int) {
        viewHolder.containerView?.apply {
            employeeNameTextView.text = employee.name
        }

        // The listener is replaced on every bind, so a recycled holder reports this item's
        // employee.
        viewHolder.itemView.setOnClickListener {
            listener.onEmployeeClick(employee)
        }

        viewHolder.containerView.apply {
            GlideApp.with(viewHolder.itemView.context)
                .load(employee.photoUrl)
                .placeholder(R.drawable.android_member_placeholder)
                .circleCrop()
                .into(employeeImageView)
        }
    }

    interface EmployeeClickListener {

        fun onEmployeeClick(employee: Employee)
    }

    override fun getSpanSize(spanCount: Int, index: Int): Int {
        // Uses the position passed to the constructor, not the index given to bind. With 4 spans
        // and position 2 the item takes 2 spans; with position 1 it takes all 4.
        return spanCount / position
    }

    override fun getLayout() = R.layout.item_employee
}
