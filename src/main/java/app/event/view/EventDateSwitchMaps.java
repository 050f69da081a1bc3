/*
 * Holds five lookup tables, one for EventDateDisplayType and four for IssuerType, each mapping an
 * enum ordinal to a case number. All five are built in the static block when the class first
 * loads. The IssuerType tables number the same constants in different orders, so they are not
 * interchangeable: FUND is 1 in the first and last table but 2 in the middle two. Any constant not
 * listed keeps the default 0.
 */
package app.event.view;

import com.lanvilor.android.network.model.IssuerType;
import com.lanvilor.android.network.model.events.EventDateDisplayType;

/** Date display and issuer type switches */
public final class EventDateSwitchMaps {
	public static final int[] $SwitchMap$com$lanvilor$android$network$model$events$EventDateDisplayType = new int[EventDateDisplayType.values().length];
	/**
	 * Declared without an initializer; the static block assigns each of these four final arrays
	 * exactly once, which Java requires before class initialization ends.
	 */
	public static final int[] $SwitchMap$com$lanvilor$android$network$model$IssuerType;
	public static final int[] $SwitchMap$com$lanvilor$android$network$model$IssuerType$;
	public static final int[] $SwitchMap$com$lanvilor$android$network$model$IssuerType$$;
	public static final int[] $SwitchMap$com$lanvilor$android$network$model$IssuerType$$$;

	static {
		$SwitchMap$com$lanvilor$android$network$model$events$EventDateDisplayType[EventDateDisplayType.LOCAL.ordinal()] = 1;
		$SwitchMap$com$lanvilor$android$network$model$events$EventDateDisplayType[EventDateDisplayType.EVENT.ordinal()] = 2;
		// Sized from values().length, so every ordinal is a valid index.
		$SwitchMap$com$lanvilor$android$network$model$IssuerType = new int[IssuerType.values().length];
		$SwitchMap$com$lanvilor$android$network$model$IssuerType[IssuerType.FUND.ordinal()] = 1;
		$SwitchMap$com$lanvilor$android$network$model$IssuerType[IssuerType.COMPANY.ordinal()] = 2;
		$SwitchMap$com$lanvilor$android$network$model$IssuerType[IssuerType.FUND_MANAGER.ordinal()] = 3;
		$SwitchMap$com$lanvilor$android$network$model$IssuerType[IssuerType.STARTUP.ordinal()] = 4;
		// This table and the next use identical numbering, with COMPANY first.
		$SwitchMap$com$lanvilor$android$network$model$IssuerType$ = new int[IssuerType.values().length];
		$SwitchMap$com$lanvilor$android$network$model$IssuerType$[IssuerType.COMPANY.ordinal()] = 1;
		$SwitchMap$com$lanvilor$android$network$model$IssuerType$[IssuerType.FUND.ordinal()] = 2;
		$SwitchMap$com$lanvilor$android$network$model$IssuerType$[IssuerType.FUND_MANAGER.ordinal()] = 3;
		$SwitchMap$com$lanvilor$android$network$model$IssuerType$[IssuerType.STARTUP.ordinal()] = 4;
		$SwitchMap$com$lanvilor$android$network$model$IssuerType$$ = new int[IssuerType.values().length];
		$SwitchMap$com$lanvilor$android$network$model$IssuerType$$[IssuerType.COMPANY.ordinal()] = 1;
		$SwitchMap$com$lanvilor$android$network$model$IssuerType$$[IssuerType.FUND.ordinal()] = 2;
		$SwitchMap$com$lanvilor$android$network$model$IssuerType$$[IssuerType.FUND_MANAGER.ordinal()] = 3;
		$SwitchMap$com$lanvilor$android$network$model$IssuerType$$[IssuerType.STARTUP.ordinal()] = 4;
		// Same order as the single IssuerType tables in the company events and news packages.
		$SwitchMap$com$lanvilor$android$network$model$IssuerType$$$ = new int[IssuerType.values().length];
		$SwitchMap$com$lanvilor$android$network$model$IssuerType$$$[IssuerType.FUND.ordinal()] = 1;
		$SwitchMap$com$lanvilor$android$network$model$IssuerType$$$[IssuerType.FUND_MANAGER.ordinal()] = 2;
		$SwitchMap$com$lanvilor$android$network$model$IssuerType$$$[IssuerType.COMPANY.ordinal()] = 3;
		$SwitchMap$com$lanvilor$android$network$model$IssuerType$$$[IssuerType.STARTUP.ordinal()] = 4;
	}
}
