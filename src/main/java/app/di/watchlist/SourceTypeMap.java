package app.di.watchlist;

import app.main.SourceType;

// Maps SourceType ordinals to switch case indices.
public final class SourceTypeMap {
  public static final int[] $SwitchMap$app$main$SourceType = new int[SourceType.values().length];

  static {
    // Only Watchlist gets 1. Every other SourceType stays 0 and matches no case.
    $SwitchMap$app$main$SourceType[SourceType.Watchlist.ordinal()] = 1;
  }
}
