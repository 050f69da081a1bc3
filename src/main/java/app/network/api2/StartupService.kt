/*
 * Retrofit calls for startups: a filtered, paged list, one startup's details, following one
 * startup, and following every startup a filter set matches. The list and follow-filters calls
 * take the same filters in the same order, except that the follow call replaces page and sort_by
 * with type. A list's filters can therefore be forwarded unchanged.
 */
package app.network.api2

import com.lanvilor.android.network.model.startups.ListResponse
import com.lanvilor.android.network.model.startups.Startup
import com.lanvilor.android.network.model.startups.StartupAboutSectionResponse
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface StartupService {

    /**
     * Null arguments and empty lists add no parameter, and list filters repeat per item, so
     * categories [2, 9] give category[]=2&category[]=9 before URL encoding. The raised amount
     * range has two separate bounds, so raisedAmountFrom = 1000.0 with a null upper bound sends
     * only raised_amount_from=1000.0.
     */
    @GET("api/startups")
    fun getStartups(@Query("page") page: Int?,
                    @Query("search") search: String?,
                    @Query("currency[]") preferredCurrencies: List<Int>?,
                    @Query("continent[]") continents: List<Int>?,
                    @Query("country[]") countries: List<Int>?,
                    @Query("category[]") categories: List<Int>?,
                    @Query("relations[]") relations: List<String>?,
                    @Query("sort_by") sortBy: String?,
                    @Query("seed") seed: Int?,
                    @Query("raised_amount_from") raisedAmountFrom: Double?,
                    @Query("raised_amount_to") raisedAmountTo: Double?,
                    @Query("equity", ) equity: Int?,
                    @Query("fund") fund: Int?): Single<ListResponse<Startup>>

    /**
     * The list wraps Startup in the generic ListResponse, while details come back as
     * StartupAboutSectionResponse.
     */
    @GET("api/startups/{id}")
    fun getStartup(@Path("id") id: Int): Single<StartupAboutSectionResponse>

    /**
     * Follow and unfollow send only the path id and report just success or failure.
     */
    @POST("api/startups/{id}/follow")
    fun followStartup(@Path("id") id: Int): Single<Unit>

    @POST("api/startups/{id}/unfollow")
    fun unfollowStartup(@Path("id") id: Int): Single<Unit>

    /**
     * Follows every startup the filters match. Like the companies' follow-filters call, the
     * filters travel as query parameters on a POST with no body, and the reply body is ignored.
     */
    @POST("api/startups/follow-filters")
    fun followStartupsByFilters(@Query("type") type: String?,
                                @Query("search") search: String?,
                                @Query("currency[]") preferredCurrencies: List<Int>?,
                                @Query("continent[]") continents: List<Int>?,
                                @Query("country[]") countries: List<Int>?,
                                @Query("category[]") categories: List<Int>?,
                                @Query("relations[]") relations: List<String>?,
                                @Query("seed") seed: Int?,
                                @Query("raised_amount_from") raisedAmountFrom: Double?,
                                @Query("raised_amount_to") raisedAmountTo: Double?,
                                @Query("equity") equity: Int?,
                                @Query("fund") fund: Int?): Single<Unit>
}
