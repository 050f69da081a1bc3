/*
 * Enumerates content categories, each paired with a lowercase server-side name.
 */
package app.filters.watchlist

enum class ContentType(val serverName:String) {
    DOCUMENTS("documents"),
    LINKS("links"),
    IMAGES("images"),
    VIDEOS("videos");
}
