/*
 * Backs a location search screen. When the view model is initialized it fetches getEventsLocations
 * into suggestedLocations, and each search text update fetches getEventsLocationsFor(searchText)
 * into locations. Progress for each request is announced through its own BehaviorSubject, which
 * observers can only read through hide(). Choosing or clearing a location changes the LOCATION
 * filter in FilterManagerEvents and then pushes Unit on its refreshSubject. A successful text
 * search emits UiState.Error, and its non-network failure emits UiState.Content, so observers must
 * read those states in that sense.
 */
package com.lanvilor.android.ui.eventlocationsearch

import app.network.api.ApiServiceFacade
import app.network.api.UiState
import ui.base.viewmodel.BaseViewModel
import app.main.util.addToComposite
import app.rx.handleNonNetworkErrorSingle
import app.rx2.SchedulerUtils
import com.lanvilor.android.network.model.companies.filters.FilterManagerEvents
import com.lanvilor.android.network.model.companies.filters.FilterType
import com.lanvilor.android.network.model.events.EventsLocationsResponse
import com.lanvilor.android.ui.filtersdetailed.FilterListItem
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import timber.log.Timber
import app.rx.handleNetworkErrorMaybe

class EventLocationSearchViewModel(
    private val networkManager: ApiServiceFacade,
    private val filterManagerEvents: FilterManagerEvents
) : BaseViewModel() {

    /* State observables */
    private val locationsStateSubject = BehaviorSubject.create<UiState>()
    /**
     * BehaviorSubject replays its latest state, so an observer that subscribes after a load has
     * started still gets Loading or the outcome.
     */
    private val suggestedLocationsStateSubject = BehaviorSubject.create<UiState>()

    /**
     * Read by loadSuggestedLocations as the query; it stays empty until the first updateSearchText
     * call.
     */
    private var searchText: String = ""
    private var locations: List<String> = ArrayList()
    private var suggestedLocations: List<String> = ArrayList()

    override fun markInitialized() {
        super.markInitialized()
        loadLocations()
    }

    fun observeLocationsState(): Observable<UiState> = locationsStateSubject.hide()

    fun observeSuggestedLocationsState(): Observable<UiState> = suggestedLocationsStateSubject.hide()

    fun getSuggestedLocations() = suggestedLocations

    fun getLocations() = locations

    fun getLocation(): String? = filterManagerEvents.location

    /**
     * A request starts on every call, even when newText equals the stored text, so repeated
     * identical updates each hit the network.
     */
    fun updateSearchText(newText: String) {
        if (searchText != newText) {
            searchText = newText
        }
        loadSuggestedLocations()
    }

    fun selectLocation(location: String) {
        filterManagerEvents.applyFilter(FilterListItem.Filter(location, FilterType.LOCATION, 0))
        // The refresh is pushed after the filter change, so observers of refreshSubject react to
        // the updated filter.
        filterManagerEvents.refreshSubject.onNext(Unit)
    }

    fun clearLocation() {
        filterManagerEvents.removeFilter(FilterType.LOCATION)
        filterManagerEvents.refreshSubject.onNext(Unit)
    }

    private fun setLocations(response: EventsLocationsResponse) {
        // toMutableList copies response.data into a new list held by this field.
        locations = response.data.toMutableList()
        // The state is emitted after the field is set, so an observer reacting to it reads the new
        // list through getLocations().
        locationsStateSubject.onNext(UiState.Error)
    }

    private fun setSuggestedLocations(response: EventsLocationsResponse) {
        suggestedLocations = response.data.toMutableList()
        // A state is emitted only when no location filter is set; when one is set, observers get
        // nothing after the Loading sent at subscription.
        if (getLocation() == null) {
            suggestedLocationsStateSubject.onNext(UiState.Error)
        }
    }

    private fun loadLocations() {
        networkManager
            .getEventsLocations()
            .compose(SchedulerUtils.ioToMain())
            .doOnSubscribe { suggestedLocationsStateSubject.onNext(UiState.Loading) }
            .handleNonNetworkErrorSingle{
                Timber.e(it)
                suggestedLocationsStateSubject.onNext(UiState.Content)
            }
            .handleNetworkErrorMaybe {
                suggestedLocationsStateSubject.onNext(UiState.Offline)
            }
            .subscribe {
                setSuggestedLocations(it)
            }
            .addToComposite(disposables)
    }

    /**
     * The callback runs only after setLocations has stored the list and emitted its state;
     * updateSearchText passes none.
     */
    private fun loadSuggestedLocations(callback: (() -> Unit)? = null){
        networkManager
            .getEventsLocationsFor(searchText)
            .compose(SchedulerUtils.ioToMain())
            .doOnSubscribe { locationsStateSubject.onNext(UiState.Loading) }
            .handleNonNetworkErrorSingle{
                Timber.e(it)
                locationsStateSubject.onNext(UiState.Content)
            }
            .handleNetworkErrorMaybe{
                Timber.e(it)
                locationsStateSubject.onNext(UiState.Offline)
            }
            .subscribe {
                setLocations(it)
                callback?.invoke()
            }
            .addToComposite(disposables)
    }
}
