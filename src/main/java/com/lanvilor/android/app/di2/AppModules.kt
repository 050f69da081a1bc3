/*
 * Sets up Koin modules that wire two separate HTTP stacks sharing one Gson. The main Retrofit runs
 * on an OkHttpClient that adds the auth header, passes through UnauthorizedInterceptor and has a
 * TokenAuthenticator. The authenticator uses a second Retrofit, qualified by refreshTokenKey,
 * built on a plain client with long timeouts. ServiceFactory wraps the main Retrofit, and
 * serviceModule turns it into singleton API interfaces. All three modules must be loaded together,
 * because appModule needs retrofitModule's qualified Retrofit and retrofitModule needs appModule's
 * Gson.
 */
package com.lanvilor.android.app.di2

import android.content.Context
import app.network.api2.DocumentService
import app.network.api2.EmployeeService
import app.network.api2.FilterOptionsService
import app.network.api2.GalleryService
import app.network.api2.WatchlistApi
import com.google.gson.FieldNamingPolicy
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.lanvilor.android.app.AppPreferences
import com.lanvilor.android.network.helpers.ApiConstants
import com.lanvilor.android.network.helpers.BooleanTypeAdapter
import com.lanvilor.android.network.helpers.RxErrorCallAdapterFactory
import com.lanvilor.android.network.helpers.ServiceFactory
import com.lanvilor.android.network.helpers.TokenAuthenticator
import com.lanvilor.android.network.helpers.UnauthorizedInterceptor
import com.lanvilor.android.network.helpers.WatchlistTileDeserializer
import com.lanvilor.android.network.model.watchlist.WatchlistTile
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.module
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

// Qualifier of the client and Retrofit instance used by the token authenticator
val refreshTokenKey = "refresh_token"

/**
 * The local lambdas here are only builders; each runs once, inside the matching single block
 * below.
 */
private val appModule = module {
    // Client
    val createOkHttpClient = { configuration: AppPreferences, tokenAuthenticator: TokenAuthenticator, criticalErrorInterceptor: UnauthorizedInterceptor ->
        OkHttpClient.Builder().apply {
            // Application interceptors run in the order added, so the header is already set when
            // UnauthorizedInterceptor passes the request on.
            addInterceptor(AuthHeaderInterceptor(configuration))
            addInterceptor(criticalErrorInterceptor)
            // OkHttp calls the authenticator only when a response comes back with HTTP 401.
            authenticator(tokenAuthenticator)
        }.build()
    }

    // Gson
    val createGson = { booleanGsonAdapter: BooleanTypeAdapter, watchlistTileDeserializer: WatchlistTileDeserializer ->
        GsonBuilder().apply {
            // Gson looks up adapters by exact type, so both primitive boolean and boxed
            // java.lang.Boolean are registered; a nullable Kotlin Boolean field maps to the boxed
            // one.
            registerTypeAdapter(Boolean::class.java, booleanGsonAdapter)
            registerTypeAdapter(Boolean::class.javaObjectType, booleanGsonAdapter)
            registerTypeAdapter(WatchlistTile::class.java, watchlistTileDeserializer)
            setDateFormat(ApiConstants.dateFormat)
            // A Kotlin field such as createdAt is read from and written to JSON as created_at
            // unless it carries its own serialized name.
            setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            setLenient()
        }.create()
    }

    //Retrofit
    val createRetrofit = { okHttpClient: OkHttpClient, gson: Gson ->
        Retrofit.Builder().apply {
            baseUrl(ApiConstants.baseUrl)
            client(okHttpClient)
            addConverterFactory(GsonConverterFactory.create(gson))
            addCallAdapterFactory(RxErrorCallAdapterFactory.create())
        }.build()
    }

    // Configuration
    single {
        // Context is not declared in these modules; it must be registered in the container before
        // any of these singletons is resolved.
        val context = get<Context>()
        AppPreferences(context)
    }

    //TokenAuthenticator
    single {
        val configuration = get<AppPreferences>()
        // The qualified Retrofit is needed here: the default one would lead back through
        // OkHttpClient to this authenticator, a dependency cycle.
        val retrofit = get<Retrofit>(named(refreshTokenKey))
        TokenAuthenticator(configuration, retrofit)
    }

    // Critical Error Interceptor
    single {
        val context = get<Context>()
        val configuration = get<AppPreferences>()
        UnauthorizedInterceptor(context, configuration)
    }

    // boolean Gson Adapter
    single { BooleanTypeAdapter() }

    // watchlistTileDeserializer
    single { WatchlistTileDeserializer() }

    // Service Generator
    single {
        // Every service made by this factory goes through the authenticated main client.
        val retrofit = get<Retrofit>()
        ServiceFactory(retrofit)
    }

    // OkHttpClient
    single {
        createOkHttpClient(
                get<AppPreferences>(),
                get<TokenAuthenticator>(),
                get<UnauthorizedInterceptor>()
        )
    }

    // Gson
    single {
        createGson(
                get<BooleanTypeAdapter>(),
                get<WatchlistTileDeserializer>()
        )
    }

    // Retrofit
    single {
        createRetrofit(
                get<OkHttpClient>(),
                get<Gson>()
        )
    }
}

