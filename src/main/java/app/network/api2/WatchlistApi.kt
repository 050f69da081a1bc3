/*
 * Declares Retrofit GET endpoints for the watchlist search, single news, project and event items
 * with their latest tiles, and paged news, projects and events for startups and funds. Paged lists
 * come back as WatchlistResponse, while each latest call returns a plain list of WatchlistTile.
 */
package app.network.api2

import com.lanvilor.android.network.model.events.Event
import com.lanvilor.android.network.model.news.News
import com.lanvilor.android.network.model.project.Project
import com.lanvilor.android.network.model.watchlist.WatchlistResponse
import com.lanvilor.android.network.model.watchlist.WatchlistTile
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface WatchlistApi {

    /**
     * Retrofit leaves out any query parameter passed as null, so a call with no arguments sends a
     * bare request. Each list element is sent as its own repeated key, while type[] takes one
     * string and so sends one value.
     */
    @GET("/api/watchlist")
    fun searchWatchlist(
        @Query("page") page: Int? = null,
        @Query("search") search: String? = null,
        @Query("sort_by") sortBy: String? = null,
        @Query("ad_hoc") adHoc: Int? = null,
        @Query("per_page") perPage: Int? = null,
        @Query("attachments[]") attachments: List<String>? = null,
        @Query("type[]") type: String? = null,
        @Query("relations[]") relations: List<String>? = null,
        @Query("publicity[]") publicity: List<String>? = null
    ): Single<WatchlistResponse>


    @GET("/api/news/{id}")
    fun getNews(@Path("id") id: Int): Single<News>

    @GET("/api/news/{id}/latest")
    fun getNewsLatest(@Path("id") id: Int): Single<List<WatchlistTile>>


    /**
     * Unlike paths starting with "/", this relative path resolves against the base URL's own path,
     * so both forms reach the same place only when the base URL has no path.
     */
    @GET("api/startups/{id}/news")
    fun getStartupNews(@Path("id") id: Int, @Query("page") page: Int? = null): Single<WatchlistResponse>

    @GET("/api/funds/{id}/news")
    fun getFundNews(@Path("id") id: Int, @Query("page") page: Int? = null): Single<WatchlistResponse>


    @GET("/api/projects/{id}")
    fun getProject(@Path("id") id: Int): Single<Project>

    @GET("/api/projects/{id}/latest")
    fun getProjectLatest(@Path("id") id: Int): Single<List<WatchlistTile>>


    @GET("/api/events/{id}")
    fun getEvent(@Path("id") id: Int): Single<Event>

    @GET("/api/events/{id}/latest")
    fun getEventLatest(@Path("id") id: Int): Single<List<WatchlistTile>>


    /**
     * Resolved relative to the base URL path, like getStartupNews, as are the two events calls
     * below.
     */
    @GET("api/startups/{id}/projects")
    fun getStartupProjects(@Path("id") id: Int, @Query("page") page: Int? = null): Single<WatchlistResponse>


    @GET("api/startups/{id}/events")
    fun getStartupEvents(@Path("id") id: Int, @Query("page") page: Int? = null): Single<WatchlistResponse>

    @GET("api/funds/{id}/events")
    fun getFundEvents(@Path("id") id: Int, @Query("page") page: Int? = null): Single<WatchlistResponse>
}
