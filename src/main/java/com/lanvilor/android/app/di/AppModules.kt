package com.lanvilor.android.app.di

import com.lanvilor.android.app.di.filters.FiltersDetailedModules
import com.lanvilor.android.app.di.network.NetworkModules

object AppModules {
    /**
     * Flattens the Koin module lists from di2 and each feature into one list, keeping this order.
     */
    val modules = listOf(
        // The network modules (client, Gson, Retrofit, services) are the ones in di2.
        com.lanvilor.android.app.di2.modules,
        com.lanvilor.android.app.di.services.definitions,
        FiltersDetailedModules.definitions,
        NetworkModules.definitions,
        com.lanvilor.android.app.di.activity.definitions
    ).flatten()
}
