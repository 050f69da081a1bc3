/*
 * Retrofit calls for browsing companies: a filtered, paged list, following or unfollowing one
 * company or every company a filter set matches, and per-company details, events, news and charts.
 * The list and follow-filters calls take the same filters, so the filters shown in a list can be
 * sent again to follow all its matches.
 */
package app.network.api2

import com.lanvilor.android.network.model.companies.Chart
import com.lanvilor.android.network.model.companies.CompaniesResponse
import com.lanvilor.android.network.model.companies.CompanyAboutSectionResponse
import com.lanvilor.android.network.model.watchlist.WatchlistResponse
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface CompanyService {

    /**
     * Null arguments and empty lists add no parameter, and each list item repeats its bracketed
     * name. So page = 2 with sectors = [3, 5] gives page=2&sector[]=3&sector[]=5 before URL
     * encoding.
     */
    @GET("/api/companies")
    fun getCompanies(@Query("page") page: Int?,
                     @Query("search") search: String?,
                     @Query("sector[]") sectors: List<Int>?,
                     @Query("industry[]") industries: List<Int>?,
                     @Query("continent[]") continents: List<Int>?,
                     @Query("country[]") countries: List<Int>?,
                     @Query("relations[]") relations: List<String>?,
                     @Query("sort_by") sortBy: String?,
                     @Query("seed") seed: Int?): Single<CompaniesResponse>

    /**
     * Takes the list's filters without page and sort_by, plus a type, and reports only success or
     * failure.
     */
    @POST("/api/companies/follow-filters")
    fun applyCompanyFollowFilters(@Query("type") type: String?,
                                  @Query("search") search: String?,
                                  @Query("sector[]") sectors: List<Int>?,
                                  @Query("industry[]") industries: List<Int>?,
                                  @Query("continent[]") continents: List<Int>?,
                                  @Query("country[]") countries: List<Int>?,
                                  @Query("relations[]") relations: List<String>?,
                                  @Query("seed") seed: Int?): Single<Unit>

    @GET("/api/companies/{id}")
    fun getCompany(@Path("id") id: Int): Single<CompanyAboutSectionResponse>

    @POST("api/companies/{id}/follow")
    fun followCompany(@Path("id") id: Int): Single<Unit>

    @POST("api/companies/{id}/unfollow")
    fun unfollowCompany(@Path("id") id: Int): Single<Unit>

    /**
     * Events and news share the WatchlistResponse type, and a null page is left off the query.
     */
    @GET("api/companies/{id}/events")
    fun getCompanyEvents(@Path("id") id: Int, @Query("page") page: Int?): Single<WatchlistResponse>

    @GET("api/companies/{id}/news")
    fun getCompanyNews(@Path("id") id: Int, @Query("page") page: Int?): Single<WatchlistResponse>

    @GET("api/companies/{id}/av-charts")
    fun getCompanyAvCharts(@Path("id") id: Int): Single<List<Chart>>
}
