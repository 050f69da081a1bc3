/*
 * Shows a titled grid of employees passed in the fragment arguments and opens a details screen
 * when one is tapped. onViewCreated reads the group parcelable. bindGroupHeader then connects a
 * grid layout manager and the injected adapter to the list and sets up the toolbar, and
 * populateEmployees fills the adapter with a single section. The same column count sets the
 * adapter's span count and is handed to every item, so items and grid agree on the width. Taps
 * come back through onEmployeeClick and are passed to the hosting activity as a FragmentLoader.
 */
package app.company.employee.list

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.GridLayoutManager
import app.company.employee.details.EmployeeDetailsFragment
import ui.base.fragment.BaseFragment
import com.lanvilor.android.R
import com.lanvilor.android.network.model.companies.Employee
import com.lanvilor.android.network.model.companies.EmployeesGroupParcelable
import app.watchlist.callback.FragmentLoader
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Section
import javax.inject.Inject
import kotlinx.android.synthetic.main.fragment_section_all_employees.*

class SectionAllEmployeesFragment : BaseFragment(), EmployeeItem.EmployeeClickListener {

    override val layoutId: Int = R.layout.fragment_section_all_employees

    // Read lazily from resources, so the first access must come once the fragment is attached;
    // here that first access is in onViewCreated.
    private val isLandscapeTablet: Boolean by lazy {
        resources.getBoolean(R.bool.is_landscape_tablet)
    }

    // Four columns on a landscape tablet and two otherwise; the value is computed once and reused
    // for both the adapter and each item.
    private val columnCount: Int by lazy {
        if (isLandscapeTablet) {
            4
        } else {
            2
        }
    }

    @Inject
    lateinit var groupAdapter : GroupAdapter<GroupieViewHolder>

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Missing arguments give null, which becomes an empty title and an empty list rather than
        // a crash.
        val employeesGroup = arguments?.getParcelable<EmployeesGroupParcelable>("EXTRA_EMPLOYEES_LIST")
        bindGroupHeader(employeesGroup)
        populateEmployees(employeesGroup?.employees ?: listOf())
    }

    private fun bindGroupHeader(employeesGroup: EmployeesGroupParcelable?) {
        // The span count is set on the adapter before the layout manager reads it back, and the
        // adapter's span size lookup decides how many columns each item takes.
        groupAdapter.spanCount = columnCount
        val layoutManager = GridLayoutManager(activity, groupAdapter.spanCount)
        layoutManager.spanSizeLookup = groupAdapter.spanSizeLookup

        sectionAllEmployeesRecyclerView.layoutManager = layoutManager
        sectionAllEmployeesRecyclerView.adapter = groupAdapter
        toolbar.setNavigationOnClickListener { fragmentManager?.popBackStack() }
        toolbarSectionName.text = employeesGroup?.name ?: ""
    }

    private fun populateEmployees(list: List<Employee>) {
        // The adapter field outlives the view, so clearing it first stops a recreated view from
        // stacking a second section on the old one.
        groupAdapter.clear()
        val section = Section()
        section.update(
            list.map {
                EmployeeItem(it, columnCount, this)
            }
        )
        groupAdapter.add(section)
    }

    override fun onEmployeeClick(item: Employee) {
        openEmployeeDetails(item)
    }

    private fun openEmployeeDetails(item: Employee) {
        val fragment = EmployeeDetailsFragment().apply {
            arguments = bundleOf(
                "EXTRA_EMPLOYEE" to item
            )
        }
        (activity as FragmentLoader).loadFragment(fragment)
    }

    override val needsInjection: Boolean = true

    override fun onDestroyView() {
        // The adapter is a field that outlives the view, so detaching it here drops the destroyed
        // RecyclerView's hold on it.
        sectionAllEmployeesRecyclerView.adapter = null
        super.onDestroyView()
    }
}
