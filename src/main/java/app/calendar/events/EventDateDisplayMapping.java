/*
 * Maps each EventDateDisplayType ordinal to a case number, filled once when the class loads: LOCAL
 * gives 1, EVENT gives 2, and any other constant keeps 0.
 */
package app.calendar.events;

import com.lanvilor.android.network.model.events.EventDateDisplayType;

public final class EventDateDisplayMapping {
  public static final int[] $SwitchMap$com$lanvilor$android$network$model$events$EventDateDisplayType = new int[EventDateDisplayType.values().length];

  static {
    $SwitchMap$com$lanvilor$android$network$model$events$EventDateDisplayType[EventDateDisplayType.LOCAL.ordinal()] = 1;
    $SwitchMap$com$lanvilor$android$network$model$events$EventDateDisplayType[EventDateDisplayType.EVENT.ordinal()] = 2;
  }
}
