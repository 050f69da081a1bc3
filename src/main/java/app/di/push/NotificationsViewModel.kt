/*
 * Loads notifications from the API page by page and exposes them as UiState streams, a set of
 * loaded items, and one-shot navigation, scroll-up and demo-alert events. markInitialized starts
 * the first-page fetch and subscribes to the badge count and to bottom-tab clicks.
 * fetchNotifications chooses the state subject by whether a page number was given, then either
 * resets and refills the items for the first page or appends a later page. loadMore and the
 * success and error handlers share currentPage, isLoading and paginationMetadata, so loadMore
 * needs one successful response before it can run.
 */
package app.di.push

import app.main.MainTab
import app.main.util.addToComposite
import app.network.api.ApiServiceFacade
import app.network.api.UiState
import app.rx.handleNonNetworkErrorSingle
import app.rx2.SchedulerFactory
import com.lanvilor.android.app.AppPreferences
import com.lanvilor.android.network.model.base.Meta
import com.lanvilor.android.network.model.notifications.Notification
import com.lanvilor.android.network.model.notifications.NotificationsResponse
import com.lanvilor.android.network.model.push.NotificationDestinationType
import com.lanvilor.android.network.push.PushBadgeCounter as BadgeCountNotifier
import com.lanvilor.android.ui.main.BottomNavTabClicks as BottomNavBarActiveTabClickedNotifier
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import ui.base.viewmodel.BaseViewModel
import app.rx.handleNetworkErrorMaybe

