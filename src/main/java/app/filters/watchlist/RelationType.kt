/*
 * Enumerates relation kinds, each with a server name that can differ from its constant name.
 */
package app.filters.watchlist

enum class RelationType(val serverName:String){
    PUBLIC("public"),
    SHAREHOLDER("business"),
    VIP("internal"),
    INVESTOR("investor"),
}
