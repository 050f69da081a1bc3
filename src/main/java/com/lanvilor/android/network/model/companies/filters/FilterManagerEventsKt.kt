/*
 * Read-only helpers over FilterManagerEvents: the TODAY and TOMORROW checks drive its date
 * getters, and the relation and publicity converters return null instead of an empty list when no
 * ids of that type are selected.
 */
package com.lanvilor.android.network.model.companies.filters

fun FilterManagerEvents.isTodayFilterActive(): Boolean = this.getCountFor(FilterType.TODAY) > 0

fun FilterManagerEvents.isTomorrowFilterActive(): Boolean = this.getCountFor(FilterType.TOMORROW) > 0

fun FilterManagerEvents.toRelations(): List<String>? {
    val count = this.getCountFor(FilterType.RELATION)

    return if (count > 0)
        this.getListOfSelectedRelationFilters()
    else null
}

fun FilterManagerEvents.toPublicity(): List<String>? {
    val count = this.getCountFor(FilterType.PUBLICITY)

    return if (count > 0)
        this.getListOfSelectedPublicityFilters()
    else null
}

fun FilterManagerEvents.toLocation(): String? {
    return this.location
}
