/*
 * Backs a fund's about screen by fetching the fund's about section, then the about section of its
 * manager, and publishing the pair with a UiState stream for loading and failure. Follow and
 * unfollow requests publish Pending, result or failure states to the shared
 * FundFollowingStateRelay. The view does not get those states directly: it gets whatever the
 * relay's stateObservable emits, forwarded by this class. A notifier for sent investor requests,
 * keyed by fundId, drives the signal that hides the assign button. Every subscription is added to
 * the inherited disposables.
 */
package app.fund.about

import app.funds.list.FundFollowingState
import app.funds.list.FundFollowingStateRelay
import app.main.util.addToComposite
import app.rx.handleNonNetworkErrorSingle
import app.rx2.SchedulerFactory
import app.network.api.UiState
import app.network.api.ApiServiceFacade
import ui.base.viewmodel.BaseViewModel
import com.lanvilor.android.app.AppPreferences
import com.lanvilor.android.network.helpers.ApiConstants
import com.lanvilor.android.network.helpers.RetrofitException
import com.lanvilor.android.network.model.fundmanagers.WelleRioAboutSectionResponse
import com.lanvilor.android.network.model.fundmanagers.TermsAndConditions
import com.lanvilor.android.network.model.funds.FundAboutSectionResponse
import com.lanvilor.android.ui.assigninvestor.RequestSentNotifier
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import com.lanvilor.android.app.ErrorLogger
import app.rx.handleNetworkErrorMaybe