class NotificationsViewModel(
    private val networkManager: ApiServiceFacade,
    private val badgeCountNotifier: BadgeCountNotifier,
    private val configuration: AppPreferences,
    private val bottomNavBarActiveTabClickedNotifier: BottomNavBarActiveTabClickedNotifier
) : BaseViewModel() {
    /**
     * Only load-more fetches use this flag: loadMore sets it, and load-more success or error
     * clears it. First-page fetches never change it.
     */
    private var isLoading: Boolean = false
    var badgeHighlighted = false

    private val navigationSubject = PublishSubject.create<NavigationEvent>()
    /**
     * A BehaviorSubject that starts at Done, so a late subscriber gets the latest screen state at
     * once. The load-more subject only delivers states sent while someone is subscribed.
     */
    private val getNotificationsStateSubject = BehaviorSubject.createDefault<UiState>(UiState.Done)
    private val loadMoreNotificationsStateSubject = PublishSubject.create<UiState>()
    private val showDemoUserAlertSubject = PublishSubject.create<Unit>()

    val notificationsState: Observable<UiState> get() = getNotificationsStateSubject.hide()
    val loadMoreState: Observable<UiState> get() = loadMoreNotificationsStateSubject.hide()
    val navigationEvents: Observable<NavigationEvent> get() = navigationSubject.hide()
    private val scrollUpSubject = PublishSubject.create<Unit>()

    private var currentPage = 1
    /**
     * Being a set, a notification that appears on two pages is kept once, by Notification's
     * equality. The getter returns this same mutable set.
     */
    private val mutableNotifications = mutableSetOf<Notification>()
    val notifications: MutableSet<Notification> get() = mutableNotifications

    /**
     * Reading this before the first successful response throws, and loadMore reads it.
     */
    lateinit var paginationMetadata: Meta

    val scrollUpEvents: Observable<Unit> get() = scrollUpSubject.hide()

    val showDemoUserAlertEvents: Observable<Unit> get() = showDemoUserAlertSubject.hide()

    override fun markInitialized() {
        super.markInitialized()
        fetchNotifications()
        // A positive badge count only marks the badge as highlighted. Clearing happens in
        // clearBadge.
        badgeCountNotifier.badgeCountObservable
            .compose(SchedulerFactory.create())
            .filter { it > 0 }
            .subscribe(
                {
                    badgeHighlighted = true
                },
            ).addToComposite(disposables)
        // Each tab click is paired with the latest badge count, and a click before any count has
        // been emitted is dropped. Only a Notifications-tab click while the count is above zero
        // refetches and scrolls up.
        bottomNavBarActiveTabClickedNotifier.clicks
            .withLatestFrom(badgeCountNotifier.badgeCountObservable, BiFunction<MainTab, Int, Pair<MainTab, Int>> { typeClicked, badgeCount ->
                typeClicked to badgeCount
            })
            .compose(SchedulerFactory.create())
            .doOnError { error ->
                timber.log.Timber.e(error)
            }
            .filter { (typeClicked, badgeCount) -> typeClicked == MainTab.Notifications && badgeCount > 0 }
            .map { it.second }
            .subscribe(
                {
                    requestScrollUp()
                },
            ).addToComposite(disposables)
    }

    fun loadMore() {
        if (isLoading) return

        // With currentPage 2 and lastPage 3, page 3 is fetched. With currentPage 3, nextPage 4 is
        // past the last page and nothing happens.
        val nextPage = currentPage + 1
        if (nextPage > paginationMetadata.lastPage) return

        isLoading = true
        fetchNotifications(nextPage)
    }

    fun onCreateClick() {
        // Demo users get an alert event instead of navigation.
        if (!configuration.isDemoUser) {
            navigationSubject.onNext(NavigationEvent.Dashboard)
        } else {
            showDemoUserAlertSubject.onNext(Unit)
        }
    }

    fun refresh() {
        fetchNotifications()
    }

    fun requestScrollUp() {
        // The scroll-up event is emitted only after a successful first-page response, once the
        // items and state are updated.
        fetchNotifications(onSuccess = {
            scrollUpSubject.onNext(Unit)
        })
    }

    fun openSettings() {
        navigationSubject.onNext(NavigationEvent.Close)
    }

    // The first page reports to the screen state, further pages to the load-more state
    private fun selectStateSubject(page: Int?) =
        when (page) {
            null -> getNotificationsStateSubject
            else -> loadMoreNotificationsStateSubject
        }

    /**
     * A null page asks for the first page and reports to the screen state. A number means
     * load-more.
     */
    private fun fetchNotifications(
        page: Int? = null,
        onSuccess: (() -> Unit)? = null,
    ) {
        networkManager.getNotifications(page)
            .compose(SchedulerFactory.create())
            .doOnSubscribe { selectStateSubject(page).onNext(UiState.Loading) }
            .handleNonNetworkErrorSingle { error ->
                timber.log.Timber.e(error)
                // Only page fetches reset the flag, because only loadMore sets it.
                if (page != null) isLoading = false
                selectStateSubject(page).onNext(UiState.Error)
            }
            .handleNetworkErrorMaybe { error ->
                timber.log.Timber.d(error)
                if (page != null) isLoading = false
                selectStateSubject(page).onNext(UiState.Offline)
            }
            .subscribe { response ->
                dispatchResponse(page, response)
                onSuccess?.invoke()
            }.addToComposite(disposables)
    }

    private fun dispatchResponse(
        page: Int?,
        response: NotificationsResponse,
    ) {
        if (page == null) {
            onFirstPageSuccess(response)
        } else {
            onLoadMoreSuccess(response)
        }
    }

    /**
     * The page counter is increased by one, not read from meta, so this assumes the response was
     * for currentPage + 1.
     */
    private fun onLoadMoreSuccess(response: NotificationsResponse) {
        isLoading = false
        mutableNotifications.addAll(response.notifications)
        paginationMetadata = response.meta
        response.links
        currentPage++
        loadMoreNotificationsStateSubject.onNext(UiState.Done)
    }

    private fun onFirstPageSuccess(response: NotificationsResponse) {
        // Resetting before adding makes a refresh replace the items, so Empty reflects this
        // response alone.
        resetPagination()
        mutableNotifications.addAll(response.notifications)
        paginationMetadata = response.meta
        response.links
        // Every successful first-page load resets the badge count and clears the highlight.
        clearBadge()
        if (mutableNotifications.isEmpty()) {
            getNotificationsStateSubject.onNext(UiState.Empty)
        } else {
            getNotificationsStateSubject.onNext(UiState.Done)
        }
    }

    private fun resetPagination() {
        mutableNotifications.clear()
        currentPage = 1
    }

    private fun clearBadge() {
        badgeCountNotifier.resetBadgeCount()
        badgeHighlighted = false
    }

    /**
     * Nothing happens for a notification without a destination. Company and project ids are
     * converted with toInt(), and the other types pass the id unchanged.
     */
    fun openNotification(notification: Notification) {
        notification.destination?.let { destination ->
            val event =
                when (destination) {
                    NotificationDestinationType.EVENT -> NavigationEvent.EventDetails(notification.destinationId)
                    NotificationDestinationType.NEWS -> NavigationEvent.NewsDetails(notification.destinationId)
                    NotificationDestinationType.COMPANY -> NavigationEvent.CompanyDetails(notification.destinationId.toInt())
                    NotificationDestinationType.RELATIONS -> NavigationEvent.Relations
                    NotificationDestinationType.FUND -> NavigationEvent.FundDetails(notification.destinationId)
                    NotificationDestinationType.STARTUP -> NavigationEvent.StartupDetails(notification.destinationId)
                    NotificationDestinationType.PROJECT -> NavigationEvent.ProjectDetails(notification.destinationId.toInt())
                    NotificationDestinationType.FUND_MANAGER -> NavigationEvent.FundManagerDetails(notification.destinationId)
                    else -> null
                }

            // Destination types outside the when produce null and send no event.
            event?.let(navigationSubject::onNext)
        }
    }
}
