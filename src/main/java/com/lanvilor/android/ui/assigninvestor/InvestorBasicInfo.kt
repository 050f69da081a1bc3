/*
 * Common read-only shape that fund and startup about-responses are cast to.
 */
package com.lanvilor.android.ui.assigninvestor

interface InvestorBasicInfo {

  val background: String?
  val logo: String
  val name: String
  val sector: String
}
