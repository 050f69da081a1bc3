/*
 * Retrofit calls for one fund manager's funds: a filtered, paged list, following funds by filter
 * set or one at a time, and a fund's details and charts. The list is scoped by the manager id in
 * its path, while the follow-filters call carries that id as the funds_manager_id query parameter.
 * Both calls must get the same manager to cover the same funds. funds_manager_id is non-null, so
 * it is always sent.
 */
package app.network.api2

import com.lanvilor.android.network.model.companies.Chart
import com.lanvilor.android.network.model.funds.FundAboutSectionResponse
import com.lanvilor.android.network.model.funds.FundsResponse
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface FundService {

    /**
     * Takes the same filters in the same order as FundManagerService.getFundManagers, after the
     * manager id. Null arguments and empty lists add no parameter, list filters repeat per item,
     * and open_close repeats without brackets. For id 7, page 1 and fundKinds ["a", "b"], the
     * request is /api/funds-managers/7/funds?page=1&kind_of_fund[]=a&kind_of_fund[]=b before URL
     * encoding.
     */
    @GET("/api/funds-managers/{id}/funds")
    fun getFundsOfManager(@Path("id") id: Int,
                          @Query("page") page: Int?,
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
                          @Query("open_close") fundStatuses: List<String>?): Single<FundsResponse>

    /**
     * Details of a single fund, fetched by its non-null id.
     */
    @GET("/api/funds/{id}")
    fun getFund(@Path("id") id: Int): Single<FundAboutSectionResponse>

    /**
     * Following or unfollowing one fund sends only the path id and reports just success or
     * failure.
     */
    @POST("/api/funds/{id}/follow")
    fun followFund(@Path("id") id: Int): Single<Unit>

    @POST("/api/funds/{id}/unfollow")
    fun unfollowFund(@Path("id") id: Int): Single<Unit>

    /**
     * Like the companies' follow-filters call: the filters of getFundsOfManager, with the manager
     * as funds_manager_id, travel as query parameters on a POST with no body, and the reply body
     * is ignored (Unit).
     */
    @POST("/api/funds/follow-filters")
    fun followFundsByFilters(@Query("type") type: String?,
                             @Query("funds_manager_id") fundManagerId: Int,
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
     * Charts come back whole as an unpaged list, using the same Chart type as company charts.
     */
    @GET("api/funds/{id}/se-charts")
    fun getFundSeCharts(@Path("id") id: Int): Single<List<Chart>>
}
