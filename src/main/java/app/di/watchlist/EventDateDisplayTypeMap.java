/*
 * Maps the LOCAL ordinal to case 1 and the EVENT ordinal to case 2, set once when the class loads.
 * Any other EventDateDisplayType ordinal stays at the array default of 0.
 */
package app.di.watchlist;

import com.lanvilor.android.network.model.events.EventDateDisplayType;

// Maps EventDateDisplayType ordinals to switch case indices.
public final class EventDateDisplayTypeMap {
  public static final int[] $SwitchMap$com$lanvilor$android$network$model$events$EventDateDisplayType = new int[EventDateDisplayType.values().length];

  static {
    $SwitchMap$com$lanvilor$android$network$model$events$EventDateDisplayType[EventDateDisplayType.LOCAL.ordinal()] = 1;
    $SwitchMap$com$lanvilor$android$network$model$events$EventDateDisplayType[EventDateDisplayType.EVENT.ordinal()] = 2;
  }
}
