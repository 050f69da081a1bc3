/*
 * View model for a company's about section. markInitialized loads the about data for companyId and
 * starts relaying follow-state and shareholder-request events. Load progress is published through
 * companyBasicInfoState and the data through provideCompanyBasicInfo. Follow and unfollow publish
 * Pending, then Failed, Reverted or Succeeded to a shared notifier, whose stream comes back
 * through changeFollowingStateObservable. isFollowed, companyName and background are filled from
 * the loaded response, and every subscription is added to disposables.
 */
package app.companydetails

import ui.base.viewmodel.BaseViewModel
import app.main.util.addToComposite
import app.rx2.SchedulerFactory
import app.companies.list.CompanyFollowingState
import app.companies.list.CompanyFollowingStateNotifier
import app.di.watchlist.RefreshTrigger
import app.network.api.UiState
import app.network.api.ApiServiceFacade
import com.lanvilor.android.app.AppPreferences
import com.lanvilor.android.network.helpers.ApiConstants
import com.lanvilor.android.network.model.companies.CompanyAboutSectionResponse
import com.lanvilor.android.ui.assignshareholder.AssignShareholderRequestNotifier
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import timber.log.Timber
import app.rx.handleNonNetworkErrorSingle
import app.rx.handleNetworkErrorMaybe

