/*
 * Builds the networking pieces that dependency injection hands out: OkHttp clients, one configured
 * Gson, Retrofit instances and the API service interfaces. provideOkHttpClient and provideGson
 * must run first, because every Retrofit provider takes the client and the Gson they return. The
 * service providers do not touch Retrofit themselves; each one passes its interface class to
 * ServiceFactory.createService. The class keeps no state, and each provider call builds a new
 * client, Gson or Retrofit.
 */
package com.lanvilor.android.app.di.modules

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
import com.google.gson.FieldNamingPolicy
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.lanvilor.android.app.AppPreferences
import com.lanvilor.android.network.helpers.ApiConstants
import com.lanvilor.android.network.helpers.BooleanTypeAdapter
import com.lanvilor.android.network.helpers.LinkedInEndpoints
import com.lanvilor.android.network.helpers.RxErrorCallAdapterFactory
import com.lanvilor.android.network.helpers.ServiceFactory
import com.lanvilor.android.network.helpers.TokenAuthenticator
import com.lanvilor.android.network.helpers.UnauthorizedInterceptor
import com.lanvilor.android.network.helpers.WatchlistTileDeserializer
import com.lanvilor.android.network.model.watchlist.WatchlistTile
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.io.IOException
import java.util.concurrent.TimeUnit

/**
 * Open so that NetworkModule can extend it and inherit every provider unchanged.
 */
open class ApiModule {

    // Adds the stored access token (when present) and a JSON Accept header to each request.
    private class AuthHeaderInterceptor(private val appPreferences: AppPreferences) : Interceptor {

        @Throws(IOException::class)
        override fun intercept(chain: Interceptor.Chain): Response {
            // The token is read again for every request, so a token saved after login or refresh
            // is used on the next call without rebuilding the client.
            val token = appPreferences.accessToken
            val requestBuilder = chain.request().newBuilder()
            // With an empty token the request goes out with no Authorization header, for example
            // before sign-in.
            if (token.isNotEmpty()) {
                // The value is the prefix, one space, then the token: prefix P and token abc give
                // "P abc".
                requestBuilder.addHeader(
                        ApiConstants.authorizationHeader,
                        ApiConstants.tokenPrefix + " " + token)
            }
            // header() replaces any Accept value a service method set, while addHeader above
            // appends.
            requestBuilder.header("Accept", "application/json")

            return chain.proceed(requestBuilder.build())
        }
    }

    fun provideOkHttpClient(
        configuration: AppPreferences,
        tokenAuthenticator: TokenAuthenticator,
        criticalErrorInterceptor: UnauthorizedInterceptor
    ): OkHttpClient {
        // Application interceptors run in the order added. Requests pass AuthHeaderInterceptor
        // first, and responses come back through criticalErrorInterceptor before it.
        val builder = OkHttpClient.Builder().apply {
            addInterceptor(AuthHeaderInterceptor(configuration))
            addInterceptor(criticalErrorInterceptor)
            // OkHttp calls the authenticator on a 401 response. The retried request it returns is
            // sent from OkHttp's follow-up handling, below the application interceptors, so
            // AuthHeaderInterceptor does not run on it again.
            authenticator(tokenAuthenticator)
        }
        return builder.build()
    }

    /**
     * This provider and the similar ones below only forward their interface class to
     * ServiceFactory, so the base URL, client and converters come from whatever Retrofit that
     * factory holds.
     */
    fun provideAuthService(serviceGenerator: ServiceFactory) =
            serviceGenerator.createService(AuthService::class.java)

    fun provideCountryService(serviceGenerator: ServiceFactory) =
            serviceGenerator.createService(CountryService::class.java)

    fun provideFilterOptionsService(serviceGenerator: ServiceFactory) =
            serviceGenerator.createService(FilterOptionsService::class.java)

    fun provideFundManagerService(serviceGenerator: ServiceFactory) =
            serviceGenerator.createService(FundManagerService::class.java)

    fun provideFundService(serviceGenerator: ServiceFactory) =
            serviceGenerator.createService(FundService::class.java)

    fun provideNotificationService(serviceGenerator: ServiceFactory) =
            serviceGenerator.createService(NotificationService::class.java)

    fun provideNotificationSettingsService(serviceGenerator: ServiceFactory) =
            serviceGenerator.createService(NotificationSettingsService::class.java)

    fun provideParamsService(serviceGenerator: ServiceFactory) =
            serviceGenerator.createService(ParamsService::class.java)

    fun providePushService(serviceGenerator: ServiceFactory) =
            serviceGenerator.createService(PushService::class.java)

    fun provideRegistrationService(serviceGenerator: ServiceFactory) =
            serviceGenerator.createService(RegistrationService::class.java)

    fun provideRelationService(serviceGenerator: ServiceFactory) =
            serviceGenerator.createService(RelationService::class.java)

