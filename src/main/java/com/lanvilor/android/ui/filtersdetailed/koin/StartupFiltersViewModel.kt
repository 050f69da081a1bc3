/*
 * Builds the startup filter screen's state by loading seven filter sources, turning each into a
 * titled list section and publishing the result as view states. loadFilterSections combines the
 * sources with combineLatest, maps each list through a private mapper object and flattens the
 * sections into one list. Progress, errors and results all go through viewStateSubject, which
 * observeViewState exposes read-only. Refresh and reset are passed on to the shared
 * FilterManagerStartups.
 */
package com.lanvilor.android.ui.filtersdetailed.koin

import com.lanvilor.android.network.model.CurrencyFilter
import com.lanvilor.android.network.model.companies.Continent
import com.lanvilor.android.network.model.companies.filters.FilterManagerStartups
import com.lanvilor.android.network.model.companies.filters.FilterRelation
import com.lanvilor.android.network.model.companies.filters.FilterType
import com.lanvilor.android.network.model.companies.filters.FiltersLocalRepo
import com.lanvilor.android.network.model.country.Country
import com.lanvilor.android.network.model.funds.EquityFund
import com.lanvilor.android.network.model.funds.RaisedAmount
import com.lanvilor.android.network.model.startups.filters.StartupCategory
import com.lanvilor.android.ui.filtersdetailed.FilterListItem
import com.lanvilor.android.ui.filtersdetailed.FilterListType
import com.lanvilor.android.ui.filtersdetailed.FilterViewState
import com.lanvilor.android.ui.filtersdetailed.InputType
import app.network.api2.FilterOptionsService
import ui.base.viewmodel.BaseViewModel
import app.main.util.addToComposite
import app.rx.handleNetworkError
import app.rx.handleNonNetworkError
import app.rx2.SchedulerFactory
import io.reactivex.Observable
import io.reactivex.functions.Function7
import io.reactivex.subjects.BehaviorSubject

