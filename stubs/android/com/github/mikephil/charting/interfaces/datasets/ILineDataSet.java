// Stand-in for MPAndroidChart 3.0.x (com.github.PhilJay:MPAndroidChart): not served by the registry; a plain stand-in that keeps what it is given and draws nothing; only the members this app calls.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

/** A line chart's data set. */
public interface ILineDataSet {

    int getEntryCount();

    /** The entry whose x is nearest xValue (of those, the one whose y is nearest closestToY); null when empty. */
    Entry getEntryForXValue(float xValue, float closestToY);
}
