/*
 * Loads the about section for one fund manager id and publishes both the loading state and the
 * response to views through Rx subjects. markInitialized starts the load and subscribes to two
 * shared notifiers; every subscription is added to disposables. The load's success path fills
 * isFollowed, welleRioName, termsAndConditions and background before the response is published.
 * followWelleRio and unfollowWelleRio report each step of their request to the shared
 * following-state store, whose stream observeNotifiers relays into followingStateSubject.
 */
package app.wellerio.about

import app.fundmanager.follow.FundManagerFollowingState
import app.fundmanager.follow.FundManagerFollowingStateStore
import app.main.util.addToComposite
import app.rx.handleNonNetworkErrorSingle
import app.rx2.SchedulerFactory
import app.network.api.ApiServiceFacade
import app.network.api.UiState
import com.lanvilor.android.app.AppPreferences
import com.lanvilor.android.network.helpers.ApiConstants
import com.lanvilor.android.network.helpers.RetrofitException
import com.lanvilor.android.network.model.fundmanagers.WelleRioAboutSectionResponse
import com.lanvilor.android.network.model.fundmanagers.TermsAndConditions
import com.lanvilor.android.ui.assigninvestor.RequestSentNotifier
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import ui.base.viewmodel.BaseViewModel
import timber.log.Timber
import app.rx.handleNetworkErrorMaybe

