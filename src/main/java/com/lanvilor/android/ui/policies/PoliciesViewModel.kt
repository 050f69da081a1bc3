/*
 * Fetches one of two policy texts and publishes the outcome as a PoliciesState. Both loaders build
 * the same chain: schedulers, Loading on subscribe, two handlers that log the error and publish a
 * failure state, and then Success carrying the response message.
 */
package com.lanvilor.android.ui.policies

import app.network.api.ApiServiceFacade
import ui.base.viewmodel.BaseViewModel
import app.main.util.addToComposite
import app.rx.handleNonNetworkErrorSingle
import app.rx2.SchedulerFactory
import com.lanvilor.android.network.model.termsandconditions.PoliciesResponse
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import timber.log.Timber
import app.rx.handleNetworkErrorMaybe

class PoliciesViewModel(private val networkManager: ApiServiceFacade): BaseViewModel() {

    /**
     * The default of Loading gives any subscriber a state immediately, even before a load starts.
     */
    private val stateSubject = BehaviorSubject.createDefault<PoliciesState>(PoliciesState.Loading)

    val state: Observable<PoliciesState>
        get() = stateSubject.hide()

    fun loadPrivacyPolicy() {
        networkManager.getPolicies()
                .compose(SchedulerFactory.create())
                .doOnSubscribe { stateSubject.onNext(PoliciesState.Loading) }
                .handleNonNetworkErrorSingle { error ->
                    Timber.e(error)
                    stateSubject.onNext(PoliciesState.NoInternet)
                }
                .handleNetworkErrorMaybe { error ->
                    Timber.e(error)
                    stateSubject.onNext(PoliciesState.Failure)
                }
                .subscribe { response: PoliciesResponse ->
                    stateSubject.onNext(PoliciesState.Success(response.message))
                }
                .addToComposite(disposables)
    }

    fun loadTermsAndConditions() {
        networkManager.getTermsAndConditions()
                .compose(SchedulerFactory.create())
                .doOnSubscribe { stateSubject.onNext(PoliciesState.Loading) }
                .handleNonNetworkErrorSingle { error ->
                    Timber.e(error)
                    stateSubject.onNext(PoliciesState.NoInternet) }
                .handleNetworkErrorMaybe { error ->
                    Timber.e(error)
                    stateSubject.onNext(PoliciesState.Failure)
                }
                .subscribe { response ->
                    stateSubject.onNext(PoliciesState.Success(response.message))
                }
                .addToComposite(disposables)
    }
}
