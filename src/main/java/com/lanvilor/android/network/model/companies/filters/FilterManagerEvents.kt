/*
 * Holds the filter state for an events list: selected ids grouped by filter type, a search phrase,
 * a location and a chosen start date. Every method that changes the id map pushes that same
 * mutable map through a BehaviorSubject, so subscribers receive the live map rather than a copy.
 * The date getters combine the TODAY and TOMORROW filters with the chosen date, and choosing a
 * date clears both of those filters. Publicity and relation ids are enum ordinals, which are
 * turned into server names on request.
 */
package com.lanvilor.android.network.model.companies.filters

import app.filters.watchlist.RelationType
import app.main.util.formatIsoDate
import com.lanvilor.android.network.model.relations.Relation
import com.lanvilor.android.ui.filtersdetailed.FilterListItem
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale

class FilterManagerEvents {

    /**
     * Ids per type. removeFilter drops a type's key once its set empties, but resetAllOfType
     * leaves an empty set in place; getCountFor returns 0 in both cases.
     */
    private val eventsAppliedFilters: MutableMap<FilterType, MutableSet<Int>> = mutableMapOf()

    /**
     * Seeded with the map itself, so a new subscriber gets the current selection at once.
     */
    private val eventsAppliedFiltersSubject = BehaviorSubject.createDefault(eventsAppliedFilters)
    val refreshSubject = PublishSubject.create<Unit>()
    val searchPhraseSubject = PublishSubject.create<String>()

    /**
     * The setter emits "" for null, and it fires refresh even when the value is unchanged.
     */
    var searchPhrase: String? = null
        set(value) {
            field = value
            searchPhraseSubject.onNext(value ?: "")
            refreshSubject.onNext(Unit)
        }


    /**
     * Starts as today, so areFiltersApplied is false until another date is chosen.
     */
    private var selectedDateString = Date().formatIsoDate()

    /**
     * Lazy, so it is computed once on first use and then stays fixed for this object's lifetime.
     */
    private val todayDateString: String by lazy {
        GregorianCalendar.getInstance(Locale.US).run {
            time.formatIsoDate()
        }
    }

    private val tomorrowDateString: String by lazy {
        GregorianCalendar.getInstance(Locale.US).run {

            add(Calendar.DAY_OF_MONTH, 1)

            time.formatIsoDate()
        }
    }

    /**
     * Goes back six calendar months and then snaps to day 1, so the range starts on a month
     * boundary; Calendar.add handles the year rollover.
     */
    val sixMonthsBackDateString: String by lazy {
        GregorianCalendar.getInstance(Locale.US).run {
            add(Calendar.MONTH, -6)
            set(Calendar.DAY_OF_MONTH, 1)
            time
        }.formatIsoDate()
    }

    /**
     * Goes forward twelve months and then moves to that month's real last day, which for February
     * is 28 or 29.
     */
    val yearForwardDateString: String by lazy {
        GregorianCalendar.getInstance(Locale.US).run {
            add(Calendar.MONTH, 12)
            val maxLastDayInMonth = getActualMaximum(Calendar.DAY_OF_MONTH)
            set(Calendar.DAY_OF_MONTH, maxLastDayInMonth)
            time
        }.formatIsoDate()
    }

    private fun removeTodayAndTomorrowFilters() {
        removeFilter(FilterType.TOMORROW)
        removeFilter(FilterType.TODAY)
    }

    /**
     * Removing TODAY and TOMORROW lets the chosen date win in getEventsFromDateString; each
     * removal emits separately, so subscribers see two updates.
     */
    fun setSelectedDate(selectedDate: String) {
        selectedDateString = selectedDate
        removeTodayAndTomorrowFilters()
    }

    var location: String? = null

    /**
     * A duplicate id is ignored by the set but still emits. A second LOCATION filter overwrites
     * the location title, while both ids stay selected.
     */
    fun applyFilter(filter: FilterListItem.Filter) {
        this.eventsAppliedFilters
                .getOrPut(filter.type, { mutableSetOf() })
                .add(filter.id)

        if(filter.type == FilterType.LOCATION){
            location = filter.title
        }

        eventsAppliedFiltersSubject.onNext(eventsAppliedFilters)
    }

    /**
     * getOrPut may create an empty set that the empty-check below then removes again, so no empty
     * key is left behind. Removing any LOCATION id clears location, even if other location ids
     * remain.
     */
    fun removeFilter(filter: FilterListItem.Filter) {
        val eventsAppliedFiltersForType = this.eventsAppliedFilters
                .getOrPut(filter.type, { mutableSetOf() })
                .also { it.remove(filter.id) }

        if(filter.type == FilterType.LOCATION){
            location = null
        }

        if (eventsAppliedFiltersForType.isEmpty()) {
            eventsAppliedFilters.remove(filter.type)
        }

        eventsAppliedFiltersSubject.onNext(eventsAppliedFilters)
    }