class WelleRioAboutPresenter(
        private val networkManager: ApiServiceFacade,
        private val welleRioId: Int,
        configuration: AppPreferences,
        private val welleRioFollowingStateChangedNotifier: FundManagerFollowingStateStore,
        private val assignAsInvestorRequestSentNotifier: RequestSentNotifier
) : BaseViewModel() {

    /**
     * Seeded with Done, so a view that subscribes before markInitialized receives Done at once
     * rather than nothing.
     */
    private val basicInfoStateSubject: BehaviorSubject<UiState> = BehaviorSubject
            .createDefault(UiState.Done)
    /**
     * Being a BehaviorSubject, it replays the last loaded response to views that subscribe after
     * the load finished.
     */
    private val aboutSubject: BehaviorSubject<WelleRioAboutSectionResponse> = BehaviorSubject.create()

    /**
     * A PublishSubject delivers only the states emitted after a view subscribes; earlier states
     * are not replayed.
     */
    private val followingStateSubject: PublishSubject<FundManagerFollowingState> = PublishSubject.create()

    /**
     * Emits Unit each time the notifier reports a request sent for this id; the last emission is
     * kept for later subscribers.
     */
    private val assignInvestorSubject: BehaviorSubject<Unit> = BehaviorSubject.create()

    var isFollowed: Boolean = false

    val currentWelleRioId: Int = welleRioId

    var termsAndConditions: TermsAndConditions? = null

    /**
     * hide() keeps callers from casting the result back to a subject and pushing their own values.
     */
    fun getWelleRioBasicInfoState(): Observable<UiState> = basicInfoStateSubject.hide()

    fun getAboutSection(): Observable<WelleRioAboutSectionResponse> = aboutSubject.hide()

    fun getFollowingStateChanges(): Observable<FundManagerFollowingState> = followingStateSubject.hide()

    private fun loadWelleRioAbout() {
        // Loading is emitted on subscribe; each error lambda below sets its own state, and success
        // goes through publishAboutSection, which emits Done.
        networkManager.getFundManagerAbout(welleRioId)
                .compose(SchedulerFactory.create())
                .doOnSubscribe { basicInfoStateSubject.onNext(UiState.Loading) }
                .handleNonNetworkErrorSingle {
                    Timber.e(it)
                    // a "not found" status code is reported separately from other failures
                    if (it.response?.code() == ApiConstants.notFoundStatusCode) {
                        basicInfoStateSubject.onNext(UiState.Success)
                    } else {
                        basicInfoStateSubject.onNext(UiState.Content)
                    }
                }
                .handleNetworkErrorMaybe {
                    Timber.e(it)
                    basicInfoStateSubject.onNext(UiState.Offline)
                }
                .subscribe {
                    // These fields are set before publishAboutSection runs, so a view reacting to
                    // the emitted response can already read them.
                    isFollowed = it.isFollowed
                    welleRioName = it.name
                    termsAndConditions = it.termsAndConditions
                    background = it.background
                    publishAboutSection(it)
                }
                .addToComposite(disposables)

    }

    private fun observeNotifiers() {
        welleRioFollowingStateChangedNotifier.observeState()
                .compose(SchedulerFactory.create())
                .subscribe {
                    followingStateSubject.onNext(it)
                }.addToComposite(disposables)

        // Only request-sent events for this presenter's id are observed.
        assignAsInvestorRequestSentNotifier.observeRequestSent(welleRioId)
                .compose(SchedulerFactory.create())
                .subscribe {
                    assignInvestorSubject.onNext(Unit)
                }.addToComposite(disposables)
    }

    /**
     * Both the load and the notifier subscriptions start here, before the base class records
     * initialization; calling it again starts a second load and duplicate subscriptions.
     */
    override fun markInitialized() {
        loadWelleRioAbout()
        observeNotifiers()
        super.markInitialized()
    }

    /**
     * Done is emitted before the data, so views leave their loading state before the content
     * arrives.
     */
    private fun publishAboutSection(aboutSectionResponse: WelleRioAboutSectionResponse) {
        basicInfoStateSubject.onNext(UiState.Done)
        aboutSubject.onNext(aboutSectionResponse)
    }

    var welleRioName: String = ""

    var background: String? = null

    //FOLLOW
    fun followWelleRio() {
        // The state passed to the store changes with each outcome: one state on subscribe,
        // NotFollowing or Unknown on the two error kinds, and Pending carrying followed = true on
        // success.
        networkManager.deleteFundManagerWatch(currentWelleRioId)
                .compose(SchedulerFactory.create())
                .doOnSubscribe { welleRioFollowingStateChangedNotifier.updateState(FundManagerFollowingState.Following(currentWelleRioId)) }
                .handleNonNetworkErrorSingle {
                    Timber.e(it)
                    welleRioFollowingStateChangedNotifier.updateState(FundManagerFollowingState.NotFollowing(currentWelleRioId))
                }
                .handleNetworkErrorMaybe {
                    Timber.e(it)
                    welleRioFollowingStateChangedNotifier.updateState(FundManagerFollowingState.Unknown(currentWelleRioId))
                }
                .subscribe {
                    // isFollowed is set first so the Pending state below carries the new value.
                    isFollowed = true
                    welleRioFollowingStateChangedNotifier.updateState(FundManagerFollowingState.Pending(currentWelleRioId,
                            followed = isFollowed))
                }
                .addToComposite(disposables)
    }

    fun unfollowWelleRio() {
        networkManager.unfollowFundManager(currentWelleRioId)
                .compose(SchedulerFactory.create())
                .doOnSubscribe { welleRioFollowingStateChangedNotifier.updateState(FundManagerFollowingState.Following(currentWelleRioId)) }
                .handleNonNetworkErrorSingle {
                    Timber.e(it)
                    welleRioFollowingStateChangedNotifier.updateState(FundManagerFollowingState.NotFollowing(currentWelleRioId))
                }
                .handleNetworkErrorMaybe {
                    Timber.e(it)
                    welleRioFollowingStateChangedNotifier.updateState(FundManagerFollowingState.Unknown(currentWelleRioId))
                }
                .subscribe {
                    // As in followWelleRio, the flag changes only on success, so a failed request
                    // leaves isFollowed as it was.
                    isFollowed = false
                    welleRioFollowingStateChangedNotifier.updateState(FundManagerFollowingState.Pending(currentWelleRioId,
                            followed = isFollowed))

                }
                .addToComposite(disposables)
    }
}
