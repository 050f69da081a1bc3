/*
 * Two tables, each mapping the WatchlistTileType ordinals of EVENT, NEWS and PROJECT to cases 1, 2
 * and 3 for a separate switch. All other ordinals stay 0 through the array default.
 */
package app.di.watchlist;

import com.lanvilor.android.network.model.watchlist.WatchlistTileType;

// Maps WatchlistTileType ordinals to switch case indices, one table per switch.
public final class WatchlistTileTypeMaps {
  public static final int[] $SwitchMap$com$lanvilor$android$network$model$watchlist$WatchlistTileType = new int[WatchlistTileType.values().length];
  /**
   * Final with no initializer, so the static block must assign it exactly once, which it does
   * before writing its entries.
   */
  public static final int[] $SwitchMap$com$lanvilor$android$network$model$watchlist$WatchlistTileType$;

  static {
    $SwitchMap$com$lanvilor$android$network$model$watchlist$WatchlistTileType[WatchlistTileType.EVENT.ordinal()] = 1;
    $SwitchMap$com$lanvilor$android$network$model$watchlist$WatchlistTileType[WatchlistTileType.NEWS.ordinal()] = 2;
    $SwitchMap$com$lanvilor$android$network$model$watchlist$WatchlistTileType[WatchlistTileType.PROJECT.ordinal()] = 3;
    $SwitchMap$com$lanvilor$android$network$model$watchlist$WatchlistTileType$ = new int[WatchlistTileType.values().length];
    $SwitchMap$com$lanvilor$android$network$model$watchlist$WatchlistTileType$[WatchlistTileType.EVENT.ordinal()] = 1;
    $SwitchMap$com$lanvilor$android$network$model$watchlist$WatchlistTileType$[WatchlistTileType.NEWS.ordinal()] = 2;
    $SwitchMap$com$lanvilor$android$network$model$watchlist$WatchlistTileType$[WatchlistTileType.PROJECT.ordinal()] = 3;
  }
}
