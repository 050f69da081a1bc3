/*
 * Lists the detail tabs in a fixed order, each with its display title.
 */
package com.lanvilor.android.network.model.fundmanagers

enum class WelleRioDetailsTab(val title: String) {
    About("About"),
    Funds("Funds"),
    News("News"),
    Events("Events"),
    OurTeam("Our Team"),
    Documents("Documents")
}