class StartupFiltersViewModel(
        dataType: FilterListType,
        private val filtersService: FilterOptionsService,
        private val filtersLocal: FiltersLocalRepo,
        private val filtersManager: FilterManagerStartups
) : BaseViewModel() {

    /**
     * BehaviorSubject replays its latest state, so a screen that subscribes late still gets the
     * current one, starting with Loading.
     */
    private val viewStateSubject = BehaviorSubject.createDefault<FilterViewState>(FilterViewState.Loading)

    /**
     * Emits Unit on the manager's refreshSubject; this view model does not subscribe to that
     * subject itself.
     */
    fun refreshFilters() {
        filtersManager.refreshSubject.onNext(Unit)
    }

    /**
     * combineLatest emits only after all seven sources have emitted once, and emits again when any
     * of them emits. Calling this again adds a second subscription next to the first.
     */
    fun loadFilterSections() {
        val sections: Observable<List<FilterListItem>> = Observable
                .combineLatest(
                        filtersLocal.getStartupRelationFilters().toObservable(),
                        filtersService.getStartupCategories().toObservable(),
                        filtersLocal.getEquityFund().toObservable(),
                        filtersService.getContinents().toObservable(),
                        filtersService.getCountries().toObservable(),
                        filtersService.getCurrencies().toObservable(),
                        filtersLocal.getRaisedAmount().toObservable(),
                        Function7 { relations: List<FilterRelation>,
                        categories: List<StartupCategory>,
                        equityFund: List<EquityFund>,
                        continents: List<Continent>,
                        countries: List<Country>,
                        currencies: List<CurrencyFilter>,
                        raisedAmount: List<RaisedAmount> ->
                            val list = mutableListOf<FilterListItem>()
                            // The order of these calls sets the order of sections on screen; an
                            // empty source adds no section.
                            list.addAll(relations.buildSection("Relations", FilterListType.STARTUPS, RelationFilterItemMapper))
                            list.addAll(categories.buildSection("Categories", FilterListType.STARTUPS, StartupCategoryFilterItemMapper))
                            list.addAll(equityFund.buildSection("As Equity/Fund", FilterListType.STARTUPS, EquityFundFilterItemMapper))
                            list.addAll(continents.buildSection("Continents", FilterListType.STARTUPS, ContinentFilterItemMapper))
                            list.addAll(countries.buildSection("Countries", FilterListType.STARTUPS, CountryFilterItemMapper))
                            list.addAll(currencies.buildSection("Currencies", FilterListType.STARTUPS, CurrencyFilterItemMapper))
                            list.addAll(raisedAmount.buildSection("Raised amount", FilterListType.STARTUPS, RaisedAmountFilterItemMapper))
                            // Casts the mutable list to the List type that Function7 returns.
                            list as List<FilterListItem>
                        }
                ).compose(SchedulerFactory.create())
                .doOnSubscribe { viewStateSubject.onNext(FilterViewState.Loading) }

        // The two handlers push Idle or Error depending on how the helpers classify the failure; a
        // success pushes Loaded with the flattened list.
        val disposable = sections
                .handleNonNetworkError { viewStateSubject.onNext(FilterViewState.Idle) }
                .handleNetworkError { viewStateSubject.onNext(FilterViewState.Error) }
                .subscribe { filters ->
                    viewStateSubject.onNext(FilterViewState.Loaded(filters))
                }
        // Ties the subscription to the inherited disposables so it is disposed with them.
        disposable.addToComposite(disposables)
    }

    // Section layout: a header, at most the first three filters, and a "see more" item when there are more than three.
    private fun <FilterT> List<FilterT>.buildSection(
            s: String,
            n: FilterListType,
            l: (FilterT) -> FilterListItem
    ): List<FilterListItem> {
        // Every item is mapped before trimming, so SeeMore can carry the full mapped list.
        val filters = this.map { l.invoke(it) }.toMutableList()
        // An empty list leaves its section out; the header takes its type from the first mapped item.
        if (filters.isEmpty()) return emptyList()
        val sectionBody = mutableListOf<FilterListItem>()
        sectionBody.add(FilterListItem.SectionHeader(s, filters.first().type))
        // With 5 items this adds the header, items 0 to 2 and a SeeMore holding all 5, so 5
        // entries. With 2 items it adds the header and both items, and no SeeMore.
        sectionBody.addAll(filters.subList(0, minOf(this.size, 3)))
        if (this.size > 3) sectionBody.add(FilterListItem.SeeMore(s, filters, n))
        return sectionBody.toList()
    }

    /**
     * hide() hides the subject, so callers can observe states but cannot push them.
     */
    fun observeViewState() = viewStateSubject.hide()

    /**
     * Resetting is left entirely to the shared manager; no view state is emitted here.
     */
    fun resetFilters() = filtersManager.resetAll()

    /**
     * Each mapper is a stateless singleton that builds a Filter from the item's name, a fixed
     * FilterType and its id.
     */
    private object RelationFilterItemMapper : (FilterRelation) -> FilterListItem.Filter {
        override fun invoke(p1: FilterRelation) = FilterListItem.Filter(p1.name, FilterType.RELATION, p1.id)
    }

    private object StartupCategoryFilterItemMapper : (StartupCategory) -> FilterListItem.Filter {
        override fun invoke(p1: StartupCategory) = FilterListItem.Filter(p1.name, FilterType.STARTUP_CATEGORY, p1.id)
    }

    private object EquityFundFilterItemMapper : (EquityFund) -> FilterListItem.Filter {
        override fun invoke(p1: EquityFund) = FilterListItem.Filter(p1.name, FilterType.EQUITY_FUND, p1.id)
    }

    private object ContinentFilterItemMapper : (Continent) -> FilterListItem.Filter {
        override fun invoke(p1: Continent) = FilterListItem.Filter(p1.continentName, FilterType.CONTINENT, p1.id)
    }

    private object CountryFilterItemMapper : (Country) -> FilterListItem.Filter {
        override fun invoke(p1: Country) = FilterListItem.Filter(p1.countryName, FilterType.COUNTRY, p1.id)
    }

    private object CurrencyFilterItemMapper : (CurrencyFilter) -> FilterListItem.Filter {
        /**
         * Combines the label from name and symbol, for example a name "Euro" and a symbol "€" give
         * "Euro (€)".
         */
        override fun invoke(p1: CurrencyFilter) = FilterListItem.Filter("${p1.name} (${p1.symbol})", FilterType.CURRENCY, p1.id)
    }

    private object RaisedAmountFilterItemMapper : (RaisedAmount) -> FilterListItem.Range {
        /**
         * Range items carry no label text, only the range type, decimal input and the id.
         */
        override fun invoke(p1: RaisedAmount) = FilterListItem.Range(FilterType.RAISED_AMOUNT, InputType.DECIMAL, p1.rangeType, p1.id)
    }
}