    fun removeFilter(filterType: FilterType) {
        this.eventsAppliedFilters.remove(filterType)

        if(filterType == FilterType.LOCATION){
            location = null
        }

        eventsAppliedFiltersSubject.onNext(eventsAppliedFilters)
    }


    /**
     * This is true if any id is selected or the chosen date differs from today.
     */
    fun areFiltersApplied(): Boolean = this.getTotalCount() > 0 || selectedDateString != todayDateString

    fun getCountFor(filterType: FilterType): Int = this.eventsAppliedFilters[filterType]?.size ?: 0

    fun getTotalCount(): Int {
        return eventsAppliedFilters.values.sumBy { it.size }
    }


    fun filtersEvents(): Observable<MutableMap<FilterType, MutableSet<Int>>> = eventsAppliedFiltersSubject


    fun isEnabled(filter: FilterListItem.Filter): Boolean = this.eventsAppliedFilters[filter.type]?.contains(filter.id)
            ?: false

    fun getEventsFromDate(): Date {
        // parse expects the yyyy-MM-dd pattern and throws ParseException for any other text.
        val date = SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(getEventsFromDateString())
        SimpleDateFormat("dd.MM.yyyy", Locale.US).format(date)
        return date
    }

    fun getEventsFromDateString(): String {
        // TODAY, with or without TOMORROW, starts today; TOMORROW alone starts tomorrow; with
        // neither, the chosen date is used.
        return when {
            isTodayFilterActive() && isTomorrowFilterActive() -> todayDateString
            isTodayFilterActive() && !isTomorrowFilterActive() -> todayDateString
            !isTodayFilterActive() && isTomorrowFilterActive() -> tomorrowDateString
            else -> selectedDateString
        }

    }

    fun getEventsToDate(): Date {
        val date = SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(getEventsToDateString())
        SimpleDateFormat("dd.MM.yyyy", Locale.US).format(date)
        return date
    }

    fun getEventsToDateString(): String {
        // TODAY plus TOMORROW gives today to tomorrow. With neither, the range runs from the
        // chosen date to the end of the month a year ahead.
        return when {
            isTodayFilterActive() && isTomorrowFilterActive() -> tomorrowDateString
            isTodayFilterActive() && !isTomorrowFilterActive() -> todayDateString
            !isTodayFilterActive() && isTomorrowFilterActive() -> tomorrowDateString
            else -> yearForwardDateString
        }
    }

    fun getListOfSelectedPublicityFilters(): List<String> {
        // Ids are RelationType ordinals. Unknown ordinals are dropped, and an absent type gives an
        // empty list.
        return eventsAppliedFilters[FilterType.PUBLICITY]?.mapNotNull {
            when {
                it == RelationType.VIP.ordinal -> RelationType.VIP.serverName
                it == RelationType.SHAREHOLDER.ordinal -> RelationType.SHAREHOLDER.serverName
                it == RelationType.PUBLIC.ordinal -> RelationType.PUBLIC.serverName
                else -> null
            }
        } ?: emptyList()
    }

    fun getListOfSelectedRelationFilters(): List<String> {
        // Only VIP and SHAREHOLDER are mapped; any other ordinal is dropped.
        return eventsAppliedFilters[FilterType.RELATION]?.mapNotNull {
            when {
                it == Relation.VIP.ordinal -> Relation.VIP.serverName
                it == Relation.SHAREHOLDER.ordinal -> Relation.SHAREHOLDER.serverName
                else -> null
            }
        } ?: emptyList()
    }

    fun resetAllOfType(type: FilterType) {
        eventsAppliedFilters[type]?.clear()
        eventsAppliedFiltersSubject.onNext(eventsAppliedFilters)
    }

    /**
     * Resetting searchPhrase through its setter also emits the search and refresh events. The
     * chosen date is kept, so areFiltersApplied can still return true afterwards.
     */
    fun resetAll() {
        eventsAppliedFilters.clear()
        location = null
        searchPhrase = null
        eventsAppliedFiltersSubject.onNext(eventsAppliedFilters)
    }

    /**
     * Leaves all filter types other than PUBLICITY and RELATION untouched.
     */
    fun resetAllDetailedFilters() {
        eventsAppliedFilters.remove(FilterType.PUBLICITY)
        eventsAppliedFilters.remove(FilterType.RELATION)
        eventsAppliedFiltersSubject.onNext(eventsAppliedFilters)
    }

}
