/*
 * Builds the sectioned filter lists for the company, event, fund and watchlist filter screens and
 * publishes each list as a screen state. Each load method joins several sources from
 * networkManager and filtersLocal with combineLatest, turns every source list into a header, up to
 * three entries and an optional "see more" entry through buildFilterItems, and pushes the result
 * into its own BehaviorSubject. The get...View methods expose those subjects read-only, and each
 * subject starts in Loading or Empty, so a view that subscribes before any load still gets a
 * defined state. The refresh and reset methods only forward to the four filter managers and never
 * change the subjects. Every subscription is added to the inherited disposables container.
 */
package com.lanvilor.android.ui.filtersdetailed

import app.network.api.ApiServiceFacade
import ui.base.viewmodel.BaseViewModel
import app.main.util.addToComposite
import app.rx.handleNetworkError
import app.rx.handleNonNetworkError
import app.rx2.SchedulerFactory
import com.lanvilor.android.network.model.CurrencyFilter
import com.lanvilor.android.network.model.companies.ActivePassive
import com.lanvilor.android.network.model.companies.Continent
import com.lanvilor.android.network.model.companies.EconomicSector
import com.lanvilor.android.network.model.companies.Industry
import com.lanvilor.android.network.model.companies.OpenClose
import com.lanvilor.android.network.model.companies.Publicity
import com.lanvilor.android.network.model.companies.filters.Attachment
import com.lanvilor.android.network.model.companies.filters.FilterManagerCompanies
import com.lanvilor.android.network.model.companies.filters.FilterManagerEvents
import com.lanvilor.android.network.model.companies.filters.FilterManagerFunds
import com.lanvilor.android.network.model.companies.filters.FilterManagerWatchlist
import com.lanvilor.android.network.model.companies.filters.FilterRelation
import com.lanvilor.android.network.model.companies.filters.FilterType
import com.lanvilor.android.network.model.companies.filters.FiltersLocalRepo
import com.lanvilor.android.network.model.country.Country
import com.lanvilor.android.network.model.fundmanagers.DurationFilter
import com.lanvilor.android.network.model.fundmanagers.FundType
import com.lanvilor.android.network.model.fundmanagers.ManagementFee
import com.lanvilor.android.network.model.fundmanagers.PerformanceFee
import com.lanvilor.android.network.model.funds.AssetClass
import com.lanvilor.android.network.model.tradingfrequency.TradingFrequency
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function3
import io.reactivex.functions.Function4
import io.reactivex.functions.Function5
import io.reactivex.functions.Function9
import io.reactivex.subjects.BehaviorSubject
import timber.log.Timber

/**
 * Only the refresh and reset methods use the four filter managers; the load methods read their
 * source lists from networkManager and filtersLocal alone.
 */
