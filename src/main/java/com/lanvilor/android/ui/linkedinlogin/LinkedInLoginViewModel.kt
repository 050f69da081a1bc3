/*
 * Runs a LinkedIn OAuth sign-in in a WebView. markInitialized publishes the authorization URL, and
 * handleUrl checks each URL the page navigates to. A redirect carrying the matching state yields a
 * code, which is exchanged for a LinkedIn token. That token then either connects the account when
 * signUp is true or logs in through the backend. Login results go out through statusSubject as
 * LinkedInLoginStatus values, and connect results go separately through
 * connectWithLinkedinStateSubject as UiState.
 */
package com.lanvilor.android.ui.linkedinlogin

import android.net.Uri
import android.webkit.CookieManager
import app.network.api.ApiServiceFacade
import app.network.api.UiState
import ui.base.viewmodel.BaseViewModel
import app.main.util.addToComposite
import app.rx.handleNonNetworkErrorSingle
import app.rx2.SchedulerUtils
import com.google.gson.Gson
import com.jakewharton.rxrelay2.BehaviorRelay
import com.lanvilor.android.app.AppPreferences
import com.lanvilor.android.network.helpers.ApiConstants
import com.lanvilor.android.network.helpers.LinkedInEndpoints
import com.lanvilor.android.network.model.LoginErrorResponse
import com.lanvilor.android.network.model.baseApiError.BaseApiError
import com.lanvilor.android.network.model.linkedinlogin.LinkedInRegisterUserData
import com.lanvilor.android.network.model.login.AuthenticationResponse
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import timber.log.Timber
import java.net.URLEncoder
import java.util.UUID
import app.rx.handleNetworkErrorMaybe

