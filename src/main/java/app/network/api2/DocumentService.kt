/*
 * Retrofit calls for the document sections of funds, fund managers and startups, and for
 * companies' historical data. Each owner has two calls: one fetches its sections, and one pages
 * through a single section chosen by section_id.
 */
package app.network.api2

import com.lanvilor.android.network.model.companies.historicaldata.HistoricalDataOfGivenTypeResponse
import com.lanvilor.android.network.model.companies.historicaldata.HistoricalDataSection
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface DocumentService {

    @GET("/api/funds/{id}/documents")
    fun getFundDocuments(@Path("id") id: Int): Single<List<HistoricalDataSection>>

    /**
     * A null id fails when Retrofit builds the request, since path values must not be null.
     * sectionId is non-null and always sent, and a null page is left off.
     */
    @GET("/api/funds/{id}/documents/list")
    fun getFundDocumentList(@Path("id") id: Int?,
                            @Query("page") page: Int?,
                            @Query("section_id") sectionId: Long): Single<HistoricalDataOfGivenTypeResponse>

    @GET("/api/funds-managers/{id}/documents")
    fun getFundManagerDocuments(@Path("id") id: Int): Single<List<HistoricalDataSection>>

    @GET("/api/funds-managers/{id}/documents/list")
    fun getFundManagerDocumentList(@Path("id") id: Int?,
                                   @Query("page") page: Int?,
                                   @Query("section_id") sectionId: Long): Single<HistoricalDataOfGivenTypeResponse>

    /**
     * Companies expose this data under historical-data rather than documents, but their sections
     * and pages use the same types.
     */
    @GET("api/companies/{id}/historical-data")
    fun getCompanyHistoricalData(@Path("id") id: Int): Single<List<HistoricalDataSection>>

    @GET("/api/companies/{id}/historical-data/list")
    fun getCompanyHistoricalDataList(@Path("id") id: Int?,
                                     @Query("page") page: Int?,
                                     @Query("section_id") sectionId: Long): Single<HistoricalDataOfGivenTypeResponse>

    @GET("api/startups/{id}/documents")
    fun getStartupDocuments(@Path("id") id: Int): Single<List<HistoricalDataSection>>

    @GET("api/startups/{id}/documents/list")
    fun getStartupDocumentList(@Path("id") id: Int?,
                               @Query("page") page: Int?,
                               @Query("section_id") sectionId: Long): Single<HistoricalDataOfGivenTypeResponse>
}
