/*
 * Shows an employer's employees as grid sections and opens detail screens on taps. The employer
 * type comes from the fragment arguments and goes to the view model. The name and background image
 * come from the parent fragment. onViewCreated passes these on, starts loading, then builds the
 * grid and subscribes to the state and group streams. Every group emission rebuilds the adapter
 * items.
 */
package app.company.employee.list

import android.os.Bundle
import android.os.Parcelable
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanvilor.android.R
import app.network.api.UiState
import ui.base.fragment.BaseFragment
import com.lanvilor.android.network.model.companies.Employee
import com.lanvilor.android.network.model.companies.EmployeeGroup
import com.lanvilor.android.network.model.companies.EmployeesGroupParcelable
import app.company.employee.details.EmployeeDetailsFragment
import app.watchlist.callback.FragmentLoader
import com.trello.rxlifecycle2.android.FragmentEvent
import com.trello.rxlifecycle2.kotlin.bindUntilEvent
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.ViewHolder
import kotlin.LazyThreadSafetyMode.NONE
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.parametersOf

class EmployerEmployeesFragment : BaseFragment(), EmployeeSectionFooter.FooterClickListener, EmployeeItem.EmployeeClickListener {
    override val layoutId = R.layout.fragment_employer_details_employees

    /**
     * Both values are lazy because resources can only be read once the fragment is attached; they
     * vary with device configuration.
     */
    private val columnCount: Int by lazy { resources.getInteger(R.integer.employees_column_count) }
    private val isTablet: Boolean by lazy { resources.getBoolean(R.bool.is_tablet) }

    override val needsInjection get() = isCompactLayout
    private val employeeGroupAdapter = GroupAdapter<ViewHolder>()
    /**
     * Created on first access, which onCreate forces; Koin passes the argument's employer type to
     * the view model constructor, without thread-safe locking.
     */
    private val viewModel by lazy(NONE) { getViewModel<EmployerDetailsEmployeesViewModel> { parametersOf(getEmployerType()) } }
    private var isCompactLayout = false

    private fun getParentBackgroundImage(): String? {
        val parent = parentFragment
        return (parent as? EmployerInfoProvider)?.getEmployerBackgroundImage()
    }

    private fun getParentEmployerName(): String {
        val parent = parentFragment
        // Falls back to an empty string when the parent is not an EmployerInfoProvider or returns
        // null, so the view model's lateinit name is set before loading.
        return (parent as? EmployerInfoProvider)?.getEmployerName() ?: ""
    }

    private fun getEmployerType(): EmployerType? = arguments?.getParcelable<Parcelable>(EXTRA_EMPLOYER_TYPE) as? EmployerType

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Name and image are assigned before loadEmployees because the success callback copies
        // them onto every employee.
        viewModel.employerName = getParentEmployerName()
        viewModel.employerBackgroundImage = getParentBackgroundImage()
        viewModel.loadEmployees()
        setupRecycler()
        // Observing after the load has started loses nothing, because both streams replay their
        // latest value to new subscribers.
        observeViewModel()
    }

    private fun setupRecycler() {
        employeeGroupAdapter.spanCount = columnCount

        val glm = GridLayoutManager(activity, employeeGroupAdapter.spanCount)
        glm.spanSizeLookup = employeeGroupAdapter.spanSizeLookup

        view!!.findViewById<RecyclerView>(R.id.employeesRecyclerView).run {
            layoutManager = glm
            adapter = employeeGroupAdapter
        }
    }

    private fun observeViewModel() {
        // Subscriptions end when the view is destroyed and are made again in the next
        // onViewCreated.
        viewModel.getEmployerStateStream()
            .bindUntilEvent(this, FragmentEvent.DESTROY_VIEW)
            .subscribe { handleStatus(it) }

        viewModel.getEmployeeGroupsStream()
            .bindUntilEvent(this, FragmentEvent.DESTROY_VIEW)
            .subscribe { showGroups(it) }
    }

    private fun handleStatus(state: UiState) {
        // Only Offline produces visible feedback; Error, Loading and Done change nothing here.
        when (state) {
            is UiState.Error -> {
            }
            is UiState.Loading -> {
            }
            is UiState.Done -> {
            }
            is UiState.Offline -> showDefaultError()
        }
    }

    private fun showGroups(groups: List<EmployeeGroup>) {
        employeeGroupAdapter.clear()

        var isFirst = true
        for (group in groups) {
            val wrapper = EmployeeGroupItem(group).apply {
                // Only the first group's header gets isFirst set to true.
                setHeader(EmployeeSectionHeader(group, isFirst))

                // On tablets a whole group goes into one EmployeeSectionList. On phones a group of
                // 6 gets 4 employee items plus a footer, and a group of 4 gets 4 items and no
                // footer.
                if (isTablet) {
                    add(EmployeeSectionList(group, this@EmployerEmployeesFragment))
                } else {
                    if (group.employees.size > 4) {
                        setFooter(EmployeeSectionFooter(group, this@EmployerEmployeesFragment))
                    }

                    // Only the first four employees are shown inline; the footer opens the full list
                    val groupItems = ArrayList<EmployeeItem>()
                    groupItems.addAll(group.employees
                        .map { EmployeeItem(it, columnCount, this@EmployerEmployeesFragment) }
                        .take(4)
                    )

                    addAll(groupItems)
                }
            }

            employeeGroupAdapter.add(wrapper)
            isFirst = false
        }
    }

    override fun onFooterClick(item: EmployeeGroup) {
        openEmployeeGroup(item)
    }

    /**
     * The host activity must implement FragmentLoader or the cast throws ClassCastException;
     * openEmployeeDetails needs the same.
     */
    private fun openEmployeeGroup(item: EmployeeGroup) {
        val fragment = SectionAllEmployeesFragment()
        fragment.arguments = Bundle().apply {
            // The employees are copied into a mutable list inside the parcelable that the
            // all-employees screen receives under this key.
            putParcelable("EXTRA_EMPLOYEES_LIST", EmployeesGroupParcelable(item.name, item.employees.toMutableList()))
        }
        (activity as FragmentLoader).loadFragment(fragment)
    }

    override fun onEmployeeClick(item: Employee) {
        openEmployeeDetails(item)
    }

    private fun openEmployeeDetails(employee: Employee) {
        val fragment: Fragment = EmployeeDetailsFragment()
        fragment.arguments = Bundle().apply { putParcelable("EXTRA_EMPLOYEE", employee) }
        (activity as FragmentLoader).loadFragment(fragment)
    }

    override fun onDestroyView() {
        // The adapter field outlives the view, so it is detached here, while view is still
        // non-null before super.onDestroyView.
        view!!.findViewById<RecyclerView>(R.id.employeesRecyclerView).adapter = null
        super.onDestroyView()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel.markInitialized()
    }

    companion object Factory {
        val EXTRA_EMPLOYER_TYPE = "EXTRA_EMPLOYER_TYPE"

        /**
         * Stores the type under the key that getEmployerType reads; without it the view model gets
         * null and reports Error.
         */
        fun newInstance(employerType: EmployerType): EmployerEmployeesFragment {
            val fragment = EmployerEmployeesFragment()
            val arguments = Bundle()
            arguments.putParcelable(EXTRA_EMPLOYER_TYPE, employerType)
            fragment.arguments = arguments
            return fragment
        }
    }
}