class CompanyAboutPresenter constructor(
    private val networkManager: ApiServiceFacade,
    private val companyId: Int,
    private val configuration: AppPreferences,
    private val companyFollowingStateChangedNotifier: CompanyFollowingStateNotifier,
    private val refreshAfterCompanyFollowedStateChangedNotifier: RefreshTrigger,
    private val assignAsShareholderRequestSentNotifier: AssignShareholderRequestNotifier
) : BaseViewModel() {

    /**
     * Holds the latest load state, so a view that subscribes late still gets it; the state is Done
     * before any load.
     */
    private val getCompanyBasicInfoStateSubject = BehaviorSubject.createDefault<UiState>(UiState.Done)

    /**
     * Has no default, so subscribers get nothing until a load succeeds and then get the latest
     * response.
     */
    private val provideCompanyBasicInfoSubject = BehaviorSubject.create<CompanyAboutSectionResponse>()

    /**
     * Replays nothing, so follow states relayed before the view subscribes are lost to it.
     */
    private val changeCompanyFollowingStateSubject = PublishSubject.create<CompanyFollowingState>()

    /**
     * Keeps its last emission, so a view that subscribes after a request was sent still hides the
     * button.
     */
    private val hideAssignAsShareholderButtonSubject = BehaviorSubject.create<Unit>()

    private var isFollowed = false

    /**
     * Reading this before a successful load throws UninitializedPropertyAccessException.
     */
    lateinit var companyName: String

    private var background: String? = null

    private var displayedCompanyId = companyId

    /**
     * The load and the relays start before the base class marks the model initialized.
     */
    override fun markInitialized() {
        loadCompanyAboutSection()
        observeStateChanges()
        super.markInitialized()
    }

    fun followCompany() {
        // Pending is published on subscribe, before the request completes. An error publishes
        // Failed or Reverted and leaves isFollowed unchanged.
        networkManager.followCompany(companyId)
                .compose(SchedulerFactory.create())
                .doOnSubscribe { companyFollowingStateChangedNotifier.publishState(CompanyFollowingState.Pending(getCompanyId())) }
                .handleNonNetworkErrorSingle {
                    Timber.e(it)
                    companyFollowingStateChangedNotifier.publishState(CompanyFollowingState.Failed(getCompanyId()))
                }
                .handleNetworkErrorMaybe {
                    Timber.e(it)
                    companyFollowingStateChangedNotifier.publishState(CompanyFollowingState.Reverted(getCompanyId()))
                }
                .subscribe {
                    // This must run before the publish, because Succeeded reads isFollowedState,
                    // which is true at that point.
                    setFollowed(true)
                    companyFollowingStateChangedNotifier.publishState(CompanyFollowingState.Succeeded(getCompanyId(), isFollowedState))
                    refreshAfterCompanyFollowedStateChangedNotifier.refresh()
                }
                .addToComposite(disposables)
    }

    fun unfollowCompany() {
        // Mirrors followCompany and also targets companyId rather than displayedCompanyId; on
        // success Succeeded carries false.
        networkManager.unfollowCompany(companyId)
                .compose(SchedulerFactory.create())
                .doOnSubscribe { companyFollowingStateChangedNotifier.publishState(CompanyFollowingState.Pending(getCompanyId())) }
                .handleNonNetworkErrorSingle {
                    Timber.e(it)
                    companyFollowingStateChangedNotifier.publishState(CompanyFollowingState.Failed(getCompanyId()))
                }
                .handleNetworkErrorMaybe {
                    Timber.e(it)
                    companyFollowingStateChangedNotifier.publishState(CompanyFollowingState.Reverted(getCompanyId()))
                }
                .subscribe {
                    setFollowed(false)
                    companyFollowingStateChangedNotifier.publishState(CompanyFollowingState.Succeeded(getCompanyId(), isFollowedState))
                    refreshAfterCompanyFollowedStateChangedNotifier.refresh()
                }
                .addToComposite(disposables)
    }

    /**
     * hide() keeps callers from pushing values into the subject.
     */
    val changeFollowingStateObservable: Observable<CompanyFollowingState> get() = changeCompanyFollowingStateSubject.hide()

    fun getBackground(): String? = background

    fun getDisplayedCompanyId(): Int = displayedCompanyId

    fun getCompanyId(): Int = companyId

    val companyBasicInfoState: Observable<UiState> get() = getCompanyBasicInfoStateSubject.hide()

    val hideAssignButtonState: Observable<Unit> get() = hideAssignAsShareholderButtonSubject.hide()

    val provideCompanyBasicInfo: Observable<CompanyAboutSectionResponse> get() = provideCompanyBasicInfoSubject.hide()

    val isFollowedState: Boolean get() = isFollowed

    val isDemoUser: Boolean get() = configuration.isDemoUser

    fun setBackground(background: String?) {
        this.background = background
    }

    fun setFollowed(followed: Boolean) {
        isFollowed = followed
    }

    private fun loadCompanyAboutSection() {
        // The chain goes Loading on subscribe, then either Done plus the response, or one of the
        // failure states.
        networkManager.getCompanyAbout(companyId)
                .compose(SchedulerFactory.create())
                .doOnSubscribe { getCompanyBasicInfoStateSubject.onNext(UiState.Loading) }
                .handleNonNetworkErrorSingle { error ->
                    Timber.e(error)
                    // A not-found response gets its own state, any other error the generic one
                    val response = error.response
                    // If there is no HTTP response at all, response is null and the state becomes
                    // Error.
                    if (response != null && response.code() == ApiConstants.notFoundStatusCode) {
                        getCompanyBasicInfoStateSubject.onNext(UiState.Success)
                    } else {
                        getCompanyBasicInfoStateSubject.onNext(UiState.Error)
                    }
                }
                .handleNetworkErrorMaybe { error ->
                    Timber.e(error)
                    // Network failures are reported as Offline, not Error.
                    getCompanyBasicInfoStateSubject.onNext(UiState.Offline)
                }
                .subscribe { response ->
                    setFollowed(response.isFollowed)
                    // This is the only place companyName is assigned.
                    companyName = response.name
                    setBackground(response.background)
                    // The fields are set before publishing, so observers that react to the
                    // response can read companyName, background and isFollowedState.
                    publishAboutSection(response)
                }
                .addToComposite(disposables)
    }

    private fun observeStateChanges() {
        // Every state from the notifier is forwarded without filtering by company.
        companyFollowingStateChangedNotifier.observeStateChanges()
                .compose(SchedulerFactory.create())
                .subscribe { changeCompanyFollowingStateSubject.onNext(it) }
                .addToComposite(disposables)
        // Only requests for this companyId hide the button.
        assignAsShareholderRequestSentNotifier.requestSent(companyId)
                .compose(SchedulerFactory.create())
                .subscribe { hideAssignAsShareholderButtonSubject.onNext(Unit) }
                .addToComposite(disposables)
    }

    private fun publishAboutSection(response: CompanyAboutSectionResponse) {
        // Done goes out before the data, so the view leaves its loading state before rendering the
        // response.
        getCompanyBasicInfoStateSubject.onNext(UiState.Done)
        provideCompanyBasicInfoSubject.onNext(response)
    }
}
