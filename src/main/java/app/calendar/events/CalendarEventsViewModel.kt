/*
 * Loads a paged list of events for the search phrase, date range and filters held by the filter
 * manager. It also loads the days that have events across a six-months-back to year-forward span.
 * Loading, error, offline, empty and done states reach the UI through hidden subjects.
 * markInitialized resets the filters, subscribes to filter, search-phrase and refresh signals,
 * then loads the first page and the calendar days. A load without a page number replaces the list
 * and rebuilds the date-range text, while a numbered load appends and advances currentPage.
 * isLoading keeps next-page requests from overlapping.
 */
package app.calendar.events

import app.main.util.addToComposite
import app.main.util.formatDayNumber
import app.main.util.formatDayOfWeek
import app.main.util.formatMonthShort
import app.main.util.formatYear
import app.network.api.ApiServiceFacade
import app.network.api.UiState
import app.di.watchlist.RefreshTrigger
import app.rx2.SchedulerFactory
import ui.base.viewmodel.BaseViewModel
import com.lanvilor.android.network.helpers.EventDatePreferences
import com.lanvilor.android.network.model.base.Meta
import com.lanvilor.android.network.model.companies.filters.FilterManagerEvents
import com.lanvilor.android.network.model.companies.filters.toLocation
import com.lanvilor.android.network.model.companies.filters.toPublicity
import com.lanvilor.android.network.model.companies.filters.toRelations
import com.lanvilor.android.network.model.events.EventDateDisplayType
import com.lanvilor.android.network.model.events.EventsResponse
import com.lanvilor.android.network.model.watchlist.WatchlistTileEvent
import com.prolificinteractive.materialcalendarview.CalendarDay
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import org.threeten.bp.LocalDate
import java.util.ArrayList
import java.util.Date
import java.util.concurrent.TimeUnit
import app.rx.handleNonNetworkErrorSingle
import app.rx.handleNetworkErrorMaybe

