/*
 * Extension helpers that turn the manager's selections into request parameters. Each list helper
 * returns null instead of an empty list when its type has no ids. The sort type is MostViewed if
 * any MOST_VIEWED id is applied, otherwise Default.
 */
@file:JvmName("FilterManagerCompaniesKt")

package com.lanvilor.android.network.model.companies.filters

/**
 * The count check matters after resetAll(type), which leaves an empty set that would otherwise
 * yield an empty list.
 */
fun FilterManagerCompanies.toContinents() : List<Int>?{
    return if (this.getCountFor(FilterType.CONTINENT) > 0){
        this.getListOfSelectedContinentFilters()
    } else null
}

fun FilterManagerCompanies.toCountries() : List<Int>?{
    return if (this.getCountFor(FilterType.COUNTRY) > 0){
        this.getListOfSelectedCountryFilters()
    } else null
}

fun FilterManagerCompanies.toIndustries() : List<Int>?{
    return if (this.getCountFor(FilterType.INDUSTRY) > 0){
        this.getListOfSelectedIndustryFilters()
    } else null
}

fun FilterManagerCompanies.toRelations() : List<String>?{
    return if (this.getCountFor(FilterType.RELATION) > 0){
        this.getListOfSelectedRelations()
    } else null
}

fun FilterManagerCompanies.toSectors() : List<Int>?{
    return if (this.getCountFor(FilterType.SECTOR) > 0){
        this.getListOfSelectedSectorFilters()
    } else null
}

fun FilterManagerCompanies.toSortType() : SortCompaniesBy{
    return if (this.getCountFor(FilterType.MOST_VIEWED) > 0){
        SortCompaniesBy.MostViewed
    } else SortCompaniesBy.Default
}
