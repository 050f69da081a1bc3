/*
 * Loads one startup's about section and exposes it, its loading state, follow-state changes and an
 * assign-button hide signal as read-only Rx streams. markInitialized starts the load and
 * subscribes to two shared notifiers. Follow and unfollow calls publish their progress to the
 * shared StartupFollowingStateHolder, which this presenter also observes and relays through
 * followingStateObservable. isFollowed, startupName and background are written only from
 * subscriber callbacks, and every subscription is added to disposables.
 */
package app.startup.detail

import app.network.api.UiState
import app.network.api2.StartupService
import app.startups.StartupFollowingState
import app.startups.StartupFollowingStateHolder
import ui.base.viewmodel.BaseViewModel
import app.main.util.addToComposite
import app.rx.handleNonNetworkErrorSingle
import app.rx2.SchedulerFactory
import com.lanvilor.android.app.AppPreferences
import com.lanvilor.android.network.helpers.ApiConstants
import com.lanvilor.android.network.helpers.RetrofitException
import com.lanvilor.android.network.model.startups.StartupAboutSectionResponse
import com.lanvilor.android.ui.assigninvestor.RequestSentNotifier
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import timber.log.Timber
import app.rx.handleNetworkErrorMaybe

class StartupDetailPresenter(
    private val startupsService: StartupService,
    val startupId: Int,
    private val configuration: AppPreferences,
    private val startupFollowingStateChangedNotifier: StartupFollowingStateHolder
) : BaseViewModel() {

    /**
     * Stays false until getStartup delivers a response or a follow or unfollow request completes.
     */
    var isFollowed: Boolean = false
    var background: String? = null
    /**
     * lateinit: reading it before getStartup delivers a response throws
     * UninitializedPropertyAccessException.
     */
    lateinit var startupName: String

    /**
     * Seeded with Done, so a view that subscribes late still receives the most recent state.
     */
    private val getStartupBasicInfoStateSubject = BehaviorSubject.createDefault<UiState>(UiState.Done)
    /**
     * A subscriber sees only states emitted after it subscribes; nothing is replayed.
     */
    private val changeStartupFollowingStateSubject = PublishSubject.create<StartupFollowingState>()
    private val provideStartupBasicInfoSubject = BehaviorSubject.create<StartupAboutSectionResponse>()
    private val hideAssignAsShareholderButtonSubject = BehaviorSubject.create<Unit>()

    val followingStateObservable: Observable<StartupFollowingState> get() = changeStartupFollowingStateSubject.hide()

    val basicInfoStateObservable: Observable<UiState> get() = getStartupBasicInfoStateSubject.hide()

    private val assignAsInvestorRequestSentNotifier = RequestSentNotifier.getInstance()
    val hideAssignButtonObservable: Observable<Unit> get() = hideAssignAsShareholderButtonSubject.hide()
    val currentStartupId: Int get() = startupId

    val basicInfoObservable: Observable<StartupAboutSectionResponse> get() = provideStartupBasicInfoSubject.hide()

    val isDemoUser: Boolean get() = configuration.isDemoUser

    /**
     * Each call starts another request and another set of notifier subscriptions before the base
     * class is marked initialized.
     */
    override fun markInitialized() {
        loadStartupDetails()

        bindStreams()
        super.markInitialized()
    }

    private fun loadStartupDetails() {
        // doOnSubscribe emits Loading before the request. Other failures are logged: 404 maps to
        // Success, other non-network failures to Content, and network failures to Offline.
        startupsService.getStartup(startupId)
            .compose(SchedulerFactory.create())
            .doOnSubscribe { getStartupBasicInfoStateSubject.onNext(UiState.Loading) }
            .handleNonNetworkErrorSingle { error: RetrofitException ->
                Timber.e(error)

                // If response is null, the safe call yields null, which never equals the status
                // code, so that case goes to the else branch.
                if (error.response?.code() == ApiConstants.notFoundStatusCode) {
                    getStartupBasicInfoStateSubject.onNext(UiState.Success)
                } else {
                    getStartupBasicInfoStateSubject.onNext(UiState.Content)
                }
            }
            .handleNetworkErrorMaybe { error: RetrofitException ->
                Timber.e(error)
                getStartupBasicInfoStateSubject.onNext(UiState.Offline)
            }
            .subscribe { response: StartupAboutSectionResponse ->
                this.isFollowed = response.isFollowed
                this.startupName = response.name
                this.background = response.background
                publishAboutSection(response)
            }
            .addToComposite(disposables)
    }

    private fun bindStreams() {
        // Relays every state from the shared holder onto followingStateObservable, including
        // states published by this presenter's own follow and unfollow calls.
        startupFollowingStateChangedNotifier.observeState()
            .compose(SchedulerFactory.create())
            .subscribe { state: StartupFollowingState ->
                changeStartupFollowingStateSubject.onNext(state)
            }
            .addToComposite(disposables)

        // Scoped to this startupId, so requests for other startups do not hide the button.
        assignAsInvestorRequestSentNotifier.observeRequestSent(startupId)
            .compose(SchedulerFactory.create())
            .subscribe { hideAssignAsShareholderButtonSubject.onNext(Unit) }
            .addToComposite(disposables)
    }

    /**
     * Publishes Following as soon as the request is subscribed. A non-network error publishes
     * NotFollowing and a network error publishes Pending. On success, isFollowed becomes true and
     * FollowChanged(startupId, true) is published.
     */
    fun followStartup() {
        startupsService.followStartup(startupId)
            .compose(SchedulerFactory.create())
            .doOnSubscribe {
                startupFollowingStateChangedNotifier.publishState(StartupFollowingState.Following(startupId))
            }
            .handleNonNetworkErrorSingle { error: RetrofitException ->
                Timber.e(error)
                startupFollowingStateChangedNotifier.publishState(StartupFollowingState.NotFollowing(startupId))
            }
            .handleNetworkErrorMaybe { error: RetrofitException ->
                Timber.e(error)
                startupFollowingStateChangedNotifier.publishState(StartupFollowingState.Pending(startupId))
            }
            .subscribe {
                isFollowed = true
                startupFollowingStateChangedNotifier.publishState(StartupFollowingState.FollowChanged(startupId, isFollowed))
            }
            .addToComposite(disposables)
    }

    /**
     * The success path sets isFollowed to false and publishes FollowChanged(startupId, false).
     */
    fun unfollowStartup() {
        startupsService.unfollowStartup(startupId)
            .compose(SchedulerFactory.create())
            .doOnSubscribe {
                startupFollowingStateChangedNotifier.publishState(StartupFollowingState.Following(startupId))
            }
            .handleNonNetworkErrorSingle { error ->
                Timber.e(error)
                startupFollowingStateChangedNotifier.publishState(StartupFollowingState.NotFollowing(startupId))
            }
            .handleNetworkErrorMaybe { error ->
                Timber.e(error)
                startupFollowingStateChangedNotifier.publishState(StartupFollowingState.Pending(startupId))
            }
            .subscribe {
                isFollowed = false
                startupFollowingStateChangedNotifier.publishState(StartupFollowingState.FollowChanged(startupId, isFollowed))
            }
            .addToComposite(disposables)
    }

    /**
     * Done is emitted before the response, so a state observer sees loading end before the content
     * is pushed.
     */
    private fun publishAboutSection(response: StartupAboutSectionResponse) {
        getStartupBasicInfoStateSubject.onNext(UiState.Done)
        provideStartupBasicInfoSubject.onNext(response)
    }
}
