/*
 * Gives each IssuerType ordinal a case number, filled once when the class loads, in the same order
 * as the company events table: FUND 1, FUND_MANAGER 2, COMPANY 3, STARTUP 4; others stay 0.
 */
package app.company.news;

import com.lanvilor.android.network.model.IssuerType;

/** Issuer kind switches */
public final class IssuerKindMapping {
  public static final int[] $SwitchMap$com$lanvilor$android$network$model$IssuerType = new int[IssuerType.values().length];

  static {
    $SwitchMap$com$lanvilor$android$network$model$IssuerType[IssuerType.FUND.ordinal()] = 1;
    $SwitchMap$com$lanvilor$android$network$model$IssuerType[IssuerType.FUND_MANAGER.ordinal()] = 2;
    $SwitchMap$com$lanvilor$android$network$model$IssuerType[IssuerType.COMPANY.ordinal()] = 3;
    $SwitchMap$com$lanvilor$android$network$model$IssuerType[IssuerType.STARTUP.ordinal()] = 4;
  }
}
