/*
 * Holds the current event search query, fetches matching event strings from the network and
 * publishes request progress as a UiState stream. The view passes typed text to onQueryChanged,
 * which stores it and starts a request. The request combines that text with the date, relation,
 * publicity and location settings of the shared filter manager. The response replaces the cached
 * list read through getEvents, while observeStates exposes the state changes. updateSearchPhrase
 * writes a phrase, or the last query, into the filter manager, and getFilterSearchPhrase reads it
 * back.
 */
package com.lanvilor.android.ui.eventsearch

import app.network.api.ApiServiceFacade
import app.network.api.UiState
import ui.base.viewmodel.BaseViewModel
import app.main.util.addToComposite
import app.rx.handleNonNetworkErrorSingle
import app.rx2.SchedulerFactory

import com.lanvilor.android.network.model.companies.filters.FilterManagerEvents
import com.lanvilor.android.network.model.companies.filters.toLocation
import com.lanvilor.android.network.model.companies.filters.toPublicity
import com.lanvilor.android.network.model.companies.filters.toRelations

import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.BehaviorSubject

import timber.log.Timber
import app.rx.handleNetworkErrorMaybe

class EventSearchViewModel(
    private val networkManager: ApiServiceFacade,
    private val eventsFilterManager: FilterManagerEvents
) : BaseViewModel() {

    /**
     * BehaviorSubject replays the latest state to each new subscriber, so a view that subscribes
     * after a request has started still sees its current state.
     */
    private val getEventsStateSubject = BehaviorSubject.create<UiState>()
    private var events: MutableList<String> = mutableListOf()
    /**
     * Handle of the request in flight, kept so that a newer query can cancel it before starting
     * its own.
     */
    private var loadEventsDisposable: Disposable? = null

    private var searchText: String = ""

    /**
     * With no argument, the last query stored by onQueryChanged is written instead, so callers can
     * commit the current text without passing it.
     */
    fun updateSearchPhrase(searchPhrase: String? = null) {
        if (searchPhrase != null) {
            eventsFilterManager.searchPhrase = searchPhrase
        } else {
            eventsFilterManager.searchPhrase = searchText
        }
    }

    /**
     * A request starts even when the query is unchanged, so repeating the same text reruns the
     * search with whatever filters are set at that moment.
     */
    fun onQueryChanged(query: String) {
        if (searchText != query) {
            searchText = query
        }
        loadEvents()
    }

    fun clearEvents() {
        events.clear()
    }

    fun getFilterSearchPhrase(): String {
        return eventsFilterManager.searchPhrase ?: ""
    }

    fun observeStates(): Observable<UiState> {
        return getEventsStateSubject.hide()
    }

    fun getQuery(): String{
        return searchText
    }

    /**
     * Returns the list object itself. clearEvents empties that same object, but storeEvents swaps
     * in a new list that earlier callers will not see.
     */
    fun getEvents(): List<String> {
        return events
    }
    private fun loadEvents(callback: (() -> Unit)? = null) {
        // Cancelling the previous request first means only the latest query's response can reach
        // storeEvents, so a slow older reply cannot overwrite newer results.
        loadEventsDisposable?.dispose()
        val disposable = networkManager.getEventFilterOptions(
            searchPhrase = searchText,
            dateFrom = eventsFilterManager.getEventsFromDateString(),
            dateTo = eventsFilterManager.getEventsToDateString(),
            relations = eventsFilterManager.toRelations(),
            publicity = eventsFilterManager.toPublicity(),
            location = eventsFilterManager.toLocation()
        )
            .compose(SchedulerFactory.create())
            .doOnSubscribe {
                getEventsStateSubject.onNext(UiState.Loading)
            }
            // The first handler logs the error, the second one only reports the state
            .handleNonNetworkErrorSingle {
                Timber.e(it)
                getEventsStateSubject.onNext(UiState.Content)
            }
            .handleNetworkErrorMaybe {
                getEventsStateSubject.onNext(UiState.Offline)
            }
            .subscribe (
                {
                    storeEvents(it)
                    callback?.invoke()
                }
            )
        // Registered with the base class's disposables as well as kept in loadEventsDisposable,
        // which is used only to cancel it on the next query.
        disposable.addToComposite(disposables)
        loadEventsDisposable = disposable
    }

    private fun storeEvents(symbols: List<String>) {
        // toMutableList copies the response into a new list rather than filling the old one.
        events = symbols.toMutableList()
        getEventsStateSubject.onNext(UiState.Error)
    }
}
