/*
 * Puts one class in front of the app's network services, so callers reach companies, funds, fund
 * managers, events, the watchlist, account and auth endpoints through plain method calls. Each
 * method hands its arguments to a single service method and returns that call's Single, Observable
 * or Completable unchanged. Some methods pack loose arguments into a request object, add fixed
 * values such as the action "follow", or reorder ids. The class keeps no state of its own beyond
 * its constructor-injected collaborators, and it needs no particular order of calls. Nothing here
 * catches errors, so any failure reaches the subscriber of the returned stream.
 */
package app.network.api

import app.network.api2.AccountApi
import app.network.api2.AssignShareholderService
import app.network.api2.AuthService
import app.network.api2.CompanyService
import app.network.api2.CountryService
import app.network.api2.EventService
import app.network.api2.FilterOptionsService
import app.network.api2.FundManagerService
import app.network.api2.FundService
import app.network.api2.NotificationService
import app.network.api2.NotificationSettingsService
import app.network.api2.ParamsService
import app.network.api2.PasswordResetService
import app.network.api2.PolicyService
import app.network.api2.PushService
import app.network.api2.RegistrationService
import app.network.api2.RelationService
import app.network.api2.ShareholderRequestService
import app.network.api2.StartupService
import app.network.api2.WatchlistApi

import com.lanvilor.android.app.AppPreferences
import com.lanvilor.android.network.helpers.ServiceFactory
import com.lanvilor.android.network.model.CurrencyFilter
import com.lanvilor.android.network.model.accountmerging.linkedin.ConnectWithLinkedinRequest
import com.lanvilor.android.network.model.assigninvestor.AssignAsInvestorRequest
import com.lanvilor.android.network.model.assignshareholder.AssignAsShareholderRequest
import com.lanvilor.android.network.model.assignshareholder.AssignAsShareholderResponse
import com.lanvilor.android.network.model.companies.Chart
import com.lanvilor.android.network.model.companies.CompaniesResponse
import com.lanvilor.android.network.model.companies.CompanyAboutSectionResponse
import com.lanvilor.android.network.model.companies.Continent
import com.lanvilor.android.network.model.companies.EconomicSector
import com.lanvilor.android.network.model.companies.Industry
import com.lanvilor.android.network.model.country.Country
import com.lanvilor.android.network.model.events.Event
import com.lanvilor.android.network.model.events.EventsLocationsResponse
import com.lanvilor.android.network.model.events.EventsResponse
import com.lanvilor.android.network.model.fundmanagers.FundManagersResponse
import com.lanvilor.android.network.model.fundmanagers.WelleRioAboutSectionResponse
import com.lanvilor.android.network.model.funds.AssetClass
import com.lanvilor.android.network.model.funds.FundAboutSectionResponse
import com.lanvilor.android.network.model.funds.FundsResponse
import com.lanvilor.android.network.model.linkedinlogin.LinkedInAuthData
import com.lanvilor.android.network.model.login.AuthenticationRequest
import com.lanvilor.android.network.model.login.AuthenticationResponse
import com.lanvilor.android.network.model.logout.LogoutResponse
import com.lanvilor.android.network.model.news.News
import com.lanvilor.android.network.model.notifications.NotificationsIndicatorResponse
import com.lanvilor.android.network.model.notifications.NotificationsResponse
import com.lanvilor.android.network.model.notificationsettings.NotificationsSettings
import com.lanvilor.android.network.model.notificationsettings.NotificationsSettingsResponse
import com.lanvilor.android.network.model.passwordreset.ResetPasswordRequest
import com.lanvilor.android.network.model.passwordreset.ResetPasswordResponse
import com.lanvilor.android.network.model.register.LinkedInRegistrationRequest
import com.lanvilor.android.network.model.register.RegistrationRequest
import com.lanvilor.android.network.model.register.RegistrationResponse
import com.lanvilor.android.network.model.relations.RelationResignRequest
import com.lanvilor.android.network.model.relations.RelationResignResponse
import com.lanvilor.android.network.model.relations.RelationsResponse
import com.lanvilor.android.network.model.requests.ActivateRequest
import com.lanvilor.android.network.model.requests.ActivateRequestResponse
import com.lanvilor.android.network.model.requests.CancelRequestResponse
import com.lanvilor.android.network.model.requests.RequestsResponse
import com.lanvilor.android.network.model.requests.ResendActivationCodeRequest
import com.lanvilor.android.network.model.startups.StartupAboutSectionResponse
import com.lanvilor.android.network.model.termsandconditions.PoliciesResponse
import com.lanvilor.android.network.model.userdata.ChangeEmailRequest
import com.lanvilor.android.network.model.userdata.ChangePasswordRequest
import com.lanvilor.android.network.model.userdata.ChangeUserDataResponse
import com.lanvilor.android.network.model.userdata.ChangeUsernameRequest
import com.lanvilor.android.network.model.userdata.SetPasswordRequest
import com.lanvilor.android.network.model.userdata.UserData
import com.lanvilor.android.network.model.watchlist.WatchlistResponse
import com.lanvilor.android.network.model.watchlist.WatchlistTile

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import okhttp3.ResponseBody
import retrofit2.Retrofit

