/*
 * Retrofit calls for the events list and its typeahead, the calendar, and location lookups. The
 * list and typeahead take the same filters and differ only in the reply: a page of events versus
 * plain strings.
 */
package app.network.api2

import com.lanvilor.android.network.model.events.EventsLocationsResponse
import com.lanvilor.android.network.model.events.EventsResponse
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Query

interface EventService {

    /**
     * Date bounds are passed as strings exactly as given. Null filters and empty lists add no
     * parameter, and each relation or visibility value repeats its bracketed name.
     */
    @GET("/api/events")
    fun getEvents(@Query("page") page: Int?,
                  @Query("search") search: String?,
                  @Query("event_from") eventDateFrom: String?,
                  @Query("event_to") eventDateTo: String?,
                  @Query("relations[]") eventRelation: List<String>?,
                  @Query("publicity[]") visibility: List<String>?,
                  @Query("location") location: String?): Single<EventsResponse>

    @GET("/api/events-typeahead")
    fun getEventsTypeahead(@Query("page") page: Int?,
                           @Query("search") search: String?,
                           @Query("event_from") eventDateFrom: String?,
                           @Query("event_to") eventDateTo: String?,
                           @Query("relations[]") eventRelation: List<String>?,
                           @Query("publicity[]") visibility: List<String>?,
                           @Query("location") location: String?): Single<List<String>>

    /**
     * Takes only the date range and returns strings, not events.
     */
    @GET("/api/calendar")
    fun getCalendar(@Query("event_from") eventDateFrom: String?,
                    @Query("event_to") eventDateTo: String?): Single<List<String>>

    /**
     * Location search and suggestions share one reply type; suggestions take no parameters.
     */
    @GET("/api/locations")
    fun getLocations(@Query("search") search: String?): Single<EventsLocationsResponse>

    @GET("/api/locations/suggested")
    fun getSuggestedLocations(): Single<EventsLocationsResponse>
}
