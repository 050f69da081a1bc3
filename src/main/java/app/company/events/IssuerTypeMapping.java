/*
 * Lookup table from IssuerType ordinal to a case number, filled when the class loads: FUND gives
 * 1, FUND_MANAGER 2, COMPANY 3 and STARTUP 4, while any constant not listed stays 0.
 */
package app.company.events;

import com.lanvilor.android.network.model.IssuerType;

/** Issuer type switches */
public final class IssuerTypeMapping {
  public static final int[] $SwitchMap$com$lanvilor$android$network$model$IssuerType = new int[IssuerType.values().length];

  static {
    $SwitchMap$com$lanvilor$android$network$model$IssuerType[IssuerType.FUND.ordinal()] = 1;
    $SwitchMap$com$lanvilor$android$network$model$IssuerType[IssuerType.FUND_MANAGER.ordinal()] = 2;
    $SwitchMap$com$lanvilor$android$network$model$IssuerType[IssuerType.COMPANY.ordinal()] = 3;
    $SwitchMap$com$lanvilor$android$network$model$IssuerType[IssuerType.STARTUP.ordinal()] = 4;
  }
}
