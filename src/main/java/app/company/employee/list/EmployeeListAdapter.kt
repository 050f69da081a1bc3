/*
 * Plain RecyclerView adapter that binds the same item_employee row as EmployeeItem, outside
 * Groupie. setEmployees swaps the whole list and redraws every row. onCreateViewHolder inflates
 * the row, and onBindViewHolder passes the employee at that index, together with the shared
 * listener, to the holder.
 */
package app.company.employee.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lanvilor.android.R
import com.lanvilor.android.app.di.modules.GlideApp
import com.lanvilor.android.network.model.companies.Employee
import kotlinx.android.synthetic.main.item_employee.view.*

class EmployeeListAdapter(
        private val listener: EmployeeItem.EmployeeClickListener
) : RecyclerView.Adapter<EmployeeListAdapter.EmployeeViewHolder>() {

    private var employees: List<Employee> = listOf()

    override fun onBindViewHolder(holder: EmployeeViewHolder, position: Int) {
        holder.bind(employees[position], listener)
    }

    override fun getItemCount(): Int {
        return employees.size
    }

    fun setEmployees(companies: List<Employee>) {
        // The list reference is stored as given, not copied, and getItemCount reads its size, so
        // the caller's list decides what is shown.
        this.employees = companies

        // No diffing is done, so every row is rebound after each call.
        notifyDataSetChanged()
    }

    inner class EmployeeViewHolder(holderItemView: View) : RecyclerView.ViewHolder(holderItemView) {

        private val rootView = holderItemView

        fun bind(employee: Employee, listener: EmployeeItem.EmployeeClickListener) {
            rootView.apply {
                employeeNameTextView.text = employee.name
            }

            // Rebinding replaces the click listener, so a reused holder reports the employee now
            // at its position.
            itemView.setOnClickListener {
                listener.onEmployeeClick(employee)
            }

            rootView.apply {
                GlideApp.with(itemView.context)
                    .load(employee.photoUrl)
                    .placeholder(R.drawable.android_member_placeholder)
                    .circleCrop()
                    .into(employeeImageView)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EmployeeViewHolder {
        val v = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_employee, parent, false)

        return EmployeeViewHolder(v)
    }
}