class LinkedInLoginViewModel(
    private val configuration: AppPreferences,
    private val networkManager: ApiServiceFacade,
    private val gson: Gson,
    private val signUp: Boolean,
) : BaseViewModel() {
    /**
     * Empty until markInitialized runs, so url() returns null before then.
     */
    private var urlToLoad: BehaviorRelay<String> = BehaviorRelay.create()
    val isSignUp: Boolean
        get() = signUp

    var countryId: Int? = null
    var countryName: String? = null
    var registrationKey: String? = null
    var loginCode: String? = null

    private val loginPath = "login"
    private val authorizationPath = "authorization"
    private val loginCancelPath = "login-cancel"
    private val authorizationCancelPath = "authorization-cancel"

    /**
     * Random per-instance OAuth state: "linkedin" plus the 32 hex digits of a UUID with its dashes
     * removed.
     */
    private val loginState = "linkedin${UUID.randomUUID().toString().replace("-", "")}"

    /**
     * Only the redirect URI is URL-encoded, so each ':' becomes %3A and each '/' becomes %2F. The
     * other parameters are inserted exactly as stored.
     */
    private val loginUrl = LinkedInEndpoints.authorizationUrl +
            "?client_id=${configuration.linkedinApiKey}" +
            "&scope=${configuration.linkedinReadScope}" +
            "&redirect_uri=${
                URLEncoder.encode(
                    configuration.linkedinRedirectUrl,
                    "utf-8"
                )
            }" +
            "&response_type=code" +
            "&state=$loginState"

    private fun emitUrlToLoad() {
        urlToLoad.accept(loginUrl)
    }

    /**
     * The URL is published here rather than at construction, so url() has a value only after
     * initialization.
     */
    override fun markInitialized() {
        super.markInitialized()
        emitUrlToLoad()
    }

    fun url() = urlToLoad.value

    var errorMessage: String? = null
        private set
    var email: String? = null

    /**
     * Starts at Loading, so a new subscriber receives a status at once. hide() stops callers from
     * pushing values.
     */
    private val statusSubject: BehaviorSubject<LinkedInLoginStatus> = BehaviorSubject.createDefault(LinkedInLoginStatus.Loading)
    val statusObservable get() = statusSubject.hide()

    /**
     * Used only on the sign-up path: Content after a rejected connect, Offline on a network
     * failure, Done on success.
     */
    private val connectWithLinkedinStateSubject: BehaviorSubject<UiState> = BehaviorSubject.create()
    val connectStateObservable: Observable<UiState> get() = connectWithLinkedinStateSubject.hide()

    fun isExternalUrl(url: String) = !isLoginUrl(url) && !isRedirectUri(url)

    /**
     * Blanks the stored token and removes all WebView cookies. Flushing persists the removal, so
     * the next login starts without a LinkedIn session.
     */
    fun clearSession() {
        configuration.accessToken = ""
        CookieManager.getInstance().removeAllCookies(null)
        CookieManager.getInstance().flush()
    }

    /**
     * The match is by substring, so cancel URLs, which contain "login" or "authorization", also
     * count as login URLs.
     */
    fun isLoginUrl(url: String) = url == LinkedInEndpoints.authorizationUrl ||
        url.contains(loginPath) || url.contains(authorizationPath)

    /**
     * Returns true only for redirect URIs. An external URL is emitted once by the first check. A
     * login-page URL returns false and is emitted by the else branch. A cancel URL also matches
     * the login paths, so it emits only Cancelled.
     */
    fun handleUrl(url: String): Boolean {
        if (isExternalUrl(url)) {
            statusSubject.onNext(LinkedInLoginStatus.OpenUriInWebView(url))
        }
        if (isCancelUrl(url)) {
            statusSubject.onNext(LinkedInLoginStatus.Cancelled)
        }
        if (isRedirectUri(url)) {
            // A state mismatch, or a URL that can't be parsed, ends in Error without exchanging
            // the code.
            if (!hasExpectedState(url)) {
                statusSubject.onNext(LinkedInLoginStatus.Error)
                return true
            }
            val code = extractCode(url)
            val disposable = networkManager.exchangeLinkedInCode(code)
                .compose(SchedulerUtils.ioToMain())
                .handleNonNetworkErrorSingle {
                    Timber.e("ApiError")
                    statusSubject.onNext(LinkedInLoginStatus.Error)
                }
                .handleNetworkErrorMaybe {
                    Timber.e(it)
                    statusSubject.onNext(LinkedInLoginStatus.Error)
                }
                .subscribe({
                    if (isSignUp) {
                        connectWithLinkedIn(it.accessToken)
                    } else {
                        loginWithLinkedIn(it.accessToken)
                    }
                }, { print(it) })
            disposable.addToComposite(disposables)
            return true
        } else {
            if (!isExternalUrl(url) && !isCancelUrl(url)) {
                statusSubject.onNext(LinkedInLoginStatus.OpenUriInWebView(url))
            }
            return false
        }
    }

    private fun isRedirectUri(url: String): Boolean {
        return url.startsWith(configuration.linkedinRedirectUrl)
    }

    /**
     * A parse failure counts as a missing state, which never equals loginState.
     */
    private fun hasExpectedState(url: String): Boolean {
        val state = try {
            Uri.parse(url).getQueryParameter("state")
        } catch (e: Exception) {
            null
        }
        return state == loginState
    }

    /**
     * Takes the text after the first "code=" up to the next "&", so "…?code=abc&state=s" gives
     * "abc". Without "code=", the whole URL is kept up to its first "&".
     */
    private fun extractCode(url: String) = url.substringAfter("code=").substringBefore("&")
    private fun isCancelUrl(url: String) = url.contains(loginCancelPath) || url.contains(authorizationCancelPath)

    private fun connectWithLinkedIn(token: String) {
        val disposable = networkManager.connectWithLinkedIn(token)
            .compose(SchedulerUtils.ioToMain())
            .handleNonNetworkErrorSingle { response ->
                if (response.response?.code() == ApiConstants.unprocessableStatusCode) {
                    response.parseErrorBody(BaseApiError::class.java)?.let {
                        loginCode = it.errors["linkedin_id"]?.firstOrNull()
                    }
                }
                connectWithLinkedinStateSubject.onNext(UiState.Content)
            }
            .handleNetworkErrorMaybe {
                connectWithLinkedinStateSubject.onNext(UiState.Offline)
            }
            .subscribe({
                connectWithLinkedinStateSubject.onNext(UiState.Done)
            })
        disposable.addToComposite(disposables)
    }

    private fun loginWithLinkedIn(token: String) {
        val disposable = networkManager.fetchLinkedInToken(token)
            .compose(SchedulerUtils.ioToMain())
            .handleNonNetworkErrorSingle {
                setLoginError(it.parseErrorBody(LoginErrorResponse::class.java))
            }
            .handleNetworkErrorMaybe {
                Timber.e(it)
                statusSubject.onNext(LinkedInLoginStatus.Error)
            }
            .subscribe({
                // The body is read once into a string, so both response shapes below can be parsed
                // from it.
                val result = it.string()
                // A non-null accessToken means an existing account. The token is stored, and
                // isLoggedInBefore chooses between AlreadyLoggedIn and LoggedIn; the first login
                // sets that flag.
                gson.fromJson(result, AuthenticationResponse::class.java)?.accessToken?.let {
                    configuration.accessToken = it
                    if (configuration.isLoggedInBefore) {
                        statusSubject.onNext(LinkedInLoginStatus.AlreadyLoggedIn)
                    } else {
                        configuration.isLoggedInBefore = true
                        statusSubject.onNext(LinkedInLoginStatus.LoggedIn)
                    }
                    return@subscribe
                }
                // Otherwise the same JSON is read as registration data, copied into the public
                // properties, and isLoggedInBefore is cleared.
                gson.fromJson(result, LinkedInRegisterUserData::class.java)?.let {
                    email = it.email
                    countryId = it.country?.id
                    countryName = it.country?.countryName
                    registrationKey = it.linkedinRegister
                    configuration.isLoggedInBefore = false
                    statusSubject.onNext(
                        LinkedInLoginStatus.LinkedInRegistered(
                            email,
                            countryId,
                            countryName,
                            registrationKey
                        )
                    )
                }
            }, { Timber.d(it) })
        disposable.addToComposite(disposables)
    }

    /**
     * Any non-network login error is reported as EmailNotConfirmed with the parsed message, which
     * may be null.
     */
    private fun setLoginError(response: LoginErrorResponse?) {
        errorMessage = response?.message
        statusSubject.onNext(LinkedInLoginStatus.EmailNotConfirmed(errorMessage))
    }
}
