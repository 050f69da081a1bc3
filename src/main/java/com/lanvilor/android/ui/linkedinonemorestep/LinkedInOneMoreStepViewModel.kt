/*
 * Drives the screen that finishes a sign-up begun with LinkedIn: it loads the country list, turns
 * the typed country into an id and submits registration with the stored registration key. Every
 * outcome is pushed as a LinkedInOneMoreStepState into viewSubject, which the view reads through
 * observeViewState. markInitialized must run first, since it starts the country load and seeds
 * countryId. validateCountry or setCountryId may then replace that id before registerUser sends
 * it.
 */
package com.lanvilor.android.ui.linkedinonemorestep

import app.network.api.ApiServiceFacade
import ui.base.viewmodel.BaseViewModel
import app.main.util.addToComposite
import app.rx.handleNonNetworkErrorSingle
import app.rx2.SchedulerUtils
import com.jakewharton.rxrelay2.BehaviorRelay
import com.lanvilor.android.app.AppPreferences
import com.lanvilor.android.network.model.SignupErrorResponse
import com.lanvilor.android.network.model.country.Country
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import io.reactivex.subjects.BehaviorSubject
import timber.log.Timber
import app.rx.handleNetworkErrorMaybe

class LinkedInOneMoreStepViewModel(configuration: AppPreferences, private val networkManager: ApiServiceFacade, private val linkedInRegistrationData: LinkedInRegistrationData) : BaseViewModel() {
    /**
     * Starts as DismissLoading. As a BehaviorSubject it replays only the latest state to a new
     * subscriber, so a late observer misses states sent in quick succession.
     */
    private val viewSubject: BehaviorSubject<LinkedInOneMoreStepState> = BehaviorSubject.createDefault(LinkedInOneMoreStepState.DismissLoading)
    /**
     * Seeded with an empty list, so its value is never null, which the !! reads rely on. An empty
     * list also stands for countries not loaded yet.
     */
    private val countriesRelay = BehaviorRelay.createDefault(listOf<Country>())
    private var countryId: Int? = null

    override fun markInitialized() {
        super.markInitialized()
        loadCountries()
        countryId = linkedInRegistrationData.countryId
    }

    private fun loadCountries() {
        networkManager.getCountries()
                .compose(SchedulerUtils.ioToMain())
                .handleNonNetworkErrorSingle { viewSubject.onNext(LinkedInOneMoreStepState.ShowLoading) }
                .handleNetworkErrorMaybe {
                    Timber.e(it)
                    viewSubject.onNext(LinkedInOneMoreStepState.ShowError)
                }
                .subscribe(Consumer {
                    // The relay must be updated before countriesList() is read on the next line,
                    // or CountriesData would carry the old list.
                    countriesRelay.accept(it)
                    viewSubject.onNext(LinkedInOneMoreStepState.CountriesData(countriesList()))
                }).addToComposite(disposables)
    }

    private val registrationKey: String?
        get() = linkedInRegistrationData.registrationKey

    fun countriesList() = countriesRelay.value!!

    private fun emitDefaultState() {
        viewSubject.onNext(LinkedInOneMoreStepState.SignUpSucceeded)
    }

    fun getCountryName() = linkedInRegistrationData.countryName

    fun getEmail() = linkedInRegistrationData.email

    fun observeViewState(): Observable<LinkedInOneMoreStepState> {
        return viewSubject.hide()
    }

    private fun handleSignupError(errorBody: SignupErrorResponse?) {
        // Can emit up to three states in order: EmailInvalid if the errors map has an "email" key,
        // UsernameInvalid if it has "name", then always EmailOrUsernameInvalid. With a null body
        // only the last is sent, carrying a null message.
        val emailErrors = errorBody?.errors?.get("email")
        val usernameErrors = errorBody?.errors?.get("name")

        if (emailErrors != null) viewSubject.onNext(LinkedInOneMoreStepState.EmailInvalid)
        if (usernameErrors != null) viewSubject.onNext(LinkedInOneMoreStepState.UsernameInvalid)
        viewSubject.onNext(LinkedInOneMoreStepState.EmailOrUsernameInvalid(errorBody?.message))
    }

    /**
     * An empty list means countries are still loading, so it signals ShowLoading and fails.
     * Otherwise the first country whose name equals the trimmed query, ignoring case, sets
     * countryId; for example " Spain " matches "spain". With no match, countryId keeps its old
     * value.
     */
    private fun selectCountryByName(query: String): Boolean {
        val countries = countriesRelay.value!!
        if (countries.isEmpty()) {
            viewSubject.onNext(LinkedInOneMoreStepState.ShowLoading)
            return false
        } else {
            for (country in countries) {
                if (country.countryName.toLowerCase() == query.trim().toLowerCase()) {
                    countryId = country.id
                    return true
                }
            }
            return false
        }
    }

    fun setCountryId(countryId: Int?) {
        this.countryId = countryId
    }

    fun registerUser(email: String, name: String, mailingList: Boolean) {
        val registrationKey = registrationKey
        // countryId is a mutable property and can't be smart-cast, so the !! below relies on this
        // check. If either value is missing, nothing is sent and ShowLoading is emitted.
        if (registrationKey != null && countryId != null) {
            val disposable = networkManager.registerWithLinkedIn(name, registrationKey, email, countryId!!, mailingList)
                    .compose(SchedulerUtils.ioToMain())
                    .doOnSubscribe(Consumer {
                        viewSubject.onNext(LinkedInOneMoreStepState.DismissLoading)
                    })
                    .handleNonNetworkErrorSingle { errorResponse ->
                        handleSignupError(errorResponse.parseErrorBody(SignupErrorResponse::class.java))
                    }
                    .handleNetworkErrorMaybe {
                        Timber.e(it)
                        viewSubject.onNext(LinkedInOneMoreStepState.ShowError)
                    }
                    .subscribe(Consumer {
                        emitDefaultState()
                    }, Consumer { Timber.d(it) })
            disposable.addToComposite(disposables)
        } else {
            viewSubject.onNext(LinkedInOneMoreStepState.ShowLoading)
        }
    }

    /**
     * Also a setter: a match stores the country's id for registerUser. It returns null on a match
     * and errorMessage otherwise, including while the list is still empty.
     */
    fun validateCountry(countryText: String, errorMessage: String): String? {
        val isCountryValid = selectCountryByName(countryText)
        return when (isCountryValid) {
            true -> null
            else -> errorMessage
        }
    }

    fun validateBoolean(requirement: Boolean, errorMessage: String): String? {
        return if (requirement) null else errorMessage
    }
}
