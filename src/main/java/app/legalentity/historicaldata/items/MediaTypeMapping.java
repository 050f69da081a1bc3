/*
 * Maps each MimeType ordinal to a case number, filled when the class loads, with the same values
 * as the company historical data table: Video 1, Image 2, other constants 0.
 */
package app.legalentity.historicaldata.items;

import com.lanvilor.android.network.model.MimeType;

/** Type of media switch */
public final class MediaTypeMapping {
	public static final int[] $SwitchMap$com$lanvilor$android$network$model$MimeType = new int[MimeType.values().length];

	static {
		$SwitchMap$com$lanvilor$android$network$model$MimeType[MimeType.Video.ordinal()] = 1;
		$SwitchMap$com$lanvilor$android$network$model$MimeType[MimeType.Image.ordinal()] = 2;
	}
}
