/*
 * Company detail tabs, each with a display title; Employees displays as "Our Team".
 */
package com.lanvilor.android.network.model.companies

enum class CompanyDetailsTab(val title: String) {
    About("About"),
    Employees("Our Team"),
    News("News"),
    Events("Events"),
    Gallery("Gallery"),
    HistoricalData("Historical Data"),
    Charts("Charts")
}
