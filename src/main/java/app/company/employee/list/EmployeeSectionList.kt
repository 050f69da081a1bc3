/*
 * Groupie row that nests a horizontal RecyclerView of one group's employees. Each bind builds a
 * fresh layout manager and EmployeeListAdapter, fills the adapter with a copy of the group's
 * employees, and forwards employee taps to the listener given at construction.
 */
package app.company.employee.list

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanvilor.android.R
import com.lanvilor.android.network.model.companies.Employee
import com.lanvilor.android.network.model.companies.EmployeeGroup
import com.xwray.groupie.kotlinandroidextensions.Item
import com.xwray.groupie.kotlinandroidextensions.ViewHolder
import kotlinx.android.synthetic.main.item_employee_list.view.*

class EmployeeSectionList(
    private val employeeGroup: EmployeeGroup,
    private val listener: EmployeeItem.EmployeeClickListener
) : Item() {

    override fun bind(viewHolder: ViewHolder, position: Int) {
        LinearLayoutManager(viewHolder.containerView.context).apply {
            orientation = RecyclerView.HORIZONTAL
            viewHolder.containerView.employeesSectionRecyclerView.layoutManager = this
        }

        val adapter = EmployeeListAdapter(listener).also {
            viewHolder.containerView.employeesSectionRecyclerView.adapter = it
        }

        // A new ArrayList is built here, so the adapter holds this copy rather than the group's
        // own employees list.
        val items = arrayListOf<Employee>().apply {
            addAll(employeeGroup.employees)
        }

        adapter.setEmployees(items)
    }

    override fun getLayout() = R.layout.item_employee_list
}
