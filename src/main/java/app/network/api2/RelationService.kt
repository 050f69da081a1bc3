/*
 * Retrofit calls listing the user's relations with paging and search, and removing one.
 */
package app.network.api2

import com.lanvilor.android.network.model.relations.RelationResignRequest
import com.lanvilor.android.network.model.relations.RelationResignResponse
import com.lanvilor.android.network.model.relations.RelationsResponse
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.Query

interface RelationService {

    /**
     * relations is a non-null Set, so each value is sent once; an empty set adds no relations[]
     * parameter.
     */
    @GET("/api/users/relations")
    fun getRelations(@Query("page") page: Int?,
                     @Query("search") search: String?,
                     @Query("relations[]") relations: Set<String>): Single<RelationsResponse>

    @HTTP(method = "DELETE", path = "/api/users/relations", hasBody = true)
    fun resignRelation(@Body request: RelationResignRequest): Single<RelationResignResponse>
}
