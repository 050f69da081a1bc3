/*
 * Declares an empty marker interface with no members to implement.
 */
package app.watchlist.callback

interface TileMarker {
}
