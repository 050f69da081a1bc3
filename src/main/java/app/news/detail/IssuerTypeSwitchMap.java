/*
 * Holds four int arrays, each indexed by IssuerType ordinal, that map COMPANY, FUND, FUND_MANAGER
 * and STARTUP to case numbers 1 to 4. All four are filled in the static initializer when the class
 * is first used, so they follow the enum's ordinals as they stand at that time.
 */
package app.news.detail;

import com.lanvilor.android.network.model.IssuerType;

// Ordinal lookup tables for switch statements over IssuerType.
public final class IssuerTypeSwitchMap {
  /**
   * Sized from values().length, so any IssuerType constant not assigned below keeps the default
   * value 0.
   */
  public static final int[] $SwitchMap$com$lanvilor$android$network$model$IssuerType = new int[IssuerType.values().length];
  public static final int[] $SwitchMap$com$lanvilor$android$network$model$IssuerType$;
  public static final int[] $SwitchMap$com$lanvilor$android$network$model$IssuerType$$;
  public static final int[] $SwitchMap$com$lanvilor$android$network$model$IssuerType$$$;

  static {
    // COMPANY 1, FUND 2, FUND_MANAGER 3, STARTUP 4; the second and fourth tables repeat this same
    // order.
    $SwitchMap$com$lanvilor$android$network$model$IssuerType[IssuerType.COMPANY.ordinal()] = 1;
    $SwitchMap$com$lanvilor$android$network$model$IssuerType[IssuerType.FUND.ordinal()] = 2;
    $SwitchMap$com$lanvilor$android$network$model$IssuerType[IssuerType.FUND_MANAGER.ordinal()] = 3;
    $SwitchMap$com$lanvilor$android$network$model$IssuerType[IssuerType.STARTUP.ordinal()] = 4;
    $SwitchMap$com$lanvilor$android$network$model$IssuerType$ = new int[IssuerType.values().length];
    $SwitchMap$com$lanvilor$android$network$model$IssuerType$[IssuerType.COMPANY.ordinal()] = 1;
    $SwitchMap$com$lanvilor$android$network$model$IssuerType$[IssuerType.FUND.ordinal()] = 2;
    $SwitchMap$com$lanvilor$android$network$model$IssuerType$[IssuerType.FUND_MANAGER.ordinal()] = 3;
    $SwitchMap$com$lanvilor$android$network$model$IssuerType$[IssuerType.STARTUP.ordinal()] = 4;
    $SwitchMap$com$lanvilor$android$network$model$IssuerType$$ = new int[IssuerType.values().length];
    // This table orders differently: FUND maps to 1 and COMPANY to 3, so a lookup for FUND gives 2
    // in the other tables but 1 here.
    $SwitchMap$com$lanvilor$android$network$model$IssuerType$$[IssuerType.FUND.ordinal()] = 1;
    $SwitchMap$com$lanvilor$android$network$model$IssuerType$$[IssuerType.FUND_MANAGER.ordinal()] = 2;
    $SwitchMap$com$lanvilor$android$network$model$IssuerType$$[IssuerType.COMPANY.ordinal()] = 3;
    $SwitchMap$com$lanvilor$android$network$model$IssuerType$$[IssuerType.STARTUP.ordinal()] = 4;
    $SwitchMap$com$lanvilor$android$network$model$IssuerType$$$ = new int[IssuerType.values().length];
    $SwitchMap$com$lanvilor$android$network$model$IssuerType$$$[IssuerType.COMPANY.ordinal()] = 1;
    $SwitchMap$com$lanvilor$android$network$model$IssuerType$$$[IssuerType.FUND.ordinal()] = 2;
    $SwitchMap$com$lanvilor$android$network$model$IssuerType$$$[IssuerType.FUND_MANAGER.ordinal()] = 3;
    $SwitchMap$com$lanvilor$android$network$model$IssuerType$$$[IssuerType.STARTUP.ordinal()] = 4;
  }
}
