/*
 * Identifies the fund or startup being assigned to. Both subtypes pass their own id up as
 * investorId.
 */
package com.lanvilor.android.ui.assigninvestor

import java.io.Serializable

sealed class InvestorSource(val investorId: Int) : Serializable {
  data class Fund(val fundId: Int) : InvestorSource(fundId)
  data class Startup(val startupId: Int) : InvestorSource(startupId)
}
