/*
 * Builds the fund detail pager's tab list from the availability flags and serves those fragments
 * and their titles to the ViewPager. addTabs must run before the adapter is attached, because the
 * page count comes straight from the list. Tabs keep the fixed order about, news, events,
 * documents, charts, and disabled ones are skipped. Each fragment receives the fund id through its
 * arguments or its factory.
 */
package app.fund.about

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import app.company.chart.CompanyChartsFragment
import app.company.chart.SymbolType
import app.company.employee.list.FundEmployerType
import app.companydetails.historicaldata.HistoricalDataFragment
import app.funds.about.FundAboutFragment
import app.company.events2.CompanyEventsFragment
import app.company.events2.WatchlistSource
import app.funddetails.news.FundDetailsNewsFragment
import app.funddetails.news.NewsSource
import com.lanvilor.android.network.model.funds.FundDetailsAvailableTabs
import com.lanvilor.android.network.model.funds.FundDetailsTab

class FundDetailsTabsAdapter(fm: FragmentManager): FragmentPagerAdapter(fm) {

    /**
     * The fragments are created eagerly and held here; FragmentPagerAdapter asks for them by
     * position.
     */
    private val fragments = ArrayList<Fragment>()

    private fun fragmentAt(position: Int): Fragment = fragments[position]

    /**
     * Appends without clearing, so a second call on the same adapter would duplicate tabs.
     */
    fun addTabs(availableTabs: FundDetailsAvailableTabs, fundId: Int) {
        if (availableTabs.aboutUs) {
            fragments.add(FundAboutFragment().apply { arguments = Bundle().apply { putInt("EXTRA_FUND_ID", fundId) } })
        }

        if (availableTabs.news) {
            fragments.add(FundDetailsNewsFragment.newInstance(NewsSource.Fund(fundId)))
        }

        if (availableTabs.events) {
            fragments.add(CompanyEventsFragment.newInstance(WatchlistSource.Fund(fundId)))
        }

        if (availableTabs.documents) {
            fragments.add(HistoricalDataFragment.newInstance(FundEmployerType(fundId)))
        }

        if (availableTabs.charts) {
            val chartsFragment = CompanyChartsFragment()
            val args = Bundle()
            args.putParcelable(CompanyChartsFragment.getChartTypeArg(), SymbolType.FUND)
            args.putInt(CompanyChartsFragment.getChartIdArg(), fundId)
            chartsFragment.arguments = args

            fragments.add(chartsFragment)
        }
    }

    override fun getItem(position: Int): Fragment {
        // Positions past the end raise a plain Exception; negative positions fail in the list
        // lookup instead.
        if (position >= fragments.size) {
            throw Exception("no such fragment")
        }
        return fragmentAt(position)
    }

    override fun getCount(): Int {
        return fragments.size
    }

    override fun getPageTitle(position: Int): CharSequence {
        if (position >= fragments.size) {
            throw Exception("no such fragment")
        }
        val fragment = fragments[position]
        // Titles are chosen by fragment type; addTabs only adds these five types, so its tabs
        // never reach the empty-title branch.
        return when {
            fragment is FundAboutFragment -> FundDetailsTab.About.title
            fragment is FundDetailsNewsFragment -> FundDetailsTab.News.title
            fragment is CompanyChartsFragment -> FundDetailsTab.Charts.title
            fragment is CompanyEventsFragment -> FundDetailsTab.Events.title
            fragment is HistoricalDataFragment -> FundDetailsTab.Documents.title
            else -> ""
        }
    }

    /**
     * Returns the index of the first news fragment, for example 1 when about, news and events are
     * enabled; with no news tab it falls back to 0.
     */
    fun newsPosition(): Int {
        fragments.forEach {
            if (it is FundDetailsNewsFragment) return fragments.indexOf(it)
        }
        return 0
    }
}
