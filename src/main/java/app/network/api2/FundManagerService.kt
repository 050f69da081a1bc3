/*
 * Retrofit calls for fund managers: a filtered, paged list, following them by filter set or one at
 * a time, and one manager's details, events and news. getFundManagers and
 * followFundManagersByFilters take the same filter arguments in the same order, except that the
 * follow call replaces page and sort_by with type. A caller can therefore forward a list's filters
 * unchanged to follow all their matches.
 */
package app.network.api2

import com.lanvilor.android.network.model.fundmanagers.FundManagersResponse
import com.lanvilor.android.network.model.fundmanagers.WelleRioAboutSectionResponse
import com.lanvilor.android.network.model.watchlist.WatchlistResponse
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface FundManagerService {

    /**
     * Null arguments and empty lists add no parameter. List filters repeat their bracketed name
     * per item, so currencies [1, 4] give currency[]=1&currency[]=4 before URL encoding, while
     * open_close has no brackets and repeats as plain open_close. Fee and duration ranges are
     * separate from/to parameters, so one end can stay open: managementFeeFrom = 1.5 with a null
     * managementFeeTo sends only management_fee_from=1.5.
     */
    @GET("/api/funds-managers")
    fun getFundManagers(@Query("page") page: Int?,
                        @Query("search") search: String?,
                        @Query("currency[]") preferredCurrencies: List<Int>?,
                        @Query("fund_type[]") assetClasses: List<Int>?,
                        @Query("kind_of_fund[]") fundKinds: List<String>?,
                        @Query("continent[]") continents: List<Int>?,
                        @Query("country[]") countries: List<Int>?,
                        @Query("relations[]") relations: List<String>?,
                        @Query("sort_by") sortBy: String?,
                        @Query("seed") seed: Int?,
                        @Query("management_fee_from") managementFeeFrom: Double?,
                        @Query("management_fee_to") managementFeeTo: Double?,
                        @Query("performance_fee_from") performanceFeeFrom: Double?,
                        @Query("performance_fee_to") performanceFeeTo: Double?,
                        @Query("duration_from") durationFrom: Int?,
                        @Query("duration_to") durationTo: Int?,
                        @Query("passive") passive: Int?,
                        @Query("active") active: Int?,
                        @Query("trading_frequency[]") tradingFrequency: List<String>?,
                        @Query("open_close") fundStatuses: List<String>?): Single<FundManagersResponse>

    /**
     * Like the companies' follow-filters call: the list's filters travel as query parameters on a
     * POST with no body, and the reply body is ignored (Unit).
     */
    @POST("/api/funds-managers/follow-filters")
    fun followFundManagersByFilters(@Query("type") type: String?,
                                    @Query("search") search: String?,
                                    @Query("currency[]") preferredCurrencies: List<Int>?,
                                    @Query("fund_type[]") assetClasses: List<Int>?,
                                    @Query("kind_of_fund[]") fundKinds: List<String>?,
                                    @Query("continent[]") continents: List<Int>?,
                                    @Query("country[]") countries: List<Int>?,
                                    @Query("relations[]") relations: List<String>?,
                                    @Query("seed") seed: Int?,
                                    @Query("management_fee_from") managementFeeFrom: Double?,
                                    @Query("management_fee_to") managementFeeTo: Double?,
                                    @Query("performance_fee_from") performanceFeeFrom: Double?,
                                    @Query("performance_fee_to") performanceFeeTo: Double?,
                                    @Query("duration_from") durationFrom: Int?,
                                    @Query("duration_to") durationTo: Int?,
                                    @Query("passive") passive: Int?,
                                    @Query("active") active: Int?,
                                    @Query("trading_frequency[]") tradingFrequency: List<String>?,
                                    @Query("open_close") fundStatuses: List<String>?): Single<Unit>

    /**
     * The id is a non-null Int that fills the path directly.
     */
    @GET("/api/funds-managers/{id}")
    fun getFundManager(@Path("id") id: Int): Single<WelleRioAboutSectionResponse>

    /**
     * Follow and unfollow send only the path id and report just success or failure.
     */
    @POST("/api/funds-managers/{id}/follow")
    fun followFundManager(@Path("id") id: Int): Single<Unit>

    @POST("/api/funds-managers/{id}/unfollow")
    fun unfollowFundManager(@Path("id") id: Int): Single<Unit>

    /**
     * Events and news are paged by a nullable page and use the same WatchlistResponse type as the
     * company calls.
     */
    @GET("/api/funds-managers/{id}/events")
    fun getFundManagerEvents(@Path("id") id: Int, @Query("page") page: Int?): Single<WatchlistResponse>

    @GET("/api/funds-managers/{id}/news")
    fun getFundManagerNews(@Path("id") id: Int, @Query("page") page: Int?): Single<WatchlistResponse>
}
