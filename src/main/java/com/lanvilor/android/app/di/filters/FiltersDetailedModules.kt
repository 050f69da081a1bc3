/*
 * Registers Koin definitions for the detailed filters screen, namely a ViewModel, an
 * Activity-bound adapter factory and a local filters repo, exposed as one list.
 */
package com.lanvilor.android.app.di.filters

import android.app.Activity
import com.lanvilor.android.network.model.companies.filters.FiltersLocalRepo
import com.lanvilor.android.ui.filtersdetailed.FilterListType
import com.lanvilor.android.ui.filtersdetailed.StartupsFilterAdapter
import com.lanvilor.android.ui.filtersdetailed.koin.StartupFiltersViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

object FiltersDetailedModules {

    private val presenterDefinition = module {
        // Pinned to the STARTUPS list type; the other three arguments resolve from whichever
        // loaded module provides them.
        viewModel {
            StartupFiltersViewModel(
                dataType = FilterListType.STARTUPS,
                filtersService = get(),
                filtersLocal = get(),
                filtersManager = get()
            )
        }
    }

    private val viewModelDefinition = module {
        // The adapter is built per call with the Activity passed as the first parameter
        factory { (activity: Activity) ->
            StartupsFilterAdapter(
                context = activity,
                filterManager = get()
            )
        }
    }

    private val repoDefinition = module {
        // single yields one shared repo instance for the container's lifetime.
        single { FiltersLocalRepo(get()) }
    }

    /**
     * AppModules flattens this list into the app-wide module set.
     */
    val definitions = listOf(
        presenterDefinition,
        viewModelDefinition,
        repoDefinition
    )
}