class FundPresenter(private val networkManager: ApiServiceFacade,
                              val fundId: Int,
                              private val configuration: AppPreferences,
                              private val fundFollowingStateChangedNotifier: FundFollowingStateRelay) : BaseViewModel() {

    /**
     * It starts equal to fundId and only this class may reassign it, which it never does; every
     * request here uses fundId.
     */
    var currentFundId: Int = fundId
        private set

    /**
     * Reading this before a load has succeeded throws UninitializedPropertyAccessException.
     */
    lateinit var fundName: String
    var termsAndConditions: TermsAndConditions? = null
    private var isFollowed = false
    /**
     * Seeded with Done, so a subscriber gets Done before any load starts and the latest state
     * after that.
     */
    private val getFundBasicInfoStateSubject = BehaviorSubject.createDefault<UiState>(UiState.Done)
    /**
     * It has no seed, so subscribers get nothing until the first load succeeds, then the most
     * recent pair.
     */
    private val provideFundBasicInfoSubject = BehaviorSubject.create<Pair<FundAboutSectionResponse, WelleRioAboutSectionResponse>>()
    /**
     * Unlike the other subjects it replays nothing, so a view subscribing late misses earlier
     * following states.
     */
    private val changeFundFollowingStateSubject = PublishSubject.create<FundFollowingState>()
    /**
     * Replays its last signal, so a view that subscribes after the request was sent still hides
     * the button.
     */
    private val hideAssignAsShareholderButtonSubject = BehaviorSubject.create<Unit>()
    private val assignAsInvestorRequestSentNotifier = RequestSentNotifier.getInstance()

    /**
     * hide() returns a plain Observable, so callers cannot push states into the subject.
     */
    val fundBasicInfoState: Observable<UiState>
        get() = getFundBasicInfoStateSubject.hide()

    val fundAboutState: Observable<Pair<FundAboutSectionResponse, WelleRioAboutSectionResponse>>
        get() = provideFundBasicInfoSubject.hide()

    val changeFollowingStateObservable: Observable<FundFollowingState>
        get() = changeFundFollowingStateSubject.hide()

    val assignAsShareholderHideState: Observable<Unit>
        get() = hideAssignAsShareholderButtonSubject.hide()

    val isDemoUser : Boolean
        get() = configuration.isDemoUser

    /**
     * Both loads are started before the base class marks the model as initialized.
     */
    override fun markInitialized() {
        loadFundAbout()
        observeFollowingState()
        super.markInitialized()
    }

    private fun loadFundAbout() {
        // The manager request starts only after the fund request succeeds, because it needs
        // fundManagerId from that response; a failure in either request reaches the same error
        // handlers.
        val disposable = networkManager.getFundAbout(fundId)
            .flatMap { fundAbout ->
                networkManager.getFundManagerAbout(fundAbout.fundManagerId)
                        .map(FundWithManagerMapper(fundAbout))
            }
            .compose(SchedulerFactory.create())
            .doOnSubscribe { getFundBasicInfoStateSubject.onNext(UiState.Loading) }
            .handleNonNetworkErrorSingle { error: RetrofitException ->
                ErrorLogger.log(error)
                // A "not found" response gets its own state, every other failure the generic one
                val status = error.response?.code()
                // If there is no HTTP response the status is null, so the else branch runs.
                if (status == ApiConstants.notFoundStatusCode)
                    getFundBasicInfoStateSubject.onNext(UiState.Success)
                else
                    getFundBasicInfoStateSubject.onNext(UiState.Content)
            }
            .handleNetworkErrorMaybe { error: RetrofitException ->
                ErrorLogger.log(error)
                getFundBasicInfoStateSubject.onNext(UiState.Offline)
            }
            .subscribe { aboutToUiData ->
                isFollowed = aboutToUiData.first.isFollowed
                fundName = aboutToUiData.first.name
                termsAndConditions = aboutToUiData.first.termsAndConditions

                setBackground(aboutToUiData.first.background)

                updateAboutState(aboutToUiData)
            }

        disposable.addToComposite(disposables)
    }

    private fun observeFollowingState() {
        // This forwards every state the relay emits to the view, with no filtering by fundId.
        val stateDisposable = fundFollowingStateChangedNotifier.stateObservable
                .compose(SchedulerFactory.create())
                .subscribe {
                    changeFundFollowingStateSubject.onNext(it)
                }

        stateDisposable.addToComposite(disposables)

        val investorDisposable = assignAsInvestorRequestSentNotifier.observeRequestSent(fundId)
                .compose(SchedulerFactory.create())
                .subscribe {
                    hideAssignAsShareholderButtonSubject.onNext(Unit)
                }

        investorDisposable.addToComposite(disposables)
    }

    fun followFund() {
        // Pending is published when the request is subscribed. A non-network failure publishes
        // Unfollowed, and a network failure publishes Error.
        val disposable = networkManager.followFund(fundId)
            .compose(SchedulerFactory.create())
            .doOnSubscribe { fundFollowingStateChangedNotifier.publishState(FundFollowingState.Pending(fundId)) }
            .handleNonNetworkErrorSingle { error: RetrofitException ->
                ErrorLogger.log(error)
                fundFollowingStateChangedNotifier.publishState(FundFollowingState.Unfollowed(fundId))
            }
            .handleNetworkErrorMaybe { error: RetrofitException ->
                ErrorLogger.log(error)
                fundFollowingStateChangedNotifier.publishState(FundFollowingState.Error(fundId))
            }
            .subscribe {
                // Must run before the publish below, which reads isFollowed; the published value
                // is therefore true.
                setFollowed(true)
                fundFollowingStateChangedNotifier.publishState(FundFollowingState.FollowingChanged(fundId, isFollowed))
            }

        disposable.addToComposite(disposables)
    }

    fun unfollowFund() {
        // Mirrors followFund, including the same failure states, but sets isFollowed to false on
        // success.
        val disposable = networkManager.unfollowFund(fundId)
            .compose(SchedulerFactory.create())
            .doOnSubscribe { fundFollowingStateChangedNotifier.publishState(FundFollowingState.Pending(fundId)) }
            .handleNonNetworkErrorSingle { error: RetrofitException ->
                ErrorLogger.log(error)
                fundFollowingStateChangedNotifier.publishState(FundFollowingState.Unfollowed(fundId))
            }
            .handleNetworkErrorMaybe { error: RetrofitException ->
                ErrorLogger.log(error)
                fundFollowingStateChangedNotifier.publishState(FundFollowingState.Error(fundId))
            }
            .subscribe {
                setFollowed(false)
                fundFollowingStateChangedNotifier.publishState(FundFollowingState.FollowingChanged(fundId, isFollowed))
            }

        disposable.addToComposite(disposables)
    }

    fun isFollowed(): Boolean {
        return isFollowed
    }

    /**
     * Loading and the follow and unfollow calls overwrite this value. Because it is public, a
     * caller's value holds only until the next of those completes.
     */
    fun setFollowed(followed: Boolean) {
        this.isFollowed = followed
    }

    fun setBackground(background: String?) {
    }

    private fun updateAboutState(aboutToUiData: Pair<FundAboutSectionResponse, WelleRioAboutSectionResponse>) {
        // Done goes out before the data, so a view sees loading end before it renders the pair.
        getFundBasicInfoStateSubject.onNext(UiState.Done)
        provideFundBasicInfoSubject.onNext(aboutToUiData)
    }
}
