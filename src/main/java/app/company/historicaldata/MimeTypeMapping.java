/*
 * Lookup table from MimeType ordinal to a case number, set once when the class loads: Video gives
 * 1, Image gives 2, and any other constant stays 0.
 */
package app.company.historicaldata;

import com.lanvilor.android.network.model.MimeType;

/** Type of media switch */
public final class MimeTypeMapping {
  public static final int[] $SwitchMap$com$lanvilor$android$network$model$MimeType = new int[MimeType.values().length];

  static {
    $SwitchMap$com$lanvilor$android$network$model$MimeType[MimeType.Video.ordinal()] = 1;
    $SwitchMap$com$lanvilor$android$network$model$MimeType[MimeType.Image.ordinal()] = 2;
  }
}
