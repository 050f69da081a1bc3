/*
 * Pairs a startup category's numeric id with its non-null name, for use as a filter choice.
 */
package com.lanvilor.android.network.model.startups.filters

data class StartupCategory(val id: Int,
                           val name: String)
