/*
 * Holds the state for the requests screen: a paged, searchable, status-filtered list of request
 * tiles, plus cancelling the selected request. Each screen event goes to a private subject and is
 * exposed read-only through a hidden Observable. fetchRequests is the single loading path. It
 * reports to requestsState for a full reload and to loadMoreState for a next page, then replaces
 * or extends the requests set and paginationMetadata. markInitialized must run first, since it
 * starts the first fetch and the subscriptions that relay activations and debounced filter
 * refreshes.
 */
package com.lanvilor.android.ui.requests

import app.main.util.addToComposite
import app.rx2.SchedulerFactory
import app.network.api.UiState
import app.network.api.ApiServiceFacade
import com.lanvilor.android.network.helpers.ApiConstants
import com.lanvilor.android.network.model.base.Meta
import com.lanvilor.android.network.model.requests.RequestStatus
import com.lanvilor.android.network.model.requests.RequestTile
import com.lanvilor.android.network.model.requests.RequestsResponse
import ui.base.viewmodel.BaseViewModel
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import com.lanvilor.android.app.ErrorLogger
import java.util.concurrent.TimeUnit
import app.rx.handleNonNetworkErrorSingle
import app.rx.handleNetworkErrorMaybe

class RequestsViewModel(
  private val networkManager: ApiServiceFacade,
  private val requestActivatedNotifier: ActivatedRequestRelay
) : BaseViewModel() {

  /**
   * Emits one ResetAction when a cancel call starts, then one result action.
   */
  private val cancelRequestSubject = PublishSubject.create<RequestAction>()
  val cancelRequests: Observable<RequestAction>
    get() = cancelRequestSubject.hide()

  /**
   * A BehaviorSubject, so a new subscriber gets the latest full-load state at once, starting with
   * Done.
   */
  private val getRequestsStateSubject: BehaviorSubject<UiState> = BehaviorSubject
    .createDefault(UiState.Done)
  val requestsState: Observable<UiState>
    get() = getRequestsStateSubject.hide()

  private val loadMoreRequestsStateSubject: PublishSubject<UiState> = PublishSubject.create()
  val loadMoreState: Observable<UiState>
    get() = loadMoreRequestsStateSubject.hide()

  private val navigateToActivateRequestSubject: PublishSubject<Unit> = PublishSubject.create()
  val navigateToActivate: Observable<Unit>
    get() = navigateToActivateRequestSubject.hide()

  private val requestActivatedSubject: PublishSubject<Long> = PublishSubject.create()
  val requestActivated: Observable<Long>
    get() = requestActivatedSubject.hide()

  private val scrollUpSubject = PublishSubject.create<Unit>()
  val scrollUp: Observable<Unit>
    get() = scrollUpSubject.hide()

  /**
   * Set by the first successful response. loadNextPage reads lastPage from it, so it must not be
   * called before then.
   */
  lateinit var paginationMetadata: Meta

  private val refreshSubject = PublishSubject.create<Unit>()

  /**
   * As a set, a tile equal to one already held is not added twice when pages are appended.
   */
  val requests = mutableSetOf<RequestTile>()

  private var currentPage = 1

  private val statusFilters = mutableSetOf<String>()

  /**
   * Each assignment reloads at once from page one and then scrolls up, without the debounce that
   * status filters go through.
   */
  var searchText: String = ""
    set(newText) {
      field = newText
      refreshAndScrollUp()
    }

  var selectedRequest: RequestTile? = null

  private var loadingMore = false

  /**
   * The filter refresh subscription starts here, so toggles sent earlier go through the
   * PublishSubject with no subscriber and are lost.
   */
  override fun markInitialized() {
    super.markInitialized()

    fetchRequests()

    requestActivatedNotifier.observe()
      .hide()
      .compose(SchedulerFactory.create())
      .subscribe {
        requestActivatedSubject.onNext(it)
      }.addToComposite(disposables)

    // Toggles arriving within 500 ms of each other cause one reload. For example, three quick taps
    // trigger one fetch.
    refreshSubject
      .debounce(500, TimeUnit.MILLISECONDS)
      .compose(SchedulerFactory.create())
      .subscribe {
        refreshAndScrollUp()
      }.addToComposite(disposables)
  }

  /**
   * The scroll-up event is emitted only after a successful reload, so the list moves to the top
   * once the new data is there.
   */
  private fun refreshAndScrollUp() = fetchRequests { scrollUpSubject.onNext(Unit) }

  fun refreshRequests() {
    fetchRequests()
  }

  fun navigateToActivate() {
    navigateToActivateRequestSubject.onNext(Unit)
  }

  fun cancelSelectedRequest() {
    cancelRequest()
  }

  /**
   * The loadingMore flag allows only one next-page fetch at a time, and is cleared when that fetch ends.
   * With currentPage 2 and lastPage 3, page 3 is fetched. With lastPage 2, nothing is fetched.
   */
  fun loadNextPage() {
    if (loadingMore) return

    val nextPage = currentPage + 1
    if (nextPage > paginationMetadata.lastPage) return

    loadingMore = true
    fetchRequests(nextPage)
  }

  /**
   * Does nothing when no request is selected.
   */
  private fun cancelRequest() {
    selectedRequest?.let { requestTile ->
      networkManager.cancelRequest(requestTile.shareholderId)
        .compose(SchedulerFactory.create())
        .doOnSubscribe {
          cancelRequestSubject.onNext(RequestAction.ResetAction)
        }.handleNonNetworkErrorSingle { cause ->
          ErrorLogger.log(cause)

          // A not-found reply is reported as already cancelled. Any other error passed to this
          // handler emits LoadingAction.
          if (cause.response?.code() == ApiConstants.notFoundStatusCode) {
            cancelRequestSubject.onNext(RequestAction.AlreadyCancelledAction)
          } else {
            cancelRequestSubject.onNext(RequestAction.LoadingAction)
          }
        }.handleNetworkErrorMaybe { cause ->
          ErrorLogger.log(cause)
          cancelRequestSubject.onNext(RequestAction.FailureAction)
        }
        .subscribe {
          cancelRequestSubject.onNext(RequestAction.CancelledAction)
        }.addToComposite(disposables)
    }
  }

  private fun resetPagination() {
    requests.clear()
    currentPage = 1
  }

  /**
   * A null page means a full reload: the first-page request, with results that replace everything.
   * A number means that page is appended. onComplete runs only after a successful response.
   */
  private fun fetchRequests(page: Int? = null, onComplete: (() -> Unit)? = null) {
    val request = networkManager.getRequests(page, searchText, statusFilters)
      .compose(SchedulerFactory.create())
      .doFinally { if (page != null) loadingMore = false }
      .doOnSubscribe {
        // The same page test is used in every stage, so loading, error and offline states go to
        // the stream that matches the kind of fetch.
        page?.let {
          loadMoreRequestsStateSubject
        } ?: run {
          getRequestsStateSubject
        }.onNext(UiState.Loading)
      }.handleNonNetworkErrorSingle { cause ->
        ErrorLogger.log(cause)

        page?.let {
          loadMoreRequestsStateSubject
        } ?: run {
          getRequestsStateSubject
        }.onNext(UiState.Content)
      }.handleNetworkErrorMaybe { cause ->
        ErrorLogger.log(cause)

        page?.let {
          loadMoreRequestsStateSubject
        } ?: run {
          getRequestsStateSubject
        }.onNext(UiState.Offline)
      }
      .subscribe { response ->
        page?.let {
          // appendPage and replacePage also post Done to their own state stream.
          appendPage(response)
        } ?: run {
          replacePage(response)
        }

        onComplete?.invoke()
      }
    request.addToComposite(disposables)
  }

  /**
   * Pagination is reset only once the new first page has arrived, so the old tiles stay until
   * then.
   */
  private fun replacePage(response: RequestsResponse) {
    resetPagination()

    requests.addAll(response.data)

    paginationMetadata = response.meta
    // Links are read but not kept
    response.links
    getRequestsStateSubject.onNext(UiState.Done)
  }

  /**
   * currentPage only advances when a page actually arrives, so a failed next-page fetch can be
   * retried for the same page.
   */
  private fun appendPage(response: RequestsResponse) {
    loadingMore = false
    requests.addAll(response.data)

    paginationMetadata = response.meta
    // Links are read but not kept
    response.links

    currentPage++
    loadMoreRequestsStateSubject.onNext(UiState.Done)
  }

  /**
   * Adds the status's server name if absent or removes it if present. For example, toggling
   * PENDING twice leaves the filters as they were.
   */
  fun toggleStatusFilter(requestStatus: RequestStatus) {
    val serverName = requestStatus.serverName
    if (statusFilters.contains(serverName)) {
      statusFilters.remove(serverName)
    } else {
      statusFilters.add(serverName)
    }

    refreshSubject.onNext(Unit)
  }
}
