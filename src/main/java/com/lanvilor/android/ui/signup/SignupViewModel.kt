/*
 * Drives the signup screen: once initialized it fetches the country list, validates country and
 * terms input, submits registrations and reports each outcome as a SignupState on one subject.
 * Network calls run on an I/O scheduler, deliver their results on the main thread and add their
 * subscriptions to the base class's disposables. The country list loaded at start is what country
 * validation matches against, and a successful match stores that country's id in countryId.
 */
package com.lanvilor.android.ui.signup

import android.content.Context
import app.network.api.ApiServiceFacade
import ui.base.viewmodel.BaseViewModel
import app.main.util.addToComposite
import app.rx.handleNonNetworkErrorSingle
import app.rx2.SchedulerUtils
import com.jakewharton.rxrelay2.BehaviorRelay
import com.lanvilor.android.R
import com.lanvilor.android.network.model.SignupErrorResponse
import com.lanvilor.android.network.model.country.Country
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import timber.log.Timber
import app.rx.handleNetworkErrorMaybe

class SignupViewModel constructor(private val networkManager: ApiServiceFacade) : BaseViewModel() {

    /**
     * Replays the latest state to each new observer; it starts empty, so nothing is emitted until
     * the first state is pushed.
     */
    private  val signupViewSubject: BehaviorSubject<SignupState> = BehaviorSubject.create<SignupState>()
    /**
     * Starts as an empty list, so its value is never null and the !! reads in this class hold; it
     * stays empty until loading succeeds.
     */
    private var countryList : BehaviorRelay<List<Country>> = BehaviorRelay.createDefault(emptyList<Country>())

    // Error message returned by the server for the last failed registration
    var errorMessage : String? = null
        private set

    // On validating the country, its id is stored for later use.
    var countryId : Int = 0


    /**
     * Returns an empty list before the country request completes, or if it fails.
     */
    val countries: List<Country> get() = countryList.value!!

    override fun markInitialized() : Unit {
        super.markInitialized()
        // Countries are requested only here, so nothing is loaded until the owner calls
        // markInitialized.
        loadCountries()
    }

    /**
     * hide() exposes the subject as a plain Observable, so observers cannot push states
     * themselves.
     */
    fun observeState() : Observable<SignupState> = signupViewSubject.hide()

    private fun loadCountries() {

        networkManager.getCountries()
                .compose(SchedulerUtils.ioToMain())
                .handleNonNetworkErrorSingle({ error ->
                    timber.log.Timber.e(error)
                    // The two handlers split failures: the first emits CountriesUnavailable and
                    // the second emits GeneralError; in both cases countryList is not updated.
                    signupViewSubject.onNext(SignupState.CountriesUnavailable)
                }).handleNetworkErrorMaybe({ error ->
                    timber.log.Timber.e(error)
                    signupViewSubject.onNext(SignupState.GeneralError)
                }).subscribe { countries ->
                    countryList.accept(countries)
                    signupViewSubject.onNext(SignupState.CountriesData(countryList.value!!))
                }
                .addToComposite(disposables)
    }

    private fun emitIdleState() {
        signupViewSubject.onNext(SignupState.Idle)
    }

    fun register(
        name: String,
        email: String,
        password: String,
        passwordConfirmation: String,
        countryId: Int,
        termsAccepted: Boolean
    ) {

        networkManager.register(name, email, password, passwordConfirmation, countryId, termsAccepted)
                .compose(SchedulerUtils.ioToMain())
                .doOnSubscribe { signupViewSubject.onNext(SignupState.Loading) }
                .handleNonNetworkErrorSingle({
                    // The server's error body is parsed into SignupErrorResponse; showErrors also
                    // copes with a null result.
                    showErrors(it.parseErrorBody(SignupErrorResponse::class.java))
                }
                ).handleNetworkErrorMaybe({
                    timber.log.Timber.e(it)
                    signupViewSubject.onNext(SignupState.GeneralError)
                }).subscribe ({
                    // A successful registration returns the screen to Idle.
                    emitIdleState()
                }) { Timber.d(it) }
                .addToComposite(disposables)
    }

    /**
     * Emits field states in a fixed order and always ends with EmailOrUsernameInvalid carrying the
     * message. Example: errors with only an "email" key give EmailInvalid, then
     * EmailOrUsernameInvalid(message); a null response gives only EmailOrUsernameInvalid(null) and
     * clears errorMessage.
     */
    private fun showErrors(response: SignupErrorResponse?) {
        errorMessage = response?.message
        val emailErrors = response?.errors?.get("email")
        val nameErrors = response?.errors?.get("name")

        if (emailErrors != null) {
            signupViewSubject.onNext(SignupState.EmailInvalid)
        }

        if (nameErrors != null) {
            signupViewSubject.onNext(SignupState.NameInvalid)
        }

        signupViewSubject.onNext(SignupState.EmailOrUsernameInvalid(errorMessage))
    }

    // Matches the entered text against the loaded country names, ignoring case and surrounding whitespace
    private fun matchCountry(text: String): Boolean {

        // With no countries loaded, every input fails and CountriesUnavailable is emitted on each
        // call.
        if (countryList.value!!.isEmpty()) {
            signupViewSubject.onNext(SignupState.CountriesUnavailable)
            return false
        }

        // The first match wins and writes its id to countryId; with no match, countryId keeps its
        // previous value. Example: " France " matches a country named "france".
        countryList.value!!.forEach { country ->
            if (country.countryName.toLowerCase() == text.trim().toLowerCase()) {
                countryId = country.id
                return true
            }
        }

        return false
    }

    /**
     * Returns null when the text matches a loaded country, otherwise the localized validation
     * message; matching also updates countryId.
     */
    fun getCountryValidationError(countryText : String, context: Context) : String? {
        when {
            matchCountry(countryText) -> return null
            else -> return context.getString(R.string.signup_country_validation)
        }
    }

    /**
     * Returns the localized message when the terms are not accepted, and null when they are.
     */
    fun getTermsValidationError(termsAndConditionsState : Boolean, context: Context) : String? = when {
            !termsAndConditionsState -> context.getString(R.string.signup_terms_and_conditions_validation)
            else -> null
    }

}
