/*
 * Deserializes a watchlist tile into the concrete class named by its type field, letting Gson fill
 * that subclass from the same JSON object.
 */
package com.lanvilor.android.network.helpers

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.lanvilor.android.network.model.watchlist.WatchlistTile
import com.lanvilor.android.network.model.watchlist.WatchlistTileEvent
import com.lanvilor.android.network.model.watchlist.WatchlistTileNews
import com.lanvilor.android.network.model.watchlist.WatchlistTileProject
import com.lanvilor.android.network.model.watchlist.WatchlistTileType
import java.lang.reflect.Type

class WatchlistTileDeserializer : JsonDeserializer<WatchlistTile> {

    override fun deserialize(json: JsonElement, paramType: Type, context: JsonDeserializationContext): WatchlistTile {

        val jsonObject =  json.asJsonObject
        // Throws when the type field is absent or null, since the result is asserted non-null.
        val tileType: WatchlistTileType =  context.deserialize<WatchlistTileType>(jsonObject.get("type"), WatchlistTileType::class.java)!!

        // The when covers every WatchlistTileType, so adding an enum value stops compilation until
        // a branch for it is added.
        return when (tileType) {
          WatchlistTileType.EVENT   -> context.deserialize<WatchlistTile>(jsonObject, WatchlistTileEvent::class.java)

          WatchlistTileType.NEWS    -> context.deserialize<WatchlistTile>(jsonObject, WatchlistTileNews::class.java)

          WatchlistTileType.PROJECT -> context.deserialize<WatchlistTile>(jsonObject, WatchlistTileProject::class.java)
        }
    }
}
