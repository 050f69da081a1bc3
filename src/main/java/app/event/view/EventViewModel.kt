/*
 * Backs an event screen. loadEvent starts two independent requests for the same id: one for the
 * event itself and one for related watchlist entries. Their results go to BehaviorSubjects that
 * are exposed as read-only observables. The related list is cut to three items plus a seeAll flag.
 * A not-found status on the event request is signalled through notFound, and other failures are
 * only logged. The class also forwards a storage permission request and saves the event date
 * display choice through a shared preference instance.
 */
package app.event.view

import android.Manifest
import app.main.util.addToComposite
import app.rx.handleNetworkErrorMaybe
import app.rx.handleNonNetworkErrorSingle
import app.rx2.SchedulerFactory
import app.network.api.ApiServiceFacade
import ui.base.viewmodel.BaseViewModel
import com.lanvilor.android.network.helpers.ApiConstants
import com.lanvilor.android.network.helpers.EventDatePreferences
import com.lanvilor.android.network.model.IssuerType
import com.lanvilor.android.network.model.events.Event
import com.lanvilor.android.network.model.events.EventDateDisplayType
import com.lanvilor.android.network.model.watchlist.WatchlistTile
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.functions.Consumer
import io.reactivex.subjects.BehaviorSubject
import timber.log.Timber

class EventViewModel(private val networkManager: ApiServiceFacade,
                     private val rxPermissions: RxPermissions
) : BaseViewModel() {

    /**
     * Getter-backed, so eventSubject, declared below, is read only when this is accessed; late
     * subscribers get the latest event.
     */
    val event: Observable<Event> get() = eventSubject.hide()

    val otherEvents: Observable<List<WatchlistTile>> get() = otherEventsSubject.hide()

    val seeAll: Observable<Boolean> get() = seeAllSubject.hide()

    val notFound: Observable<Unit> get() = notFoundSubject.hide()

    /**
     * Taken from each loaded event; it stays null until getEvent succeeds.
     */
    var issuerType: IssuerType? = null

    private val eventSubject = BehaviorSubject.create<Event>()
    private val otherEventsSubject = BehaviorSubject.create<List<WatchlistTile>>()
    /**
     * Starts as false before any entries arrive.
     */
    private val seeAllSubject = BehaviorSubject.createDefault<Boolean>(false)
    private val notFoundSubject = BehaviorSubject.create<Unit>()
    private val dateDisplayPreference = EventDatePreferences.getInstance()

    /**
     * Asks for a single permission, so the stream emits one granted flag, which singleOrError
     * turns into a Single.
     */
    fun requestStoragePermission(): Single<Boolean> = rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE).singleOrError()

    fun observeDateDisplayType(): Flowable<EventDateDisplayType> = dateDisplayPreference.observeEventDateDisplayType()

    fun saveDateDisplayType(dateDisplayType: EventDateDisplayType) {
        dateDisplayPreference.setEventDateDisplayType(dateDisplayType)
    }

    fun loadEvent(id: Int) {
        // The two requests run independently, and either may finish first.
        networkManager.getWatchlistEntries(id)
                .compose(SchedulerFactory.create())
                .handleNonNetworkErrorSingle { Timber.e(it) }
                .handleNetworkErrorMaybe { Timber.e(it) }
                .subscribe(Consumer {
                    // Only the first three other events are shown; seeAll tells whether there are more
                    seeAllSubject.onNext(it.size > 3)
                    // With five entries, seeAll receives true and three tiles are emitted; with
                    // two entries, it receives false and both are emitted.
                    otherEventsSubject.onNext(it.take(3))
                }).addToComposite(disposables)
        networkManager.getEvent(id)
                .compose(SchedulerFactory.create())
                .handleNonNetworkErrorSingle {
                    Timber.e(it)
                    // When the error carries no response, statusCode is null and no not-found
                    // signal is sent.
                    val statusCode = it.response?.code()
                    if (statusCode == ApiConstants.notFoundStatusCode) {
                        notFoundSubject.onNext(Unit)
                    }
                }
                .handleNetworkErrorMaybe { Timber.e(it) }
                .subscribe(Consumer {
                    // Stored before emitting, so subscribers that react to event see the matching
                    // issuerType.
                    issuerType = it.issuerType
                    eventSubject.onNext(it)
                }).addToComposite(disposables)
    }
}
