/*
 * Holds four tables, each indexed by an IssuerType ordinal and giving the case number that a
 * separate switch over that enum uses. All four are filled once in the static initializer when the
 * class first loads. Ordinals that are never assigned keep 0, because Java zero-fills new int
 * arrays.
 */
package app.di.issuer;

import com.lanvilor.android.network.model.IssuerType;

// Maps IssuerType ordinals to switch case indices, one table per switch.
public final class IssuerTypeMaps {
  /**
   * Sized by values().length, so every ordinal of the enum is a valid index.
   */
  public static final int[] $SwitchMap$com$lanvilor$android$network$model$IssuerType = new int[IssuerType.values().length];
  /**
   * Final with no initializer, so the static block below must assign it exactly once; the two
   * fields after it follow the same rule.
   */
  public static final int[] $SwitchMap$com$lanvilor$android$network$model$IssuerType$;
  public static final int[] $SwitchMap$com$lanvilor$android$network$model$IssuerType$$;
  public static final int[] $SwitchMap$com$lanvilor$android$network$model$IssuerType$$$;

  static {
    $SwitchMap$com$lanvilor$android$network$model$IssuerType[IssuerType.COMPANY.ordinal()] = 1;
    $SwitchMap$com$lanvilor$android$network$model$IssuerType[IssuerType.FUND.ordinal()] = 2;
    $SwitchMap$com$lanvilor$android$network$model$IssuerType[IssuerType.FUND_MANAGER.ordinal()] = 3;
    $SwitchMap$com$lanvilor$android$network$model$IssuerType[IssuerType.STARTUP.ordinal()] = 4;
    // Each later table is allocated before any of its entries are written.
    $SwitchMap$com$lanvilor$android$network$model$IssuerType$ = new int[IssuerType.values().length];
    $SwitchMap$com$lanvilor$android$network$model$IssuerType$[IssuerType.COMPANY.ordinal()] = 1;
    $SwitchMap$com$lanvilor$android$network$model$IssuerType$[IssuerType.FUND.ordinal()] = 2;
    $SwitchMap$com$lanvilor$android$network$model$IssuerType$[IssuerType.FUND_MANAGER.ordinal()] = 3;
    $SwitchMap$com$lanvilor$android$network$model$IssuerType$[IssuerType.STARTUP.ordinal()] = 4;
    $SwitchMap$com$lanvilor$android$network$model$IssuerType$$ = new int[IssuerType.values().length];
    // This table numbers the constants in a different order: FUND 1, FUND_MANAGER 2, COMPANY 3,
    // STARTUP 4. So COMPANY looks up 3 here but 1 in the other three tables, and the tables are
    // not interchangeable.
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
