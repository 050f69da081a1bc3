/*
 * Fund detail tabs, each carrying its own display title string.
 */
package com.lanvilor.android.network.model.funds

enum class FundDetailsTab(val title: String) {
    About("About"),
    News("News"),
    Events("Events"),
    Documents("Documents"),
    Charts("Charts")
}
