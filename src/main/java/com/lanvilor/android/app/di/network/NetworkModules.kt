/*
 * Four Koin modules register view models. Each definition calls get() for the one service its
 * constructor needs and takes screen values as destructured definition parameters. definitions
 * gathers the modules so they can be loaded together.
 */
package com.lanvilor.android.app.di.network

import app.company.employee.list.EmployerDetailsEmployeesViewModel
import app.company.employee.list.EmployerType
import app.company.events2.WatchlistSource
import app.company.events2.WatchlistViewModel
import app.company.gallery.IssuerId
import app.company.gallery.LegalEntityGalleryViewModel
import app.company.historicaldata.HistoricalDataViewModel
import app.companydetails.gallery.GalleryAlbumViewModel
import app.companydetails.historicaldata.LegalEntityHistoricalDataPresenter
import app.di.startup.IssuerProjectsViewModel
import app.funddetails.news.DetailsNewsViewModel
import app.funddetails.news.NewsSource
import com.lanvilor.android.network.model.companies.gallery.GalleryAlbum
import com.lanvilor.android.network.model.swipegallery.SwipeGalleryItem
import com.lanvilor.android.ui.swipegallery.GalleryContent
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/**
 * View models of the Koin screens that read from the services in di2 (WatchlistApi,
 * EmployeeService, GalleryService, DocumentService); screen arguments come in as definition
 * parameters, in the order the screens pass them.
 */
object NetworkModules {

    private val watchlistDefinition = module {
        // newsSource may be null, and it is the first and only parameter.
        viewModel { (newsSource: NewsSource?) -> DetailsNewsViewModel(get(), newsSource) }
        // WatchlistViewModel here is the app.company.events2 class, taking a non-null
        // WatchlistSource.
        viewModel { (source: WatchlistSource) -> WatchlistViewModel(get(), source) }
        // Takes no parameters, only the resolved service.
        viewModel { IssuerProjectsViewModel(get()) }
    }

    private val employeeDefinition = module {
        // employerType may be null.
        viewModel { (employerType: EmployerType?) -> EmployerDetailsEmployeesViewModel(get(), employerType) }
    }

    private val galleryDefinition = module {
        viewModel { (issuerId: IssuerId?) -> LegalEntityGalleryViewModel(get(), issuerId) }
        // These two resolve nothing with get(). The name comes first, then the album or the item
        // list, both nullable.
        viewModel { (legalEntityName: String, album: GalleryAlbum?) -> GalleryAlbumViewModel(legalEntityName, album) }
        viewModel { (legalEntityName: String, items: List<SwipeGalleryItem>?) -> GalleryContent(legalEntityName, items) }
    }

    private val documentDefinition = module {
        // Positional: the Long section id comes first, then its name.
        viewModel { (sectionId: Long, sectionName: String) -> HistoricalDataViewModel(get(), sectionId, sectionName) }
        viewModel { LegalEntityHistoricalDataPresenter(get()) }
    }

    /**
     * Holds the four modules in one list for loading.
     */
    val definitions = listOf(
        watchlistDefinition,
        employeeDefinition,
        galleryDefinition,
        documentDefinition
    )
}
