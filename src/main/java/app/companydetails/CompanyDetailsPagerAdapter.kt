/*
 * Holds the company screen's child fragments, created up front from the flags of a
 * CompanyDetailsAvailableTabs in a fixed order: about, team, news, events, gallery, historical
 * data, charts. Each fragment receives the company id through its arguments or factory. The count,
 * items and titles all read the same list, and titles are picked by each fragment's runtime type.
 * addTabs appends without notifying the pager, so the caller fills the adapter before attaching
 * it.
 */
package app.companydetails

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import app.company.about.CompanyAboutFragment
import app.company.chart.CompanyChartsFragment
import app.company.chart.SymbolType
import app.company.employee.list.CompanyEmployerType
import app.company.employee.list.EmployerEmployeesFragment
import app.company.events.CompanyEventsFragment
import app.company.gallery.CompanyGalleryFragment
import app.company.gallery.IssuerId
import app.company.news.CompanyNewsFragment
import app.companydetails.historicaldata.HistoricalDataFragment
import com.lanvilor.android.network.model.IssuerType
import com.lanvilor.android.network.model.companies.CompanyDetailsAvailableTabs
import com.lanvilor.android.network.model.companies.CompanyDetailsTab

class CompanyDetailsPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

    /**
     * List order is tab order; a pager position indexes directly into this list.
     */
    private val fragments: ArrayList<Fragment> = ArrayList()

    private fun getFragment(position: Int): Fragment = fragments[position]

    /**
     * Only enabled flags add a fragment. Calling this twice appends a second set of tabs.
     */
    fun addTabs(availableTabs: CompanyDetailsAvailableTabs, companyId: Int) {

        // The key "EXTRA_COMPANY_ID" must match what CompanyAboutFragment reads.
        if (availableTabs.aboutUs) fragments.add(CompanyAboutFragment().apply { arguments = Bundle().apply { putInt("EXTRA_COMPANY_ID", companyId) } })
        // The team tab receives the id wrapped in a CompanyEmployerType parcelable.
        if (availableTabs.ourTeam) fragments.add(EmployerEmployeesFragment().apply {
            arguments = Bundle().apply { putParcelable(EmployerEmployeesFragment.EXTRA_EMPLOYER_TYPE, CompanyEmployerType(companyId)) }
        })
        if (availableTabs.news)
            fragments.add(CompanyNewsFragment().apply {
                arguments = Bundle().apply {
                    // News and events use the same issuer id and type keys, with the company
                    // issuer type's apiName.
                    putInt("EXTRA_ISSUER_ID", companyId)
                    putString("EXTRA_ISSUER_TYPE_STRING", IssuerType.COMPANY.apiName)
                }
            })
        if (availableTabs.events)
            fragments.add(CompanyEventsFragment().apply {
                arguments = Bundle().apply {
                    putInt("EXTRA_ISSUER_ID", companyId)
                    putString("EXTRA_ISSUER_TYPE_STRING", IssuerType.COMPANY.apiName)
                }
            })
        if (availableTabs.gallery) fragments.add(CompanyGalleryFragment.newInstance(IssuerId.Company(companyId)))
        // Historical data reuses CompanyEmployerType to carry the id.
        if (availableTabs.historicalData) fragments.add(HistoricalDataFragment.newInstance(CompanyEmployerType(companyId)))
        if (availableTabs.charts) fragments.add(CompanyChartsFragment().apply {
            arguments = Bundle().apply {
                putParcelable(CompanyChartsFragment.getChartTypeArg(), SymbolType.COMPANY)
                putInt(CompanyChartsFragment.getChartIdArg(), companyId)
            }
        })
    }

    /**
     * Returns the instance built in addTabs. With three tabs, position 3 throws.
     */
    override fun getItem(position: Int): Fragment = if (position < fragments.size) {
        getFragment(position)
    } else throw Exception("no such fragment")

    /**
     * Gives the first news fragment's position, or 0 when news is off. For example, with about and
     * news enabled and team off, the list is [About, News], so the result is 1.
     */
    fun findNewsTabIndex(): Int {
        for (fragment in fragments) if (fragment is CompanyNewsFragment) return fragments.indexOf(fragment)
        return 0
    }

    override fun getCount(): Int = fragments.size

    /**
     * Titles come from the fragment's type. A type not listed gets an empty title, and an
     * out-of-range position throws.
     */
    override fun getPageTitle(position: Int): CharSequence = if (position < fragments.size) {
        when (fragments[position]) {
            is CompanyAboutFragment -> CompanyDetailsTab.About.title
            is EmployerEmployeesFragment -> CompanyDetailsTab.Employees.title
            is CompanyNewsFragment -> CompanyDetailsTab.News.title
            is CompanyEventsFragment -> CompanyDetailsTab.Events.title
            is HistoricalDataFragment -> CompanyDetailsTab.HistoricalData.title
            is CompanyChartsFragment -> CompanyDetailsTab.Charts.title
            is CompanyGalleryFragment -> CompanyDetailsTab.Gallery.title
            else -> ""
        }
    } else throw Exception("no such fragment")

}
