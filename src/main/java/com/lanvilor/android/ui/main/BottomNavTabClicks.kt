/*
 * Relays tab clicks through a PublishSubject exposed read-only via hide(), so subscribers receive
 * only clicks emitted after they subscribe.
 */
package com.lanvilor.android.ui.main

import app.main.MainTab
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class BottomNavTabClicks {
  private val bottomNavBarActiveTabClickedSubject = PublishSubject.create<MainTab>()

  val clicks: Observable<MainTab>
    get() {
      return bottomNavBarActiveTabClickedSubject.hide()
    }

  fun emitClick(typeClicked: MainTab) {
    bottomNavBarActiveTabClickedSubject.onNext(typeClicked)
  }
}