class CalendarEventsViewModel(
    private val networkManager: ApiServiceFacade,
    private val filterManagerEvents: FilterManagerEvents,
    private val refreshNotifier: RefreshTrigger
) : BaseViewModel() {

    /**
     * These two behaviour subjects start at Done and replay their latest state to each new
     * subscriber. The load-more subject is a PublishSubject, so a subscriber only sees states
     * emitted after it subscribes.
     */
    private val getUserEventsStateSubject: BehaviorSubject<UiState> =
        BehaviorSubject.createDefault(UiState.Done)
    private val getCalendarStateSubject: BehaviorSubject<UiState> =
        BehaviorSubject.createDefault(UiState.Done)
    private val loadMoreUserEventsStateSubject: PublishSubject<UiState> = PublishSubject.create()

    private val scrollUpSubject: PublishSubject<Unit> = PublishSubject.create()

    private val dateRangeTextSubject: BehaviorSubject<String> = BehaviorSubject.create()
    private val resultsForTextSubject: BehaviorSubject<String> = BehaviorSubject.create()

    /**
     * Assigned only when a page response arrives; loadNextPage reads it, so a first page must have
     * loaded before that call, because lateinit throws if it is read unassigned.
     */
    lateinit var paginationMetadata: Meta

    /**
     * Replaced as a whole each time processCalendarDates receives a response.
     */
    var calendarDays: List<CalendarDay> = emptyList()
        private set

    val dateRangeText: Observable<String>
        get() = dateRangeTextSubject.hide()
    private val eventDateDisplayTypeService: EventDatePreferences = EventDatePreferences.getInstance()

    fun provideEventDateDisplayType(): Observable<EventDateDisplayType> {
        return eventDateDisplayTypeService.observeEventDateDisplayType().toObservable()
    }

    fun provideCalendarState(): Observable<UiState> {
        return getCalendarStateSubject.hide()
    }

    fun provideUserEventsState(): Observable<UiState> {
        return getUserEventsStateSubject.hide()
    }

    fun provideLoadMoreUserEventsState(): Observable<UiState> {
        return loadMoreUserEventsStateSubject.hide()
    }

    /**
     * LocalDate.parse expects an ISO-8601 date such as year-month-day and throws
     * DateTimeParseException for any other form.
     */
    fun yearForwardDate(): LocalDate {
        return LocalDate.parse(filterManagerEvents.yearForwardDateString)
    }

    fun sixMonthsBackDate(): LocalDate {
        return LocalDate.parse(filterManagerEvents.sixMonthsBackDateString)
    }

    val resultsForText: Observable<String>
        get() = resultsForTextSubject.hide()

    /**
     * isLoading is set by loadNextPage and cleared by appendEvents or by either error handler on a
     * numbered load; currentPage is the last page already in the list.
     */
    private var isLoading = false
    private var currentPage = 1
    var pageSize = 4

    /**
     * Filters are reset before anything subscribes or loads, so the initial requests at the end
     * use cleared filters.
     */
    override fun markInitialized() {
        super.markInitialized()
        resetFilters()
        observeFilters()
        observeRefreshRequests()
        refreshEventsAndCalendar()
    }

    private fun resetFilters() {
        filterManagerEvents.resetAll()
    }

    var events: MutableList<WatchlistTileEvent> = ArrayList()
        private set
    val scrollUp: Observable<Unit>
        get() = scrollUpSubject.hide()

    /**
     * The debounce collapses a burst of filter changes into one reload. For example, three changes
     * 100 ms apart trigger a single first-page load 500 ms after the last one, and scrollUp
     * follows once that page arrives.
     */
    private fun observeFilters() {
        filterManagerEvents.refreshSubject
            .compose(SchedulerFactory.create())
            .debounce(500L, TimeUnit.MILLISECONDS)
            .subscribe {
                emitScrollUp()
            }
            .addToComposite(disposables)

        filterManagerEvents.searchPhraseSubject
            .compose(SchedulerFactory.create())
            .subscribe {
                // A null phrase is published as an empty string, since an RxJava 2 subject cannot
                // emit null.
                resultsForTextSubject.onNext(it ?: "")
            }
            .addToComposite(disposables)
    }

    private fun observeRefreshRequests() {
        refreshNotifier.observeRefresh()
            .compose(SchedulerFactory.create())
            .subscribe {
                refreshEventsAndCalendar()
            }
            .addToComposite(disposables)
    }

    /**
     * Resetting to 1 makes the next loadNextPage request page 2 after a fresh first page.
     */
    private fun clearEvents() {
        events.clear()
        currentPage = 1
    }

    /**
     * scrollUp is emitted only after the first page has been stored, so the list returns to the
     * top with the new content in place.
     */
    private fun emitScrollUp() {
        loadEvents(null) {
            scrollUpSubject.onNext(Unit)
        }
    }

    /**
     * Each end of the range is shown as weekday, day number and short month, and the year is added
     * only when it differs from the current year. For example, a range ending next year shows the
     * year on the end date only. When start and end are equal, the text is a single date.
     */
    private fun buildDateRangeText(): String {
        val currentYear = Date().formatYear()
        val startDate = filterManagerEvents.getEventsFromDate()
        val startDateYear = startDate.formatYear()
        val endDate = filterManagerEvents.getEventsToDate()
        val endDateYear = endDate.formatYear()

        val startDateFormatted = "${startDate.formatDayOfWeek()} " +
            "${startDate.formatDayNumber()} ${startDate.formatMonthShort()}" +
            if (currentYear != startDateYear) " $startDateYear" else ""

        val endDateFormatted = "${endDate.formatDayOfWeek()} " +
            "${endDate.formatDayNumber()} ${endDate.formatMonthShort()}" +
            if (currentYear != endDateYear) " $endDateYear" else ""

        return if (startDate != endDate) {
            "$startDateFormatted - $endDateFormatted"
        } else {
            startDateFormatted
        }
    }

    /**
     * For example, with currentPage 2 and lastPage 2, nextPage is 3, which is greater than 2, so
     * no request is made and isLoading stays false.
     */
    fun loadNextPage() {
        if (isLoading) return
        val nextPage = currentPage + 1
        if (nextPage > paginationMetadata.lastPage) return

        isLoading = true
        loadEvents(nextPage, null)
    }

    /**
     * Only the calendar days are fetched again; the event list is left unchanged.
     */
    fun reloadEvents() {
        loadCalendarDates()
    }

    fun loadFirstPage() {
        loadEvents(null, null)
    }

    private fun refreshEventsAndCalendar() {
        emitScrollUp()

        loadCalendarDates()
    }

    fun areFiltersApplied(): Boolean {
        return filterManagerEvents.areFiltersApplied()
    }

    fun clearSearchPhrase() {
        filterManagerEvents.searchPhrase = null
    }

    /**
     * Storing the date before reloading makes the new first-page request use it.
     */
    fun setSelectedDate(date: String) {
        filterManagerEvents.setSelectedDate(date)
        emitScrollUp()
    }

    fun setDateDisplayType(dateDisplayType: EventDateDisplayType) {
        eventDateDisplayTypeService.setEventDateDisplayType(dateDisplayType)
    }

    /**
     * A null page means a first-page load, which reports to the main events state and replaces the
     * list. Any number reports to the load-more state and appends. Loading is emitted on
     * subscribe, before the request is made.
     */
    private fun loadEvents(
        page: Int?,
        onLoaded: (() -> Unit)?
    ) {
        networkManager.getEvents(
            page = page,
            phrase = filterManagerEvents.searchPhrase,
            from = filterManagerEvents.getEventsFromDateString(),
            to = filterManagerEvents.getEventsToDateString(),
            relationsFilter = filterManagerEvents.toRelations(),
            publicityFilter = filterManagerEvents.toPublicity(),
            orgLocationFilter = filterManagerEvents.toLocation()
        )
            .compose(SchedulerFactory.create())
            .doOnSubscribe {
                when (page) {
                    null -> getUserEventsStateSubject.onNext(UiState.Loading)
                    else -> loadMoreUserEventsStateSubject.onNext(UiState.Loading)
                }
            }
            .handleNonNetworkErrorSingle {
                // A non-network failure is reported as Error, a network one as Offline.
                timber.log.Timber.e(it)
                when (page) {
                    null -> getUserEventsStateSubject.onNext(UiState.Error)
                    else -> {
                        // Clearing the flag on failure lets loadNextPage request the same page
                        // again, because currentPage was not advanced.
                        isLoading = false
                        loadMoreUserEventsStateSubject.onNext(UiState.Error)
                    }
                }
            }
            .handleNetworkErrorMaybe {
                timber.log.Timber.e(it)
                when (page) {
                    null -> getUserEventsStateSubject.onNext(UiState.Offline)
                    else -> {
                        isLoading = false
                        loadMoreUserEventsStateSubject.onNext(UiState.Offline)
                    }
                }
            }
            .subscribe { response ->
                when (page) {
                    null -> replaceEvents(response)
                    else -> appendEvents(response)
                }

                // The callback runs only after the list and its state have been updated.
                onLoaded?.invoke()
            }
            .addToComposite(disposables)
    }

    /**
     * The requested span comes from the filter manager's fixed back and forward date strings, not
     * from the selected event range.
     */
    private fun loadCalendarDates(
        onLoaded: (() -> Unit)? = null
    ) {
        networkManager.getEventDateOptions(
            eventFrom = filterManagerEvents.sixMonthsBackDateString,
            eventTo = filterManagerEvents.yearForwardDateString
        )
            .compose(SchedulerFactory.create())
            .doOnSubscribe { getCalendarStateSubject.onNext(UiState.Loading) }
            .handleNonNetworkErrorSingle {
                timber.log.Timber.e(it)
                getCalendarStateSubject.onNext(UiState.Error)
            }
            .handleNetworkErrorMaybe {
                timber.log.Timber.e(it)
                getCalendarStateSubject.onNext(UiState.Offline)
            }
            .subscribe { response ->
                processCalendarDates(response)
                onLoaded?.invoke()
            }
            .addToComposite(disposables)
    }

    /**
     * The old items are cleared only when the new response arrives, so they stay in the list while
     * the request runs.
     */
    private fun replaceEvents(response: EventsResponse) {
        clearEvents()
        events.addAll(response.data)
        paginationMetadata = response.meta

        response.links

        dateRangeTextSubject.onNext(buildDateRangeText())

        // A response with no events yields Empty instead of Done, so the UI can show an empty
        // view.
        if(events.isEmpty())
            getUserEventsStateSubject.onNext(UiState.Empty)
        else
            getUserEventsStateSubject.onNext(UiState.Done)
    }

    private fun appendEvents(response: EventsResponse) {
        isLoading = false
        events.addAll(response.data)
        paginationMetadata = response.meta

        response.links

        // currentPage advances only on success, which keeps it in step with the pages actually in
        // the list.
        currentPage++
        loadMoreUserEventsStateSubject.onNext(UiState.Done)
    }

    private fun processCalendarDates(list: List<String>) {
        // Each returned string is parsed as an ISO date and converted with toCalendarDay, which
        // shifts the month to the zero-based form that CalendarDay uses.
        calendarDays = list.map { LocalDate.parse(it).toCalendarDay() }
        getCalendarStateSubject.onNext(UiState.Done)
    }
}

/**
 * The calendar view takes its days as CalendarDay, whose months count from 0.
 */
fun LocalDate.toCalendarDay(): CalendarDay = CalendarDay.from(year, monthValue - 1, dayOfMonth)
