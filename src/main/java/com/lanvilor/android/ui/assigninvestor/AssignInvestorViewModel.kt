/*
 * Runs a screen that assigns a person as investor to a fund or startup. It loads that entity's
 * basic info, loads a country list, checks a typed country name against that list, and submits the
 * assignment. Results leave through read-only views of subjects: entity info via
 * provideLegalEntityBasicInfo and screen events via getAssignViewStates. networkManager must be
 * set before any network call, and investorSource before loadBasicInfo. fetchCountries must finish
 * before validateCountry can match anything. Every subscription goes into one CompositeDisposable,
 * which onCleared clears.
 */
package com.lanvilor.android.ui.assigninvestor

import android.content.Context
import androidx.lifecycle.ViewModel
import app.network.api.UiState
import app.network.api.ApiServiceFacade
import app.main.util.addToComposite
import app.rx.handleNonNetworkErrorSingle
import app.rx2.SchedulerUtils
import com.jakewharton.rxrelay2.BehaviorRelay
import com.lanvilor.android.R
import com.lanvilor.android.network.model.AssignAsShareholderErrorResponse
import com.lanvilor.android.network.model.country.Country
import com.lanvilor.android.ui.assigninvestor.InvestorSource.Fund
import com.lanvilor.android.ui.assigninvestor.InvestorSource.Startup
import com.lanvilor.android.ui.assignshareholder.AssignShareholderEvent
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.BehaviorSubject
import timber.log.Timber
import app.rx.handleNetworkErrorMaybe

class AssignInvestorViewModel : ViewModel() {

  private val assignSubject = BehaviorSubject.create<AssignShareholderEvent>()
  /**
   * Starts at Done. loadBasicInfo sets Loading on subscribe, then Done on success, or Content or
   * Offline from its error handlers.
   */
  private val apiStatusSubject = BehaviorSubject.createDefault<UiState>(UiState.Done)
  private val legalEntitySubject = BehaviorSubject.create<InvestorBasicInfo>()
  /**
   * Starts as an empty list so that value!! never fails, even before countries are fetched.
   */
  private var countryList = BehaviorRelay.createDefault<List<Country>>(listOf())
  private val requestSentNotifier = RequestSentNotifier.getInstance()
  private val disposables = CompositeDisposable()

  lateinit var networkManager: ApiServiceFacade

  var investorSource: InvestorSource? = null
  /**
   * Set only when a name matches, so a failed match leaves the previous id, starting at 0.
   */
  var selectedCountryId: Int = 0

  private fun basicInfoSource(): Single<InvestorBasicInfo> {
    // A null source throws here, synchronously inside loadBasicInfo, before any status is emitted.
    return when (val source = investorSource) {
      is Fund -> networkManager.getFundAbout(source.investorId) as Single<InvestorBasicInfo>
      is Startup -> networkManager.getStartupAbout(source.investorId) as Single<InvestorBasicInfo>
      null -> throw IllegalStateException("Invalid investor basic info data source.")
    }
  }

  fun loadBasicInfo() {
    val disposable = basicInfoSource()
        .compose(SchedulerUtils.ioToMain())
        .doOnSubscribe { apiStatusSubject.onNext(UiState.Loading) }
        .handleNonNetworkErrorSingle { throwable ->
          Timber.e(throwable)
          apiStatusSubject.onNext(UiState.Content)
        }
        .handleNetworkErrorMaybe { throwable ->
          Timber.e(throwable)
          apiStatusSubject.onNext(UiState.Offline)
        }
        .subscribe { investorBasicInfo -> publishLegalEntity(investorBasicInfo) }

    disposable.addToComposite(disposables)
  }

  fun provideLegalEntityBasicInfo(): Observable<InvestorBasicInfo> {
    return legalEntitySubject.hide()
  }

  fun getAssignViewStates(): Observable<AssignShareholderEvent> {
    return assignSubject.hide()
  }

  fun fetchCountries() {
    loadCountries()
  }