/**
 * Each service interface is created once through ServiceFactory and shared as a singleton.
 */
private val serviceModule = module {

    val createFilterOptionsService = { serviceGenerator: ServiceFactory ->
        serviceGenerator.createService(FilterOptionsService::class.java)
    }

    val createWatchlistApi = { serviceGenerator: ServiceFactory ->
        serviceGenerator.createService(WatchlistApi::class.java)
    }

    val createEmployeeService = { serviceGenerator: ServiceFactory ->
        serviceGenerator.createService(EmployeeService::class.java)
    }

    val createGalleryService = { serviceGenerator: ServiceFactory ->
        serviceGenerator.createService(GalleryService::class.java)
    }

    val createDocumentService = { serviceGenerator: ServiceFactory ->
        serviceGenerator.createService(DocumentService::class.java)
    }

    single { createFilterOptionsService(get<ServiceFactory>()) }

    single { createWatchlistApi(get<ServiceFactory>()) }

    single { createEmployeeService(get<ServiceFactory>()) }

    single { createGalleryService(get<ServiceFactory>()) }

    single { createDocumentService(get<ServiceFactory>()) }
}

/**
 * Builds the refresh stack used only by TokenAuthenticator.
 */
private val retrofitModule = module {
    // Client
    val createOkHttpClient = {
        OkHttpClient.Builder().apply {
            // Sixty seconds for each phase, longer than OkHttp's default of ten seconds, which the
            // main client keeps.
            connectTimeout(60, TimeUnit.SECONDS)
            readTimeout(60, TimeUnit.SECONDS)
            writeTimeout(60, TimeUnit.SECONDS)
        }.build()
    }

    //Retrofit
    val createRetrofit = { okHttpClient: OkHttpClient, gson: Gson ->
        Retrofit.Builder().apply {
            baseUrl(ApiConstants.baseUrl)
            client(okHttpClient)
            addConverterFactory(GsonConverterFactory.create(gson))
            addCallAdapterFactory(RxErrorCallAdapterFactory.create())
        }.build()
    }

    // Retrofit
    single(named(refreshTokenKey)) {
        createRetrofit(
                get<OkHttpClient>(named(refreshTokenKey)),
                get<Gson>()
        )
    }

    // OkHttpClient
    single(named(refreshTokenKey)) { createOkHttpClient() }
}

val modules: List<Module> = listOf(appModule, serviceModule, retrofitModule)

// Adds the authorization header when an access token is stored and asks for JSON responses.
private class AuthHeaderInterceptor(private val appPreferences: AppPreferences) : Interceptor {
    // The token is read on every request, so once it is updated in preferences, later requests and
    // OkHttp retries use the new value.
    override fun intercept(chain: Interceptor.Chain): Response {

        val accessToken = appPreferences.accessToken
        return chain.proceed(
                chain.request().newBuilder().apply {
                    // With an empty token, for example before sign-in, the request goes out with
                    // no authorization header at all.
                    if (accessToken.isNotEmpty()) {
                        // The value is the token prefix, a space and the token; addHeader appends,
                        // whereas header() below replaces any existing Accept value.
                        addHeader(
                                ApiConstants.authorizationHeader,
                                "${ApiConstants.tokenPrefix} $accessToken"
                        )
                    }
                    header("Accept", "application/json")
                }.build()
        )
    }
}
