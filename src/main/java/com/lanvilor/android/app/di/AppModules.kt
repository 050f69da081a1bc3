package com.lanvilor.android.app.di

import com.lanvilor.android.app.di.activity.ActivityModule
import com.lanvilor.android.app.di.filters.FiltersDetailedModules
import com.lanvilor.android.app.di.network.NetworkModules
import com.lanvilor.android.app.di.services.ServicesModule

object AppModules {
    /**
     * Flattens the Koin module lists from di2 and each feature into one list, keeping this order.
     */
    val modules = listOf(
        com.lanvilor.android.app.di2.AppModules.modules,
        ServicesModule.definitions,
        FiltersDetailedModules.definitions,
        NetworkModules.definitions,
        ActivityModule.definitions
    ).flatten()
}
