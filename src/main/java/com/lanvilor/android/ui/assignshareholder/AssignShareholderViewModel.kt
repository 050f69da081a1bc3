/*
 * Drives the assign-shareholder form. It fetches countries once initialized, loads the company's
 * about section on request and submits the assignment. Results reach the screen through three
 * subjects, each exposed read-only through hide(): one-shot events, a UiState status and the
 * company info. The country list also serves as the lookup for validateCountry, which stores the
 * matched id in countryId as a side effect. A successful assignment is broadcast through the
 * shared notifier under the companyId property, so that property must be set before submitting.
 */
package com.lanvilor.android.ui.assignshareholder

import android.content.Context
import app.network.api.UiState
import app.network.api.ApiServiceFacade
import ui.base.viewmodel.BaseViewModel
import app.main.util.addToComposite
import app.rx.handleNonNetworkErrorSingle
import app.rx2.SchedulerUtils
import com.jakewharton.rxrelay2.BehaviorRelay
import com.lanvilor.android.R
import com.lanvilor.android.network.helpers.RetrofitException
import com.lanvilor.android.network.model.AssignAsShareholderErrorResponse
import com.lanvilor.android.network.model.companies.CompanyAboutSectionResponse
import com.lanvilor.android.network.model.country.Country
import com.lanvilor.android.ui.assignshareholder.AssignShareholderEvent.AssignSuccess
import com.lanvilor.android.ui.assignshareholder.AssignShareholderEvent.CountriesData
import com.lanvilor.android.ui.assignshareholder.AssignShareholderEvent.CountriesUnavailable
import com.lanvilor.android.ui.assignshareholder.AssignShareholderEvent.GenericError
import com.lanvilor.android.ui.assignshareholder.AssignShareholderEvent.Loading
import com.lanvilor.android.ui.assignshareholder.AssignShareholderEvent.ValidationError
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import timber.log.Timber
import app.rx.handleNetworkErrorMaybe

class AssignShareholderViewModel
constructor(private val networkManager: ApiServiceFacade,
            private val assignAsShareholderRequestSentNotifier: AssignShareholderRequestNotifier
) : BaseViewModel() {

    // Behavior subjects replay their latest value, so a subscriber that arrives late still gets
    // the last event or status straight away.
    private val eventSubject = BehaviorSubject.create<AssignShareholderEvent>()
    private val statusSubject = BehaviorSubject.createDefault<UiState>(UiState.Done)
    private val companyInfoSubject = BehaviorSubject.create<CompanyAboutSectionResponse>()

    var countryId: Int = 0
    // It is created with an empty default, so the !! reads on its value never meet null. An empty
    // list means no countries are known yet.
    private var _countries = BehaviorRelay.createDefault<List<Country>>(emptyList())
    val countries: List<Country>
        get() = _countries.value!!

    var companyId: Int = 0

    override fun markInitialized() {
        super.markInitialized()
        // Country loading runs each time the base class marks the model initialized.
        loadCountries()
    }

    private fun loadCountries() {
        networkManager.getCountries()
            .compose(SchedulerUtils.ioToMain())
            .handleNonNetworkErrorSingle {
                Timber.e(it)
                eventSubject.onNext(CountriesUnavailable)
            }
            .handleNetworkErrorMaybe {
                Timber.e(it)
                eventSubject.onNext(GenericError)
            }
            .subscribe {
                _countries.accept(it)
                // This reads back the relay it just updated, so the event carries the same list
                // that countries now returns.
                eventSubject.onNext(CountriesData(_countries.value!!))
            }.addToComposite(disposables)
    }

    private fun notifyAssignSuccess() {
        assignAsShareholderRequestSentNotifier.notifyRequestSent(companyId)
        eventSubject.onNext(AssignSuccess)
    }

    fun loadCompanyBasicInfo() {
        // This uses the companyId property, not an argument. The status goes to Loading on
        // subscribe, then to Done, Error or Offline.
        networkManager.getCompanyAbout(companyId)
            .compose(SchedulerUtils.ioToMain())
            .doOnSubscribe { statusSubject.onNext(UiState.Loading) }
            .handleNonNetworkErrorSingle {
                Timber.e(it)
                statusSubject.onNext(UiState.Error)
            }
            .handleNetworkErrorMaybe {
                Timber.e(it)
                statusSubject.onNext(UiState.Offline)
            }
            .subscribe {
                publishCompanyInfo(it)
            }.addToComposite(disposables)
    }

    fun observeCompanyBasicInfo(): Observable<CompanyAboutSectionResponse> {
        return companyInfoSubject.hide()
    }

    fun observeEvents(): Observable<AssignShareholderEvent> {
        return eventSubject.hide()
    }

    // Joins the error lists of all fields into one message
    private fun emitValidationErrors(error: AssignAsShareholderErrorResponse?) {
        // With one field holding ["Too short"], the message is "Too short". Lists of several
        // fields are joined with ", ". A null body or no fields gives an empty message.
        var message = ""
        error?.errors?.keys?.forEach {
            message += (if (message.isEmpty()) "" else ", ") +
                error.errors[it].toString().removeSurrounding(prefix = "[", suffix = "]")
        }
        eventSubject.onNext(ValidationError(message))
    }

    private fun publishCompanyInfo(response: CompanyAboutSectionResponse) {
        // The status becomes Done before the info is pushed, so status observers see loading end
        // before the data arrives.
        statusSubject.onNext(UiState.Done)
        companyInfoSubject.onNext(response)
    }

    private fun selectCountryByName(countryName: String): Boolean {
        // With no countries loaded, no name can match, so this emits CountriesUnavailable and
        // reports failure.
        if (_countries.value!!.isEmpty()) {
            eventSubject.onNext(CountriesUnavailable)
            return false
        }

        _countries.value!!.forEach { country ->
            if (country.countryName!!.toLowerCase() == countryName.trim().toLowerCase()) {
                countryId = country.id
                return true
            }
        }
        return false
    }

    fun validateCountry(countryText: String, context: Context): String? {
        // A null result means the country is valid. Either way, a match overwrites countryId.
        return if (selectCountryByName(countryText)) null
        else context.getString(R.string.signup_country_validation)
    }

    fun assignAsShareholder(
        companyId: Int,
        firstName: String,
        lastName: String,
        phoneNumber: String,
        birthDate: String,
        address: String,
        postCode: String,
        city: String,
        countryId: Int) {
        // These arguments go only to the request. The companyId and countryId properties are not
        // updated, and the success broadcast uses the companyId property.
        networkManager.assignAsShareholder(
            companyId, firstName, lastName, phoneNumber, birthDate,
            address, postCode, city, countryId)
            .compose(SchedulerUtils.ioToMain())
            .doOnSubscribe { eventSubject.onNext(Loading) }
            .handleNonNetworkErrorSingle { error: RetrofitException ->
                emitValidationErrors(
                    error.parseErrorBody<AssignAsShareholderErrorResponse>(
                        AssignAsShareholderErrorResponse::class.java))
            }
            .handleNetworkErrorMaybe {
                Timber.e(it)
                eventSubject.onNext(GenericError)
            }
            .subscribe(
                { notifyAssignSuccess() },
                { Timber.d(it) }).addToComposite(disposables)
    }
}
