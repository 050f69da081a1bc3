/*
 * A single table turns a NotificationDestinationType ordinal into a case number from 1 to 8,
 * filled once when the class loads. Any constant not listed keeps 0, the default of a new int
 * array.
 */
package app.di.push;

import com.lanvilor.android.network.model.push.NotificationDestinationType;

// Maps NotificationDestinationType ordinals to switch case indices.
public final class NotificationDestinationTypeMap {
  public static final int[] $SwitchMap$com$lanvilor$android$network$model$push$NotificationDestinationType = new int[NotificationDestinationType.values().length];

  static {
    // Case numbers follow the order of these assignments, not the enum's ordinals; for example,
    // PROJECT maps to 7 whatever its ordinal is.
    $SwitchMap$com$lanvilor$android$network$model$push$NotificationDestinationType[NotificationDestinationType.EVENT.ordinal()] = 1;
    $SwitchMap$com$lanvilor$android$network$model$push$NotificationDestinationType[NotificationDestinationType.NEWS.ordinal()] = 2;
    $SwitchMap$com$lanvilor$android$network$model$push$NotificationDestinationType[NotificationDestinationType.COMPANY.ordinal()] = 3;
    $SwitchMap$com$lanvilor$android$network$model$push$NotificationDestinationType[NotificationDestinationType.RELATIONS.ordinal()] = 4;
    $SwitchMap$com$lanvilor$android$network$model$push$NotificationDestinationType[NotificationDestinationType.FUND.ordinal()] = 5;
    $SwitchMap$com$lanvilor$android$network$model$push$NotificationDestinationType[NotificationDestinationType.STARTUP.ordinal()] = 6;
    $SwitchMap$com$lanvilor$android$network$model$push$NotificationDestinationType[NotificationDestinationType.PROJECT.ordinal()] = 7;
    $SwitchMap$com$lanvilor$android$network$model$push$NotificationDestinationType[NotificationDestinationType.FUND_MANAGER.ordinal()] = 8;
  }
}