class DetailedFiltersViewModel(
    dataType: FilterListType,
    private val networkManager: ApiServiceFacade,
    private val filtersLocal: FiltersLocalRepo,
    private val filtersManagerCompanies: FilterManagerCompanies,
    private val filtersManagerWatchlist: FilterManagerWatchlist,
    private val filtersManagerEvents: FilterManagerEvents,
    private val filtersManagerFunds: FilterManagerFunds
) : BaseViewModel() {

    /**
     * A BehaviorSubject keeps its latest state and replays it to each new subscriber, so the
     * company screen sees Loading until a list, Idle or Error replaces it.
     */
    private val detailedFiltersViewSubject = BehaviorSubject.createDefault<FilterViewState>(FilterViewState.Loading)
    private val detailedFiltersFundsViewSubject = BehaviorSubject.createDefault<FilterViewState>(FilterViewState.Loading)
    /**
     * Unlike the company and fund subjects, the watchlist and events subjects start at Empty, and
     * this class never sets a loading or error value on them.
     */
    private val watchlistFiltersViewSubject = BehaviorSubject.createDefault<FilterDetailState>(FilterDetailState.Empty)
    private val eventsFiltersViewSubject = BehaviorSubject.createDefault<FilterListState>(FilterListState.Empty)
    private val fundsFiltersViewSubject = BehaviorSubject.createDefault<FilterViewState>(FilterViewState.Loading)

    /**
     * Each refresh only emits Unit on the manager's refreshSubject and calls no load method, so
     * the subjects here change only when a load stream emits.
     */
    fun refreshCompanyFilters() {
        filtersManagerCompanies.refreshSubject.onNext(Unit)
    }

    fun refreshEventFilters() {
        filtersManagerEvents.refreshSubject.onNext(Unit)
    }

    fun refreshFundFilters() {
        filtersManagerFunds.refreshSubject.onNext(Unit)
    }

    fun refreshWatchlistFilters() {
        filtersManagerWatchlist.refreshSubject.onNext(Unit)
    }

    /**
     * combineLatest emits only after all five sources have emitted at least once; after that, each
     * new emission rebuilds the whole list. If one source completes without emitting, no list is
     * built and the state stays Loading. Each call starts a new subscription.
     */
    fun loadCompanyFilters() {
        Observable.combineLatest(
            networkManager.getIndustries().toObservable(),
            networkManager.getEconomicSectors().toObservable(),
            networkManager.getContinents().toObservable(),
            networkManager.getCountries().toObservable(),
            filtersLocal.getRelationFilters().toObservable(),
            Function5<List<Industry>, List<EconomicSector>, List<Continent>, List<Country>, List<FilterRelation>, List<FilterListItem>> { industries, sectors, continents, countries, relations ->
                return@Function5 mutableListOf<FilterListItem>().apply {
                    // Relations come first even though they are the fifth source: section order
                    // follows these addAll calls, not the order of the combineLatest arguments.
                    addAll(buildFilterItems(
                        list = relations,
                        title = "Relations",
                        type = FilterListType.COMPANIES,
                        transform = { FilterListItem.Filter(it.name, FilterType.RELATION, it.id) }
                    ))
                    addAll(buildFilterItems(
                        list = industries,
                        title = "Industries",
                        type = FilterListType.COMPANIES,
                        transform = { FilterListItem.Filter(it.name, FilterType.INDUSTRY, it.id) }
                    ))
                    addAll(buildFilterItems(
                        list = sectors,
                        title = "Sectors",
                        type = FilterListType.COMPANIES,
                        transform = { FilterListItem.Filter(it.name, FilterType.SECTOR, it.id) }
                    ))
                    // Continents and countries take their labels from continentName and
                    // countryName, not a name field.
                    addAll(buildFilterItems(
                        list = continents,
                        title = "Continents",
                        type = FilterListType.COMPANIES,
                        transform = { FilterListItem.Filter(it.continentName, FilterType.CONTINENT, it.id) }
                    ))
                    addAll(buildFilterItems(
                        list = countries,
                        title = "Countries",
                        type = FilterListType.COMPANIES,
                        transform = { FilterListItem.Filter(it.countryName, FilterType.COUNTRY, it.id) }
                    ))
                }
            }
        )
            .compose(SchedulerFactory.create())
            .doOnSubscribe {
                // This runs on every subscription, so a reload after Loaded or Error shows Loading
                // again until the new result arrives.
                detailedFiltersViewSubject.onNext(FilterViewState.Loading)
            }
            // Handle non-network errors
            .handleNonNetworkError(
                {
                    // A non-network failure moves the screen to Idle, and unlike the network
                    // branch below it is not logged.
                    detailedFiltersViewSubject.onNext(FilterViewState.Idle)
                }
            )
            // Handle network errors: log them and show the error state
            .handleNetworkError { throwable ->
                Timber.e(throwable)
                detailedFiltersViewSubject.onNext(FilterViewState.Error)
            }
            .subscribe { filterListItems ->
                detailedFiltersViewSubject.onNext(FilterViewState.Loaded(filterListItems))
            }
            .addToComposite(disposables)
    }

    /**
     * Events use relationFiltersWithoutFollower, a property, not getRelationFilters(), and build
     * two sections: Relations, then Publicities.
     */
    fun loadEventFilters() {
        Observable.combineLatest(
            filtersLocal.relationFiltersWithoutFollower.toObservable(),
            filtersLocal.getPublicityFilters().toObservable(),
            BiFunction { relations, publicities ->
                return@BiFunction mutableListOf<FilterListItem>().apply {
                    addAll(buildFilterItems(
                        list = relations,
                        title = "Relations",
                        type = FilterListType.EVENTS,
                        transform = { FilterListItem.Filter(it.name, FilterType.RELATION, it.id) }
                    ))
                    addAll(buildFilterItems(
                        list = publicities,
                        title = "Publicities",
                        type = FilterListType.EVENTS,
                        transform = { FilterListItem.Filter(it.name, FilterType.PUBLICITY, it.id) }
                    ))
                }
            }
        )
            .compose(SchedulerFactory.create())
            .doOnSubscribe {
                // Empty clears any earlier Data while reloading; on failure both handlers only
                // log, so the screen stays Empty.
                eventsFiltersViewSubject.onNext(FilterListState.Empty)
            }
            // Handle non-network errors
            .handleNonNetworkError(
                { throwable ->
                    Timber.e(throwable)
                }
            )
            // Handle network errors: log them
            .handleNetworkError { throwable ->
                Timber.e(throwable)
            }
            .subscribe { filterListItems ->
                eventsFiltersViewSubject.onNext(FilterListState.Data(filterListItems))
            }
            .addToComposite(disposables)
    }

    /**
     * RxJava's typed combineLatest overloads stop at nine sources, so the first nine are joined
     * into a partial list here and the outer combineLatest adds the last three. The final order is
     * relations through management fee, then performance fee, duration and trading frequency. No
     * list is produced until all twelve sources have emitted.
     */
    fun loadFundFilters() {
        Observable.combineLatest(
            Observable.combineLatest(
                filtersLocal.getFundManagerRelationFilters().toObservable(),
                networkManager.getContinents().toObservable(),
                networkManager.getCountries().toObservable(),
                networkManager.getCurrencyFilters().toObservable(),
                networkManager.getAssetClasses().toObservable(),
                filtersLocal.getFundTypes().toObservable(),
                filtersLocal.getActivePassive().toObservable(),
                filtersLocal.getOpenClose().toObservable(),
                filtersLocal.getManagementFee().toObservable(),
                Function9<List<FilterRelation>, List<Continent>, List<Country>, List<CurrencyFilter>, List<AssetClass>, List<FundType>, List<ActivePassive>, List<OpenClose>, List<ManagementFee>, List<FilterListItem>> { relations, continents, countries, currencies, assetClasses, fundTypes, activePassive, openClose, managementFee ->
                    return@Function9 mutableListOf<FilterListItem>().apply {
                        addAll(buildFilterItems(
                            list = relations,
                            title = "Relations",
                            type = FilterListType.FUNDS,
                            transform = { FilterListItem.Filter(it.name, FilterType.RELATION, it.id) }
                        ))
                        addAll(buildFilterItems(
                            list = continents,
                            title = "Continents",
                            type = FilterListType.FUNDS,
                            transform = { FilterListItem.Filter(it.continentName, FilterType.CONTINENT, it.id) }
                        ))
                        addAll(buildFilterItems(
                            list = countries,
                            title = "Countries",
                            type = FilterListType.FUNDS,
                            transform = { FilterListItem.Filter(it.countryName, FilterType.COUNTRY, it.id) }
                        ))
                        // The label joins name and symbol, for example name "Euro" and symbol "€"
                        // give "Euro (€)".
                        addAll(buildFilterItems(
                            list = currencies,
                            title = "Currencies",
                            type = FilterListType.FUNDS,
                            transform = { FilterListItem.Filter("${it.name} (${it.symbol})", FilterType.CURRENCY, it.id) }
                        ))
                        addAll(buildFilterItems(
                            list = assetClasses,
                            title = "Asset Classes",
                            type = FilterListType.FUNDS,
                            transform = { FilterListItem.Filter(it.name, FilterType.ASSET_CLASS, it.id) }
                        ))
                        addAll(buildFilterItems(
                            list = fundTypes,
                            title = "Fund Types",
                            type = FilterListType.FUNDS,
                            transform = { FilterListItem.Filter(it.name, FilterType.FUND_TYPE, it.id) }
                        ))
                        addAll(buildFilterItems(
                            list = activePassive,
                            title = "Active/Passive",
                            type = FilterListType.FUNDS,
                            transform = { FilterListItem.Filter(it.name, FilterType.ACTIVE_PASSIVE, it.id) }
                        ))
                        addAll(buildFilterItems(
                            list = openClose,
                            title = "Open/Close",
                            type = FilterListType.FUNDS,
                            transform = { FilterListItem.Filter(it.name, FilterType.OPEN_CLOSE, it.id) }
                        ))
                        // Fee sections become Range entries with decimal input and no label. Each
                        // one carries the source item's rangeType and id, so the view shows a
                        // value range, not a checkable option.
                        addAll(buildFilterItems(
                            list = managementFee,
                            title = "Management Fee (%)",
                            type = FilterListType.FUNDS,
                            transform = { FilterListItem.Range(FilterType.MANAGEMENT_FEE, InputType.DECIMAL, it.rangeType, it.id) }
                        ))
                    }
                }), filtersLocal.getPerformanceFee().toObservable(),
            filtersLocal.getDuration().toObservable(),
            filtersLocal.getTradingFrequency().toObservable(),
            Function4<List<FilterListItem>, List<PerformanceFee>, List<DurationFilter>, List<TradingFrequency>, List<FilterListItem>>
            { filterListItems, performanceFee, duration, tradingFrequency ->
                return@Function4 mutableListOf<FilterListItem>().apply {
                    // The nine inner sections are copied first, so they always come before the
                    // three added below.
                    addAll(filterListItems)
                    addAll(buildFilterItems(
                        list = performanceFee,
                        title = "Performance Fee (%)",
                        type = FilterListType.FUNDS,
                        transform = { FilterListItem.Range(FilterType.PERFORMANCE_FEE, InputType.DECIMAL, it.rangeType, it.id) }
                    ))
                    // Duration uses INTEGER input where the two fee ranges use DECIMAL.
                    addAll(buildFilterItems(
                        list = duration,
                        title = "Duration (Years)",
                        type = FilterListType.FUNDS,
                        transform = { FilterListItem.Range(FilterType.DURATION, InputType.INTEGER, it.rangeType, it.id) }
                    ))
                    // Trading frequency labels come from getTitle() on tradingFrequencyType, not
                    // from a name field.
                    addAll(buildFilterItems(
                        list = tradingFrequency,
                        title = "Trading Frequency",
                        type = FilterListType.FUNDS,
                        transform = { FilterListItem.Filter(it.tradingFrequencyType.getTitle(), FilterType.TRADING_FREQUENCY, it.id) }
                    ))

                }
            }
        )
            .compose(SchedulerFactory.create())
            .doOnSubscribe {
                // Fund loading only ever pushes to fundsFiltersViewSubject, with the same Loading,
                // Idle, Error and Loaded steps as the company flow.
                fundsFiltersViewSubject.onNext(FilterViewState.Loading)
            }
            // Handle non-network errors
            .handleNonNetworkError(
                {
                    // As for companies, a non-network failure sets Idle without logging.
                    fundsFiltersViewSubject.onNext(FilterViewState.Idle)
                }
            )
            // Handle network errors: log them and show the error state
            .handleNetworkError { throwable ->
                Timber.e(throwable)
                fundsFiltersViewSubject.onNext(FilterViewState.Error)
            }
            .subscribe { filterListItems ->
                fundsFiltersViewSubject.onNext(FilterViewState.Loaded(filterListItems))

            }
            .addToComposite(disposables)
    }

    /**
     * The combiner's parameter types are written out, so no explicit Function3 type arguments are
     * needed. Attachments is the first source but the second section: the output order is
     * Relations, Attachments, Publicities.
     */
    fun loadWatchlistFilters() {
        Observable.combineLatest(
            filtersLocal.getAttachementsNameFilters().toObservable(),
            filtersLocal.relationFiltersWithoutFollower.toObservable(),
            filtersLocal.getPublicityFilters().toObservable(),
            Function3 { attachments: List<Attachment>, relationFilters: List<FilterRelation>, publicityFilters: List<Publicity> ->
                return@Function3 mutableListOf<FilterListItem>().apply {
                    addAll(buildFilterItems(
                        list = relationFilters,
                        title = "Relations",
                        type = FilterListType.WATCHLIST,
                        transform = { FilterListItem.Filter(it.name, FilterType.RELATION, it.id) }
                    ))
                    addAll(buildFilterItems(
                        list = attachments,
                        title = "Attachments",
                        type = FilterListType.WATCHLIST,
                        transform = { FilterListItem.Filter(it.name, FilterType.ATTACHMENT, it.id) }
                    ))
                    addAll(buildFilterItems(
                        list = publicityFilters,
                        title = "Publicities",
                        type = FilterListType.WATCHLIST,
                        transform = { FilterListItem.Filter(it.name, FilterType.PUBLICITY, it.id) }
                    ))
                }
            }
        )
            .compose(SchedulerFactory.create())
            .doOnSubscribe {
                // Empty clears earlier Data while reloading; on failure nothing further is
                // emitted, so the screen stays Empty.
                watchlistFiltersViewSubject.onNext(FilterDetailState.Empty)
            }
            // Handle non-network errors
            .handleNonNetworkError(
                {
                    // Non-network failures are only logged here and no state is pushed.
                    Timber.e(it)
                }
            )
            // Handle network errors: log them
            .handleNetworkError { throwable ->
                Timber.e(throwable)
            }
            .subscribe { filterListItems ->
                watchlistFiltersViewSubject.onNext(FilterDetailState.Data(filterListItems))
            }
            .addToComposite(disposables)
    }

    /**
     * hide() returns an Observable that cannot be cast back to the subject, so only this view
     * model can push states, and a new subscriber gets the latest state at once.
     */
    fun getDetailedFiltersView(): Observable<FilterViewState> {
        return detailedFiltersViewSubject.hide()
    }

    fun getDetailedFiltersEventsView(): Observable<FilterListState> {
        return eventsFiltersViewSubject.hide()
    }

    fun getDetailedFiltersFundsView(): Observable<FilterViewState> {
        return fundsFiltersViewSubject.hide()
    }

    fun getDetailedFiltersWatchlistView(): Observable<FilterDetailState> {
        return watchlistFiltersViewSubject.hide()
    }

    /**
     * The reset methods delegate to the managers and leave the published lists unchanged. Events
     * call resetAllDetailedFilters while the other three call resetAll.
     */
    fun resetCompanyFilters() {
        filtersManagerCompanies.resetAll()
    }

    fun resetEventFilters() {
        filtersManagerEvents.resetAllDetailedFilters()
    }

    fun resetFundFilters() {
        filtersManagerFunds.resetAll()
    }

    fun resetWatchlistFilters() {
        filtersManagerWatchlist.resetAll()
    }

    // Builds a header, the first few items and, for longer lists, a "see more" entry
    private fun <FilterT> buildFilterItems(
        list: List<FilterT>,
        title: String,
        type: FilterListType,
        transform: (item: FilterT) -> FilterListItem
    ): List<FilterListItem> {
        // A section shows at most this many entries inline. For example, five industries give a
        // header, three entries and a SeeMore, six items in all; exactly three give a header and
        // three entries with no SeeMore.
        val maxItemsForDisplay = 3
        // The whole source list is transformed, not only the shown part, because SeeMore carries
        // every entry.
        val result = list.map { transform.invoke(it) }
        // An empty list leaves its section out; the header needs the first item's filter type.
        if (result.isEmpty()) return emptyList()
        return mutableListOf<FilterListItem>().apply {
            add(FilterListItem.SectionHeader(title, result.first().type))
            // minOf keeps subList in range when the list has fewer than three entries, for example
            // two entries give subList(0, 2).
            addAll(result.subList(0, minOf(result.size, maxItemsForDisplay)))
            if (result.size > maxItemsForDisplay) {
                // SeeMore holds the full result, including the three entries already shown inline,
                // along with the section title and list type.
                add(
                    FilterListItem.SeeMore(
                        title = title,
                        filters = result,
                        filterListType = type
                    )
                )
            }
        }
    }
}
