/*
 * Retrofit calls loading the choices the list filters offer: countries, startup categories,
 * currencies, economic sectors, industries, continents and fund types. Each is fetched as one
 * unpaged list with no parameters.
 */
package app.network.api2

import com.lanvilor.android.network.model.CurrencyFilter
import com.lanvilor.android.network.model.companies.Continent
import com.lanvilor.android.network.model.companies.EconomicSector
import com.lanvilor.android.network.model.companies.Industry
import com.lanvilor.android.network.model.country.Country
import com.lanvilor.android.network.model.funds.AssetClass
import com.lanvilor.android.network.model.startups.filters.StartupCategory
import io.reactivex.Single
import retrofit2.http.GET

interface FilterOptionsService {

    /**
     * Same path and reply as CountryService.getCountries.
     */
    @GET("api/countries")
    fun getCountries(): Single<List<Country>>

    @GET("api/startup-categories")
    fun getStartupCategories(): Single<List<StartupCategory>>

    @GET("api/currencies")
    fun getCurrencies(): Single<List<CurrencyFilter>>

    @GET("api/economic-sectors")
    fun getEconomicSectors(): Single<List<EconomicSector>>

    @GET("api/industries")
    fun getIndustries(): Single<List<Industry>>

    @GET("api/continents")
    fun getContinents(): Single<List<Continent>>

    @GET("api/fund-types")
    fun getFundTypes(): Single<List<AssetClass>>
}
