/*
 * Main tabs with a badge flag, set only for Events and Notifications.
 */
package app.main

enum class MainTab(val badged: Boolean) {
    Watchlist(false),
    Companies(false),
    Startups(false),
    Funds(false),
    More(false),
    Events(true),
    Notifications(true)
}