    fun provideShareholderRequestService(serviceGenerator: ServiceFactory) =
            serviceGenerator.createService(ShareholderRequestService::class.java)

    fun providePasswordResetService(serviceGenerator: ServiceFactory) =
            serviceGenerator.createService(PasswordResetService::class.java)

    fun provideStartupService(serviceGenerator: ServiceFactory) =
            serviceGenerator.createService(StartupService::class.java)

    fun providePolicyService(serviceGenerator: ServiceFactory) =
            serviceGenerator.createService(PolicyService::class.java)

    fun provideAccountApi(serviceGenerator: ServiceFactory) =
            serviceGenerator.createService(AccountApi::class.java)

    fun provideEventService(serviceGenerator: ServiceFactory) =
            serviceGenerator.createService(EventService::class.java)

    fun provideWatchlistApi(serviceGenerator: ServiceFactory) =
            serviceGenerator.createService(WatchlistApi::class.java)

    /**
     * Connect, read and write each wait up to 60 seconds, longer than OkHttp's 10-second defaults.
     * The client adds no auth header or authenticator.
     */
    fun provideTimeoutOkHttpClient(): OkHttpClient {
        val builder = OkHttpClient.Builder().apply {
            connectTimeout(60, TimeUnit.SECONDS)
            readTimeout(60, TimeUnit.SECONDS)
            writeTimeout(60, TimeUnit.SECONDS)
        }
        return builder.build()
    }

    fun provideGson(booleanGsonAdapter: BooleanTypeAdapter,
                    watchlistTileDeserializer: WatchlistTileDeserializer): Gson {
        val builder = GsonBuilder()
        // Gson matches adapters by exact type, so both the boxed Boolean and the primitive boolean
        // need an entry. Without the second, non-null Kotlin Boolean fields would fall back to
        // Gson's default handling.
        builder.registerTypeAdapter(Boolean::class.javaObjectType, booleanGsonAdapter)
        builder.registerTypeAdapter(Boolean::class.javaPrimitiveType, booleanGsonAdapter)
        builder.registerTypeAdapter(WatchlistTile::class.java, watchlistTileDeserializer)
        // The format applies to java.util.Date fields, both when parsing and when writing.
        builder.setDateFormat(ApiConstants.dateFormat)
        // Java field names are mapped to snake case, so fundManagerId reads and writes the key
        // fund_manager_id unless @SerializedName overrides it.
        builder.setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
        // Readers created by this Gson accept JSON that strict parsing rejects, such as unquoted
        // names or single-quoted strings.
        builder.setLenient()

        return builder.create()
    }

    /**
     * It is configured the same way as provideRetrofit. Only the injected client and Gson can make
     * the two differ.
     */
    fun provideRetrofitAlt(okHttpClient: OkHttpClient, gson: Gson): Retrofit {
        val builder = Retrofit.Builder().apply {
            // Retrofit rejects a base URL whose path does not end in "/", so that constant must
            // keep its trailing slash.
            baseUrl(ApiConstants.baseUrl)
            client(okHttpClient)
            addConverterFactory(GsonConverterFactory.create(gson))
            addCallAdapterFactory(RxErrorCallAdapterFactory.create())
        }
        return builder.build()
    }

    fun provideCompanyService(serviceGenerator: ServiceFactory) =
            serviceGenerator.createService(CompanyService::class.java)

    fun provideAssignShareholderService(serviceGenerator: ServiceFactory) =
            serviceGenerator.createService(AssignShareholderService::class.java)

    /**
     * This plain client uses OkHttp's defaults and has no auth header, unauthorized interceptor or
     * authenticator.
     */
    fun provideDefaultOkHttpClient(): OkHttpClient {
        val okHttpClientBuilder = OkHttpClient.Builder().build()
        return okHttpClientBuilder
    }

    fun provideRetrofitDefault(okHttpClient: OkHttpClient, gson: Gson): Retrofit {
        val builder = Retrofit.Builder().apply {
            // Its base URL comes from a different endpoints constant than the other two Retrofit
            // providers, so services built from it call another host.
            baseUrl(LinkedInEndpoints.baseUrl)
            client(okHttpClient)
            addConverterFactory(GsonConverterFactory.create(gson))
            addCallAdapterFactory(RxErrorCallAdapterFactory.create())
        }
        return builder.build()
    }

    fun provideRetrofit(okHttpClient: OkHttpClient, gson: Gson): Retrofit {
        val builder = Retrofit.Builder().apply {
            baseUrl(ApiConstants.baseUrl)
            client(okHttpClient)
            addConverterFactory(GsonConverterFactory.create(gson))
            addCallAdapterFactory(RxErrorCallAdapterFactory.create())
        }
        return builder.build()
    }
}

/**
 * The name the generated-style factories give this module; one instance serves both names.
 */
class NetworkModule : ApiModule()
