/*
 * Maps IssuerType ordinals to case numbers COMPANY 1, FUND 2, FUND_MANAGER 3 and STARTUP 4, filled
 * once in the static initializer. An ordinal not assigned here keeps the array default of 0.
 */
package app.di.watchlist;

import com.lanvilor.android.network.model.IssuerType;

// Maps IssuerType ordinals to switch case indices.
public final class IssuerTypeMap {
  public static final int[] $SwitchMap$com$lanvilor$android$network$model$IssuerType = new int[IssuerType.values().length];

  static {
    $SwitchMap$com$lanvilor$android$network$model$IssuerType[IssuerType.COMPANY.ordinal()] = 1;
    $SwitchMap$com$lanvilor$android$network$model$IssuerType[IssuerType.FUND.ordinal()] = 2;
    $SwitchMap$com$lanvilor$android$network$model$IssuerType[IssuerType.FUND_MANAGER.ordinal()] = 3;
    $SwitchMap$com$lanvilor$android$network$model$IssuerType[IssuerType.STARTUP.ordinal()] = 4;
  }
}
