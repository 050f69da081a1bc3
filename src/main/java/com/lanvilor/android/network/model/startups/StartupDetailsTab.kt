/*
 * Lists the startup detail tabs in declaration order, each with its display title.
 */
package com.lanvilor.android.network.model.startups

enum class StartupDetailsTab(val title: String) {
    About("About"),
    OurTeam("Our Team"),
    News("News"),
    Events("Events"),
    Gallery("Gallery"),
    Documents("Documents"),
    Projects("Projects")
}
