/*
 * Builds the fund manager detail pager from a set of tab availability flags. `addTabs` fills a
 * private fragment list in a fixed order, and each fragment gets the manager id in its arguments.
 * `getCount`, `getItem` and `getPageTitle` all read that same list, so tabs exist only after
 * `addTabs` has run. Each tab's title comes from the fragment's runtime type, not from its
 * position.
 */
package app.wellerio.about

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import app.company.employee.list.EmployerEmployeesFragment
import app.company.employee.list.FundManagerEmployerType
import app.company.events.CompanyEventsFragment
import app.companydetails.historicaldata.HistoricalDataFragment
import app.company.news.CompanyNewsFragment
import app.fund.about2.WelleRioAboutFragment
import app.funds.list.FundsFragment
import com.lanvilor.android.network.model.IssuerType
import com.lanvilor.android.network.model.fundmanagers.WelleRioDetailsAvailableTabs
import com.lanvilor.android.network.model.fundmanagers.WelleRioDetailsTab

class FundManagerTabsAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

    /**
     * Holds the pages in the order `addTabs` appended them. Every position-based method indexes
     * into this list, so it alone defines page order and count.
     */
    private val fragments = ArrayList<Fragment>()

    /**
     * Always the first page, whichever tabs are present. When no flag was set, the list is empty
     * and no page exists at 0.
     */
    fun getDefaultPosition(): Int = 0

    override fun getItem(position: Int): Fragment {
        // Only the upper bound is checked here. Any position at or past the list size throws this
        // exception instead of reaching the list.
        if (position < fragments.size) {
            return getFragment(position)
        } else {
            throw Exception("no such fragment")
        }
    }

    override fun getCount(): Int = fragments.size

    override fun getPageTitle(position: Int): CharSequence {
        return if (position < fragments.size) {
            val fragment = fragments[position]
            // Picks the title by fragment class. For example, with only funds and news enabled,
            // position 0 holds a `FundsFragment` and gets the Funds title. A fragment type not
            // listed here gets an empty title.
            when (fragment) {
                is WelleRioAboutFragment -> WelleRioDetailsTab.About.title
                is FundsFragment -> WelleRioDetailsTab.Funds.title
                is CompanyNewsFragment -> WelleRioDetailsTab.News.title
                is CompanyEventsFragment -> WelleRioDetailsTab.Events.title
                is EmployerEmployeesFragment -> WelleRioDetailsTab.OurTeam.title
                is HistoricalDataFragment -> WelleRioDetailsTab.Documents.title
                else -> ""
            }
        } else {
            throw Exception("no such fragment")
        }
    }

    private fun getFragment(position: Int): Fragment {
        return fragments[position]
    }

    /**
     * Appends tabs in the order About, Funds, News, Events, OurTeam, Documents, skipping any flag
     * that is false. For example, funds and documents alone give two pages: Funds at 0 and
     * Documents at 1. Nothing clears the list first, so a second call appends a second set of
     * pages.
     */
    fun addTabs(availableTabs: WelleRioDetailsAvailableTabs, fundManagerId: Int, termsAndConditionsLink: String) {
        if (availableTabs.aboutUs) {
            fragments.add(WelleRioAboutFragment().apply { arguments = Bundle().apply { putInt("EXTRA_FUNDS_MANAGER_ID", fundManagerId) } })
        }
        if (availableTabs.funds) {
            val fr = FundsFragment()
            val bundle = Bundle()
            // Only the Funds tab receives the terms link; the other tabs get only the id.
            bundle.putString("EXTRA_FUNDS_MANAGER_TERMS_AND_CONDITIONS", termsAndConditionsLink)
            bundle.putInt("EXTRA_FUNDS_MANAGER_ID", fundManagerId)
            fr.arguments = bundle
            fragments.add(fr)
        }
        if (availableTabs.news) {
            val fr = CompanyNewsFragment()
            val b = Bundle()
            // News and Events identify the manager as an issuer. They pass the same id under
            // issuer keys, together with the API name of the fund-manager issuer type.
            b.putInt("EXTRA_ISSUER_ID", fundManagerId)
            b.putString("EXTRA_ISSUER_TYPE_STRING", IssuerType.FUND_MANAGER.apiName)
            fr.arguments = b
            fragments.add(fr)
        }
        if (availableTabs.events) {
            val fr = CompanyEventsFragment()
            val b = Bundle()
            b.putInt("EXTRA_ISSUER_ID", fundManagerId)
            b.putString("EXTRA_ISSUER_TYPE_STRING", IssuerType.FUND_MANAGER.apiName)
            fr.arguments = b
            fragments.add(fr)
        }
        if (availableTabs.ourTeam) {
            val f = EmployerEmployeesFragment()
            val bundle = Bundle()
            // Team and Documents both take the id wrapped in `FundManagerEmployerType`. Team sets
            // it as a parcelable argument directly, while Documents goes through the `newInstance`
            // factory.
            bundle.putParcelable(EmployerEmployeesFragment.EXTRA_EMPLOYER_TYPE, FundManagerEmployerType(fundManagerId))
            f.arguments = bundle
            fragments.add(f)
        }
        if (availableTabs.documents) {
            fragments.add(HistoricalDataFragment.newInstance(FundManagerEmployerType(fundManagerId)))
        }
    }
}