  private fun loadCountries() {
    networkManager.getCountries()
        .compose(SchedulerUtils.ioToMain())
        .handleNonNetworkErrorSingle { throwable ->
          Timber.e(throwable)
          assignSubject.onNext(AssignShareholderEvent.CountriesUnavailable)
        }
        .handleNetworkErrorMaybe { throwable ->
          Timber.e(throwable)
          assignSubject.onNext(AssignShareholderEvent.GenericError)
        }
        .subscribe { countries ->
          this.countryList.accept(countries)
          // Reads back the list that was just accepted, so screen events and getCountries see the
          // same data.
          assignSubject.onNext(AssignShareholderEvent.CountriesData(this.countryList.value!!))
        }.addToComposite(disposables)
  }

  // Matches the name case-insensitively (ignoring surrounding whitespace) and remembers the country's id.
  private fun selectCountryByName(countryName: String): Boolean {
    // An empty list means the fetch has not succeeded yet or returned nothing, so the screen is
    // told countries are unavailable.
    if (countryList.value!!.isEmpty()) {
      assignSubject.onNext(AssignShareholderEvent.CountriesUnavailable)
      return false
    }

    countryList.value!!.forEach {
      // Only the input is trimmed. For example, "  france " and a stored "France" both compare as
      // "france" and match.
      if (it.countryName.toLowerCase() == countryName.trim().toLowerCase()) {
        selectedCountryId = it.id
        // This returns from selectCountryByName itself, so if names repeat, the first one in the
        // list wins.
        return true
      }
    }

    return false
  }

  fun getCountries(): List<Country> {
    return countryList.value!!
  }

  /**
   * Returns null when the name is valid, otherwise the localized error text. A match also updates
   * selectedCountryId.
   */
  fun validateCountry(countryText: String, context: Context): String? {
    val isValidCountryName = selectCountryByName(countryText)
    val validationError = if (isValidCountryName) {
      null
    } else {
      context.getString(R.string.signup_country_validation)
    }
    return validationError
  }

  fun submitAssignment(
    dataSource: InvestorSource?,
    firstName: String,
    lastName: String,
    phoneNumber: String,
    birthDate: String,
    address: String,
    postCode: String,
    city: String,
    countryId: Int
  ) {

    // The subtype of dataSource decides which id argument is non-null. A null dataSource sends
    // both ids as null.
    val disposable = networkManager
        .assignAsInvestor(
            (dataSource as? Fund)?.fundId,
            (dataSource as? Startup)?.startupId,
            firstName,
            lastName,
            phoneNumber,
            birthDate,
            address,
            postCode,
            city,
            countryId
        )
        .compose(SchedulerUtils.ioToMain())
        .doOnSubscribe { assignSubject.onNext(AssignShareholderEvent.Loading) }
        .handleNonNetworkErrorSingle { throwable ->
          showAssignErrors(throwable.parseErrorBody(AssignAsShareholderErrorResponse::class.java))
        }
        .handleNetworkErrorMaybe { throwable ->
          Timber.e(throwable)
          assignSubject.onNext(AssignShareholderEvent.GenericError)
        }
        .subscribe({ persistSelection() }) { Timber.d(it) }

    disposable.addToComposite(disposables)
  }

  private fun showAssignErrors(body: AssignAsShareholderErrorResponse?) {
    var errorMsgs = ""
    // Joins the string form of each error value with no separator. A null body or null errors
    // gives an empty message.
    body?.errors?.keys?.forEach {
      errorMsgs += body.errors!![it]
    }

    // For a single value printed as "[Bad phone]", the event carries "Bad phone".
    assignSubject.onNext(AssignShareholderEvent.ValidationError(errorMsgs.removeSurrounding("[", "]")))
  }

  private fun persistSelection() {
    // Uses the stored investorSource, not the dataSource passed to submitAssignment, and sends 0
    // when it is null.
    requestSentNotifier.notifyRequestSent(investorSource?.investorId ?: 0)
    assignSubject.onNext(AssignShareholderEvent.AssignSuccess)
  }

  private fun publishLegalEntity(investorBasicInfo: InvestorBasicInfo) {
    // Marks the status Done before the info is published.
    apiStatusSubject.onNext(UiState.Done)
    legalEntitySubject.onNext(investorBasicInfo)
  }

  override fun onCleared() {
    disposables.clear()
    super.onCleared()
  }
}
