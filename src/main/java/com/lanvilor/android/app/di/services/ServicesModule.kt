/*
 * Registers Koin definitions for the startup list, filters, startup detail and about screens,
 * gathered into one list. The list presenter and the filter view model take their dependencies
 * from the container, while the detail and about view models also need the startup id at
 * resolution.
 */
package com.lanvilor.android.app.di.services

import app.network.api2.StartupService
import app.di.watchlist.RefreshTrigger
import app.startup.detail.StartupDetailPresenter
import app.startup.details.about.StartupDetailsAboutViewModel as StartupAboutViewModel
import app.startups.StartupFollowingStateHolder
import app.startups.StartupListPresenter
import app.startups.filters.StartupFilterViewModel
import app.main.PaginationScrollListener
import com.lanvilor.android.network.helpers.ServiceFactory
import com.lanvilor.android.network.model.companies.filters.FilterManagerStartups
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

private val startupDefinition = module {
    // Declared as single, so every consumer that injects it shares one instance.
    single { StartupFollowingStateHolder() }
    single { RefreshTrigger() }
    viewModel { StartupListPresenter(get(), get(), get(), get()) }
}

private val filterDefinition = module {
    // Declared as factory, so each injection gets a new listener.
    factory { PaginationScrollListener() }
}

private val companyDefinition = module {
    viewModel { StartupFilterViewModel(get()) }
}

private val pagerDefinition = module {
    // The startup id is passed as the first definition parameter
    viewModel { (startupId: Int) -> StartupDetailPresenter(get(), startupId, get(), get()) }
}

private val serviceDefinition = module {
    // Callers must supply the startup id as the first definition parameter.
    viewModel { (startupId: Int) -> StartupAboutViewModel(get(), startupId) }
}

private val filterManagerDefinition = module {
    single { FilterManagerStartups() }
    // Resolving this needs a ServiceFactory in the container; the created service is then reused.
    single { get<ServiceFactory>().createService(StartupService::class.java) }
}

/**
 * A module left out of this list is not exposed through definitions.
 */
val definitions = listOf(
    startupDefinition,
    filterDefinition,
    companyDefinition,
    pagerDefinition,
    serviceDefinition,
    filterManagerDefinition,
)
