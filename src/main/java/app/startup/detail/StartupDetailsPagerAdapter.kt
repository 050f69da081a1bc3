/*
 * Holds one fragment per tab that the server marks as available for a startup, and derives each
 * page title from the fragment's type. addTabs appends the fragments in a fixed order (About, Our
 * team, News, Events, Gallery, Documents, Projects) and skips any disabled tab; each fragment is
 * built for the given startup id. getCount, getItem and getPageTitle all read that same list.
 */
package app.startup.detail

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import app.company.employee.list.EmployerEmployeesFragment
import app.company.employee.list.StartupEmployerType
import app.company.events2.CompanyEventsFragment
import app.company.events2.WatchlistSource
import app.company.gallery.CompanyGalleryFragment
import app.company.gallery.IssuerId
import app.companydetails.historicaldata.HistoricalDataFragment
import app.di.startup.IssuerProjectsFragment
import app.funddetails.news.FundDetailsNewsFragment
import app.funddetails.news.NewsSource
import app.startup.details.about.StartupAboutFragment
import com.lanvilor.android.network.model.IssuerType
import com.lanvilor.android.network.model.startups.StartupDetailsAvailableTabs
import com.lanvilor.android.network.model.startups.StartupDetailsTab

class StartupDetailsPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
    /**
     * The index in this list is the pager position; only addTabs fills it.
     */
    private val fragments = ArrayList<Fragment>()

    fun addTabs(availableTabs: StartupDetailsAvailableTabs, startupId: Int) {
        if (availableTabs.aboutUs) {
            fragments.add(StartupAboutFragment.newInstance(startupId))
        }

        if (availableTabs.ourTeam) {
            fragments.add(EmployerEmployeesFragment.newInstance(StartupEmployerType(startupId)))
        }

        if (availableTabs.news) {
            fragments.add(FundDetailsNewsFragment.newInstance(NewsSource.Startup(startupId)))
        }

        if (availableTabs.events) {
            fragments.add(CompanyEventsFragment.newInstance(WatchlistSource.Startup(startupId)))
        }

        if (availableTabs.gallery) {
            fragments.add(CompanyGalleryFragment.newInstance(IssuerId.Startup(startupId)))
        }

        if (availableTabs.documents) {
            // The Documents tab is a historical data fragment, keyed by the same startup employer
            // type that the Our team tab uses.
            fragments.add(HistoricalDataFragment.newInstance(StartupEmployerType(startupId)))
        }

        if (availableTabs.projects) {
            fragments.add(IssuerProjectsFragment.newInstance(startupId, IssuerType.STARTUP))
        }
    }

    /**
     * A position at or beyond the list size throws instead of returning a fragment.
     */
    override fun getItem(position: Int) =
        if (position < fragments.size) getFragment(position) else throw Exception("no such fragment")

    /**
     * Returns 0 when there is no news tab (indexOfFirst gives -1) and also when news is first;
     * with About and News enabled it returns 1.
     */
    fun findNewsTabIndex() = fragments.indexOfFirst { it is FundDetailsNewsFragment }
        .takeIf { it > 0 } ?: 0

    override fun getCount() = fragments.size

    /**
     * Titles come from the fragment's class, not its position, so they match whatever subset of
     * tabs was added; any other type gets an empty title.
     */
    override fun getPageTitle(position: Int) = when (if (position < fragments.size) getFragment(
        position
    ) else throw Exception("no such fragment")) {
        is StartupAboutFragment -> StartupDetailsTab.About.title
        is FundDetailsNewsFragment -> StartupDetailsTab.News.title
        is CompanyEventsFragment -> StartupDetailsTab.Events.title
        is EmployerEmployeesFragment -> StartupDetailsTab.OurTeam.title
        is CompanyGalleryFragment -> StartupDetailsTab.Gallery.title
        is HistoricalDataFragment -> StartupDetailsTab.Documents.title
        is IssuerProjectsFragment -> StartupDetailsTab.Projects.title
        else -> ""
    }

    private fun getFragment(position: Int) = fragments[position]
}
