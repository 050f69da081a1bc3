/*
 * Only STARTUP's ordinal maps to case 1; every other IssuerType ordinal keeps the zero-filled
 * default of 0.
 */
package app.di.startup;

import com.lanvilor.android.network.model.IssuerType;

// Maps IssuerType ordinals to switch case indices.
public final class IssuerStartupMap {
  public static final int[] $SwitchMap$com$lanvilor$android$network$model$IssuerType = new int[IssuerType.values().length];

  static {
    $SwitchMap$com$lanvilor$android$network$model$IssuerType[IssuerType.STARTUP.ordinal()] = 1;
  }
}