import java.util.Locale

/**
 * Every collaborator comes in through the constructor as a private val and is never reassigned.
 * Only exchangeLinkedInCode reads configuration and retrofit; every other method uses one of the
 * service fields.
 */
class ApiServiceFacade(
        private val authService: AuthService,
        private val registrationService: RegistrationService,
        private val companiesService: CompanyService,
        private val fundManagersService: FundManagerService,
        private val fundsService: FundService,
        private val countriesService: CountryService,
        private val watchlistService: WatchlistApi,
        private val userService: AccountApi,
        private val filtersService: FilterOptionsService,
        private val policiesService: PolicyService,
        private val resetPasswordService: PasswordResetService,
        private val paramsService: ParamsService,
        private val configuration: AppPreferences,
        private val pushService: PushService,
        private val eventsService: EventService,
        private val notificationsSettingsService: NotificationSettingsService,
        private val assignAsShareholderService: AssignShareholderService,
        private val relationsService: RelationService,
        private val requestsService: ShareholderRequestService,
        private val startupsService: StartupService,
        private val notificationsService: NotificationService,
        private val retrofit: Retrofit
) {

    fun assignAsShareholder(
            id: Int,
            firstName: String,
            lastName: String,
            phoneNumber: String,
            birthDate: String,
            address: String,
            postCode: String,
            city: String,
            relationType: Int): Single<AssignAsShareholderResponse> {
        // The nine arguments go into AssignAsShareholderRequest by position, so their order here
        // must match that class's constructor. The strings are forwarded as given, and nothing
        // checks the format of birthDate or postCode.
        return assignAsShareholderService.assignAsShareholder(AssignAsShareholderRequest(id, firstName, lastName, phoneNumber, birthDate, address, postCode, city, relationType))
    }

    fun getAssetClasses(): Single<List<AssetClass>> {
        // Asset class filter options come from the filter service's fund-types call. The list is
        // returned as the service delivers it.
        return filtersService.getFundTypes()
    }

    fun exchangeLinkedInCode(code: String): Single<LinkedInAuthData> {

        // Instead of the injected authService, this uses a service built by ServiceFactory over
        // the injected retrofit. The LinkedIn key, redirect URL and secret are read from
        // configuration on every call, so changed preferences take effect on the next exchange.
        // The literal "authorization_code" is the OAuth 2.0 grant type for trading a one-time code
        // for an access token.
        return ServiceFactory(retrofit).createService(AuthService::class.java)
                .requestLinkedInAccessToken(configuration.linkedinApiKey,
                        code,
                        configuration.linkedinRedirectUrl,
                        configuration.linkedinApiSecret,
                        "authorization_code")
    }


    fun fetchLinkedInToken(authorizationCode: String): Single<ResponseBody> {
        // The result is a raw OkHttp ResponseBody rather than a parsed model, so the caller must
        // read and close it itself.
        return authService.loginWithLinkedIn(authorizationCode)
    }

    fun getCurrencyFilters(): Single<List<CurrencyFilter>> {
        return filtersService.getCurrencies()
    }

    fun getEvent(id: Int): Single<Event> {
        // A single event is fetched through the watchlist service, not the events service.
        return watchlistService.getEvent(id)
    }

    fun getIndustries(): Single<List<Industry>> {
        return filtersService.getIndustries()
    }

    fun getFundAbout(id: Int): Single<FundAboutSectionResponse> {
        return fundsService.getFund(id)
    }

    fun getFundCharts(id: Int): Single<List<Chart>> {
        // Chart data for one fund arrives as a list of Chart, the same model that getCompanyCharts
        // returns for companies.
        return fundsService.getFundSeCharts(id)
    }

    fun getFundManagerAbout(id: Int): Single<WelleRioAboutSectionResponse> {
        // The result is typed WelleRioAboutSectionResponse, unlike the other about-section calls,
        // which each have a type per entity.
        return fundManagersService.getFundManager(id)
    }

    fun getNews(id: Int): Single<News> {
        return watchlistService.getNews(id)
    }

    fun getEconomicSectors(): Single<List<EconomicSector>> {
        return filtersService.getEconomicSectors()
    }

    fun getStartupAbout(id: Int): Single<StartupAboutSectionResponse> {
        return startupsService.getStartup(id)
    }

    fun getUserData(): Single<UserData> {
        return userService.getCurrentUser()
    }

    fun refreshAuthentication(): Observable<AuthenticationResponse> {
        return authService.loginDemo()
    }

    fun unfollowFundManager(id: Int): Single<Unit> {
        // Single<Unit> carries only success or failure; the follow and unfollow calls in this
        // class all share that shape.
        return fundManagersService.unfollowFundManager(id)
    }

    fun assignAsInvestor(companyId: Int?,
                         fundId: Int?,
                         firstName: String,
                         lastName: String,
                         phoneNumber: String,
                         birthDate: String,
                         address: String,
                         postCode: String,
                         city: String,
                         relationType: Int): Single<AssignAsShareholderResponse> {

        // companyId and fundId are both nullable and both forwarded. This method does not check
        // that exactly one of them is set. The response type is the same as assignAsShareholder's,
        // although the request goes to a different service method.
        return assignAsShareholderService
                .assignAsInvestor(AssignAsInvestorRequest(
                        companyId,
                        fundId,
                        firstName,
                        lastName,
                        phoneNumber,
                        birthDate,
                        address,
                        postCode,
                        city,
                        relationType))
    }

    fun getCompanyWatchlist(id: Int?, companyId: Int): Single<WatchlistResponse> {
        // The facade takes id first and companyId second, but the service receives them the other
        // way round. id may be null, while companyId is required.
        return companiesService.getCompanyNews(companyId, id)
    }

    fun getCountries(): Single<List<Country>> {
        return countriesService.getCountries()
    }

    fun getCompanyCharts(id: Int): Single<List<Chart>> {
        // Company charts come from the company service's getCompanyAvCharts and return the same
        // Chart list type as funds.
        return companiesService.getCompanyAvCharts(id)
    }

    fun registerPushToken(token: String): Completable {
        // The platform is sent as the literal "Android". The language is read from
        // Locale.getDefault() at call time, e.g. "en" for an English default locale, so calling
        // this again after the device language changes sends the new code.
        return pushService
                .registerPushToken("Android", token, Locale.getDefault().language)
    }

    fun requestPasswordReset(email: String): Single<ResetPasswordResponse> {
        // The email is wrapped in ResetPasswordRequest without any validation, so an empty string
        // is sent as it is.
        return resetPasswordService.resetPassword(ResetPasswordRequest(email))
    }

    fun getNotificationsIndicator(): Single<NotificationsIndicatorResponse> {
        return notificationsService.getNotificationsIndicator()
    }

    fun getNotificationsSettings(): Single<NotificationsSettings> {
        return notificationsSettingsService.getNotificationSettings()
    }

    fun getParameterNames(): Single<List<String>> {
        return paramsService.getParams()
    }

    fun getPolicies(): Single<PoliciesResponse> {
        // Both policy calls return PoliciesResponse; this one reaches the privacy policy endpoint,
        // and getTermsAndConditions reaches the terms endpoint.
        return policiesService.getPrivacyPolicy()
    }

    fun getWatchlistTiles(id: Int): Single<List<WatchlistTile>> {
        // Returns the latest news tiles for id. getWatchlistEntries returns the same tile type
        // from the events endpoint instead.
        return watchlistService.getNewsLatest(id)
    }

    fun getTermsAndConditions(): Single<PoliciesResponse> {
        return policiesService.getTermsAndConditions()
    }

    fun unfollowCompany(id: Int): Single<Unit> {
        return companiesService.unfollowCompany(id)
    }

    fun unfollowFund(id: Int): Single<Unit> {
        return fundsService.unfollowFund(id)
    }

    fun authenticate(usernameOrEmail: String, password: String): Observable<AuthenticationResponse> {
        // The single string field accepts either a username or an email. Unlike most calls here,
        // this returns an Observable rather than a Single.
        return authService.login(AuthenticationRequest(usernameOrEmail, password))
    }

    fun followFund(id: Int): Single<Unit> {
        return fundsService.followFund(id)
    }

    /**
     * Follows every fund of the manager that the list's filters match, shaped like followCompanies:
     * the fixed action "follow" goes ahead of the filters, and the result carries only success or
     * failure.
     */
    fun followAll(fundManagerId: Int, search: String?, currencies: List<Int>?, assetClasses: List<Int>?, fundKinds: List<String>?,
                  continents: List<Int>?, countries: List<Int>?, relations: List<String>?, seed: Int?,
                  managementFeeFrom: Double?, managementFeeTo: Double?, performanceFeeFrom: Double?, performanceFeeTo: Double?,
                  durationFrom: Int?, durationTo: Int?, passive: Int?, active: Int?,
                  tradingFrequency: List<String>?, fundStatuses: List<String>?): Single<Unit> {
        // fundManagerId goes second, right after the action. Unlike getFunds, there is no page or
        // sortBy, and performanceFeeFrom comes before performanceFeeTo in both this signature and
        // the forwarded call.
        return fundsService.followFundsByFilters("follow", fundManagerId, search, currencies, assetClasses, fundKinds, continents,
                countries, relations, seed, managementFeeFrom, managementFeeTo, performanceFeeFrom, performanceFeeTo,
                durationFrom, durationTo, passive, active, tradingFrequency, fundStatuses)
    }

    fun getContinents(): Single<List<Continent>> {
        return filtersService.getContinents()
    }

    fun getCompanyAbout(id: Int): Single<CompanyAboutSectionResponse> {
        return companiesService.getCompany(id)
    }

    fun logout(pushToken: String): Single<LogoutResponse> {
        // The push token is sent with the logout request; see registerPushToken for how it was
        // registered.
        return authService.logout(pushToken)
    }

    fun getEventsLocations(): Single<EventsLocationsResponse> {
        // Returns the suggested locations with no argument. getEventsLocationsFor asks for
        // locations matching a given string and returns the same response type.
        return eventsService.getSuggestedLocations()
    }

    fun getWatchlistEntries(id: Int): Single<List<WatchlistTile>> {
        // Returns the latest event tiles for id, in the same WatchlistTile list shape as
        // getWatchlistTiles.
        return watchlistService.getEventLatest(id)
    }

    fun register(name: String,
                 email: String,
                 password: String,
                 passwordConfirmation: String,
                 type: Int,
                 agreed: Boolean): Single<RegistrationResponse> {
        // linkedInRegister is always null and agreed is sent as acceptTerms; callers cannot set a
        // LinkedIn registration key through this method.
        return registrationService.register(RegistrationRequest(name, email, password, passwordConfirmation, linkedInRegister = null, countryId = type, acceptTerms = agreed))
    }

    /**
     * page, searchPhrase, relations and publicity default to null, but location has no default and must
     * be passed explicitly, even when it is null. dateFrom and dateTo are required strings whose
     * format is not checked here.
     */
    fun getEventFilterOptions(page: Int? = null,
                              searchPhrase: String? = null,
                              dateFrom: String,
                              dateTo: String,
                              relations: List<String>? = null,
                              publicity: List<String>? = null,
                              location: String?): Single<List<String>> {
        // Because location has no default and follows parameters that do, callers who leave out
        // page or searchPhrase must pass the later arguments by name.
        return eventsService
                .getEventsTypeahead(page, searchPhrase, dateFrom, dateTo, relations, publicity, location)
    }

    fun getFundManagerWatchlist(id: Int?, fundManagerId: Int): Single<WatchlistResponse> {
        // The facade takes id first, but the service receives fundManagerId first and id second.
        // id may be null.
        return fundManagersService.getFundManagerEvents(fundManagerId, id)
    }

    fun removeFundManagerFromWatchlist(id: Int?, fundManagerId: Int): Single<WatchlistResponse> {
        return fundManagersService.getFundManagerNews(fundManagerId, id)
    }

    fun getEventDateOptions(eventFrom: String, eventTo: String): Single<List<String>> {
        // Both bounds are plain strings forwarded to the calendar endpoint; their format and order
        // are not checked here.
        return eventsService.getCalendar(eventFrom, eventTo)
    }

    fun deleteFundManagerWatch(fundManagerId: Int): Single<Unit> {
        return fundManagersService.followFundManager(fundManagerId)
    }

    fun registerWithLinkedIn(name: String,
                             registrationKey: String,
                             email: String,
                             type: Int,
                             agreed: Boolean): Single<RegistrationResponse> {
        // Unlike register, this builds its request by position, so name, registrationKey, email,
        // type and agreed must stay in the order LinkedInRegistrationRequest declares.
        return registrationService
                .registerWithLinkedIn(LinkedInRegistrationRequest(name, registrationKey, email, type, agreed))
    }

    fun getRequests(page: Int?,
                    sort: String?,
                    requestsFiltersSet: Set<String>): Single<RequestsResponse> {
        // requestsFiltersSet is non-null and forwarded even when empty. page and sort may be null.
        return requestsService.getShareholderRequests(page, sort, requestsFiltersSet)
    }

    fun getEventsLocationsFor(location: String?): Single<EventsLocationsResponse> {
        // location may be null and is passed through; the service decides what a null location
        // means.
        return eventsService.getLocations(location)
    }

    /**
     * All filters are nullable and forwarded in this order; page comes first and id (the seed) last, so a
     * reordering in the service signature would silently shift the values.
     */
    fun getCompanies(page: Int?,
                     query: String?,
                     sectors: List<Int>?,
                     industries: List<Int>?,
                     continents: List<Int>?,
                     countries: List<Int>?,
                     watchlist: List<String>?,
                     sortType: String?,
                     id: Int?): Single<CompaniesResponse> {
        return companiesService.getCompanies(page, query, sectors, industries, continents, countries, watchlist, sortType, id)
    }

    fun getFundManagers(page: Int?,
                        search: String?,
                        preferredCurrencies: List<Int>?,
                        assetClasses: List<Int>?,
                        fundKinds: List<String>?,
                        continents: List<Int>?,
                        countries: List<Int>?,
                        relations: List<String>?,
                        sortBy: String?,
                        seed: Int?,
                        managementFeeFrom: Double?,
                        managementFeeTo: Double?,
                        performanceFeeTo: Double?,
                        performanceFeeFrom: Double?,
                        durationFrom: Int?,
                        durationTo: Int?,
                        passive: Int?,
                        active: Int?,
                        tradingFrequency: List<String>?,
                        fundStatuses: List<String>?): Single<FundManagersResponse> {
        // The signature declares performanceFeeTo before performanceFeeFrom, but the service gets
        // From then To. Positional callers must therefore supply the upper bound first, e.g.
        // passing 2.0, 1.0 sends From 1.0 and To 2.0.
        return fundManagersService.getFundManagers(
                page,
                search,
                preferredCurrencies,
                assetClasses,
                fundKinds,
                continents,
                countries,
                relations,
                sortBy,
                seed,
                managementFeeFrom,
                managementFeeTo,
                performanceFeeFrom,
                performanceFeeTo,
                durationFrom,
                durationTo,
                passive,
                active,
                tradingFrequency,
                fundStatuses)
    }

    /**
     * Follows every fund manager the list's filters match, shaped like followCompanies: the fixed
     * action "follow" goes ahead of the filters, which keep the service's order.
     */
    fun followFundManagers(search: String?, currencies: List<Int>?, assetClasses: List<Int>?, fundKinds: List<String>?,
                           continents: List<Int>?, countries: List<Int>?, relations: List<String>?, seed: Int?,
                           managementFeeFrom: Double?, managementFeeTo: Double?, performanceFeeFrom: Double?, performanceFeeTo: Double?,
                           durationFrom: Int?, durationTo: Int?, passive: Int?, active: Int?,
                           tradingFrequency: List<String>?, fundStatuses: List<String>?): Single<Unit> {
        // Unlike getFundManagers, there is no page or sortBy argument here. performanceFeeFrom
        // precedes performanceFeeTo in this signature.
        return fundManagersService.followFundManagersByFilters("follow", search, currencies, assetClasses, fundKinds, continents,
                countries, relations, seed, managementFeeFrom, managementFeeTo, performanceFeeFrom, performanceFeeTo,
                durationFrom, durationTo, passive, active, tradingFrequency, fundStatuses)
    }

    fun getFunds(selectedFundManagerId: Int,
                 page: Int?,
                 search: String?,
                 preferredCurrencies: List<Int>?,
                 assetClasses: List<Int>?,
                 fundKinds: List<String>?,
                 continents: List<Int>?,
                 countries: List<Int>?,
                 relations: List<String>?,
                 sortBy: String?,
                 seed: Int?,
                 managementFeeFrom: Double?,
                 managementFeeTo: Double?,
                 performanceFeeTo: Double?,
                 performanceFeeFrom: Double?,
                 durationFrom: Int?,
                 durationTo: Int?,
                 passive: Int?,
                 active: Int?,
                 tradingFrequency: List<String>?,
                 fundStatuses: List<String>?): Single<FundsResponse> {
        // selectedFundManagerId is required and goes first; everything after it mirrors
        // getFundManagers. The same To-before-From order in the signature applies to the
        // performance fee bounds, while the service receives From first.
        return fundsService.getFundsOfManager(
                selectedFundManagerId,
                page,
                search,
                preferredCurrencies,
                assetClasses,
                fundKinds,
                continents,
                countries,
                relations,
                sortBy,
                seed,
                managementFeeFrom,
                managementFeeTo,
                performanceFeeFrom,
                performanceFeeTo,
                durationFrom,
                durationTo,
                passive,
                active,
                tradingFrequency,
                fundStatuses)
    }

    fun searchWatchlist(page: Int? = null,
                        search: String? = null,
                        sortType: String? = null,
                        adHoc: Int? = null,
                        pageSize: Int? = null,
                        attachmentType: List<String>? = null,
                        orderBy: String? = null,
                        withRelation: List<String>? = null,
                        publicity: List<String>? = null): Single<WatchlistResponse> {
        // Every parameter defaults to null, so searchWatchlist() with no arguments forwards nine
        // nulls. The nine values are passed by position in this exact order.
        return watchlistService.searchWatchlist(page, search, sortType, adHoc, pageSize, attachmentType, orderBy, withRelation, publicity)
    }

    fun getCompaniesFollowing(id: Int?, companyId: Int): Single<WatchlistResponse> {
        // The facade takes id first, but the service receives companyId first and id second. id
        // may be null.
        return companiesService.getCompanyEvents(companyId, id)
    }

    fun followCompanies(query: String? = null,
                        sectors: List<Int>? = null,
                        industries: List<Int>? = null,
                        continents: List<Int>? = null,
                        countries: List<Int>? = null,
                        watchlist: List<String>? = null,
                        id: Int? = null): Single<Unit> {
        // All filters default to null, so a call with no arguments forwards "follow" followed by
        // seven nulls. The filter order matches getCompanies minus page and sortType.
        return companiesService.applyCompanyFollowFilters("follow", query, sectors, industries, continents, countries, watchlist, id)
    }

    fun followCompany(id: Int): Single<Unit> {
        return companiesService.followCompany(id)
    }

    fun changePassword(changePasswordRequest: ChangePasswordRequest): Single<ChangeUserDataResponse> {
        // The three account-change calls pass their request objects through untouched and share
        // ChangeUserDataResponse as the result type.
        return userService.changePassword(changePasswordRequest)
    }

    fun changeUsername(changeUsernameRequest: ChangeUsernameRequest): Single<ChangeUserDataResponse> {
        return userService.changeUsername(changeUsernameRequest)
    }

    fun changeEmail(changeEmailRequest: ChangeEmailRequest): Single<ChangeUserDataResponse> {
        return userService.changeEmail(changeEmailRequest)
    }

    fun getEvents(page: Int?,
                  phrase: String?,
                  from: String,
                  to: String,
                  relationsFilter: List<String>?,
                  publicityFilter: List<String>?,
                  orgLocationFilter: String?): Single<EventsResponse> {
        // from and to are required non-null strings, while the other filters may be null. The
        // argument order matches getEventFilterOptions, but here nothing has a default.
        return eventsService.getEvents(page, phrase, from, to, relationsFilter, publicityFilter, orgLocationFilter)
    }

    fun updateNotificationsSettings(notificationsSettings: NotificationsSettings): Single<NotificationsSettingsResponse> {
        // getNotificationsSettings returns the same NotificationsSettings type, so an object
        // fetched there can be modified and sent back here as a whole.
        return notificationsSettingsService.updateNotificationSettings(notificationsSettings)
    }

    /**
     * filters is a non-null set and is forwarded even when empty; page and search may be null.
     */
    fun getRelations(page: Int?,
                     search: String?,
                     filters: Set<String>): Single<RelationsResponse> {
        return relationsService.getRelations(page, search, filters)
    }

    fun resignRelation(relationResignRequest: RelationResignRequest): Single<RelationResignResponse> {
        return relationsService.resignRelation(relationResignRequest)
    }

    fun activateRequest(activateRequest: ActivateRequest): Single<ActivateRequestResponse> {
        // The request object is passed through to the request service's activateShareholder call
        // as is.
        return requestsService.activateShareholder(activateRequest)
    }

    fun resendActivationCode(resendActivationCodeRequest: ResendActivationCodeRequest): Single<List<String>> {
        // The result is a plain list of strings rather than a dedicated response model.
        return requestsService.resendActivationCode(resendActivationCodeRequest)
    }

    fun cancelRequest(requestId: Long): Single<CancelRequestResponse> {
        // The request id is a Long, while the other ids in this class are Int.
        return requestsService.cancelRequest(requestId)
    }

    fun getNotifications(id: Int?): Single<NotificationsResponse> {
        // id is nullable and forwarded as given; the service decides what a null id selects.
        return notificationsService.getNotifications(id)
    }

    fun connectWithLinkedIn(accessToken: String): Single<Unit> {
        // The access token is wrapped in ConnectWithLinkedinRequest and sent to the account
        // service's appendLinkedin call.
        return userService.appendLinkedin(ConnectWithLinkedinRequest(accessToken))
    }

    fun deactivateAccount(): Single<Unit> {
        return userService.removeLinkedin()
    }

    fun setPassword(request: SetPasswordRequest): Single<ChangeUserDataResponse> {
        // Unlike changePassword, this sends a SetPasswordRequest to the account service's
        // appendManually call, though both return ChangeUserDataResponse.
        return userService.appendManually(request)
    }

}
