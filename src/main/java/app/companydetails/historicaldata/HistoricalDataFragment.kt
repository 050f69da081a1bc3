/*
 * Lists historical data sections for one employer type, showing three entries per section through
 * a Groupie adapter. The employer type arrives as a fragment argument and is given to the
 * presenter before the presenter is marked initialized. The fragment then subscribes to the
 * presenter's state and section streams until the view is destroyed. State changes toggle progress
 * and errors, and each sections emission rebuilds the whole list. Tapping an entry opens its file
 * URL, and a see-more footer opens a fragment with the full section for the same employer type.
 */
package app.companydetails.historicaldata

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.ViewIds
import ui.base.fragment.BaseFragment
import app.main.util.openUrl
import app.company.employee.list.EmployerType
import app.legalentity.historicaldata.items.BlankSectionItem
import app.legalentity.historicaldata.items.FooterDividerItem
import app.legalentity.historicaldata.items.HistoricalDataEntryItem
import app.legalentity.historicaldata.items.SectionHeaderItem
import app.legalentity.historicaldata.items.SeeMoreFooterItem
import app.company.historicaldata.HistoricalDataOfGivenTypeFragment
import app.watchlist.callback.FragmentLoader
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.Section
import com.xwray.groupie.GroupieViewHolder
import com.lanvilor.android.R
import com.lanvilor.android.network.model.companies.historicaldata.HistoricalDataEntry
import com.lanvilor.android.network.model.companies.historicaldata.HistoricalDataSection
import com.trello.rxlifecycle2.android.FragmentEvent
import com.trello.rxlifecycle2.kotlin.bindUntilEvent
import org.koin.androidx.viewmodel.ext.android.viewModel

class HistoricalDataFragment : BaseFragment(), HistoricalDataEntryItem.OnEntryClickListener,
    SeeMoreFooterItem.OnSeeMoreClickListener {

    private val viewModel by viewModel<LegalEntityHistoricalDataPresenter>()
    override val layoutId = R.layout.fragment_company_details_historical_data
    override val needsInjection = false

    private val sectionAdapter = GroupAdapter<GroupieViewHolder>()

    override fun onCreate(savedInstanceState: Bundle?) {
        // The employer type is read under the key that newInstance writes, and it is stored on the
        // presenter before markInitialized runs.
        viewModel.dataSource = arguments?.getParcelable(EXTRA_EMPLOYER_TYPE)
        super.onCreate(savedInstanceState)
        viewModel.markInitialized()
    }

    override fun onDestroyView() {
        requireView().findViewById<RecyclerView>(ViewIds.historicalDataRecyclerView).adapter = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecyclerView()
        observeViewModel()
    }

    private fun setupRecyclerView() {
        requireView().findViewById<RecyclerView>(ViewIds.historicalDataRecyclerView).apply {
            layoutManager =
                LinearLayoutManager(activity)
            adapter = sectionAdapter
        }
    }

    private fun observeViewModel() {
        // Both subscriptions end at DESTROY_VIEW and are made again in each onViewCreated, so a
        // recreated view gets fresh ones.
        viewModel.stateObservable.bindUntilEvent(this, FragmentEvent.DESTROY_VIEW).subscribe(::renderState)
        viewModel.sectionsObservable.bindUntilEvent(this, FragmentEvent.DESTROY_VIEW).subscribe(::renderSections)
    }

    private fun renderState(state: HistoricalDataState) {
        when (state) {
            is HistoricalDataState.Loading -> showProgress()
            is HistoricalDataState.Success -> {
                hideProgress()
            }
            is HistoricalDataState.Failure -> {
                hideProgress()
                showDefaultError()
            }
            is HistoricalDataState.Empty -> {
                hideProgress()
                // An empty result shows the error dialog rather than the default error used for
                // Failure.
                showErrorDialog()
            }
        }
    }

    private fun renderSections(sections: List<HistoricalDataSection>) {
        // The adapter is cleared first, so every emission replaces the list instead of appending
        // to it.
        sectionAdapter.clear()
        sections.forEach { section ->
            if (section.name != null && section.data != null && section.data.isNotEmpty()) {
                // Sections with no name or no entries are skipped; every other section is capped
                // at 3 entries.
                buildSection(
                    3,
                    section.name,
                    section.sectionId,
                    section.data
                )?.also(sectionAdapter::add)
            }
        }
    }

    // Shows the first entries of a section; longer sections get a "see more" footer
    private fun buildSection(
        initSectionNumberOfItems: Int,
        sectionName: String,
        sectionId: Long,
        data: List<HistoricalDataEntry>
    ): Section? =
        when {
            // Empty data gives null, which the caller's ?.also turns into no section.
            data.isEmpty() -> null
            else -> {
                val isLargerThanInitSize = data.size > initSectionNumberOfItems
                Section().apply {
                    // For example, 5 entries exceed 3 and get a see-more footer, while 3 entries
                    // get a plain divider footer.
                    if (isLargerThanInitSize)
                        setFooter(
                            SeeMoreFooterItem(
                                sectionName,
                                sectionId,
                                this@HistoricalDataFragment
                            )
                        )
                    else setFooter(FooterDividerItem())
                    setHeader(SectionHeaderItem(sectionName))
                    // Items are built for every entry and then cut to the first
                    // initSectionNumberOfItems; the blank item added after them closes the
                    // section's body.
                    addAll(data.map { HistoricalDataEntryItem(it, this@HistoricalDataFragment) }.take(initSectionNumberOfItems))
                    add(BlankSectionItem())
                }
            }
        }

    override fun onSeeMoreClick(sectionName: String, sectionId: Long) {
        openSectionDetails(sectionName, sectionId)
    }

    private fun openSectionDetails(sectionName: String, sectionId: Long) {
        // The host activity must implement FragmentLoader or the cast throws; the new fragment
        // receives the section name, the same employer type this screen got, and the section id.
        HistoricalDataOfGivenTypeFragment().apply {
            arguments = Bundle().apply {
                putSerializable("EXTRA_SECTION_NAME", sectionName)
                putParcelable("EXTRA_EMPLOYER_TYPE", viewModel.dataSource)
                putLong("EXTRA_SECTION_ID", sectionId)
            }
        }.also { (activity as FragmentLoader).loadFragment(it) }
    }

    override fun onEntryClick(historicalDataEntry: HistoricalDataEntry) {
        // The URL opens only while the fragment is attached to a context.
        context?.also { it.openUrl(historicalDataEntry.file.url) }
    }

    companion object {
        private val EXTRA_EMPLOYER_TYPE = "EXTRA_EMPLOYER_TYPE"

        fun newInstance(employerType: EmployerType?) =
            HistoricalDataFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(employerTypeKey, employerType)
                }
            }

        /**
         * Exposes the private argument key so other code can write the employer type under the
         * name that onCreate reads.
         */
        val employerTypeKey: String
            get() = EXTRA_EMPLOYER_TYPE
    }
}
