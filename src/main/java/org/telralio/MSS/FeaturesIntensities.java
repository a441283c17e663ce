package org.telralio.MSS;

/**
 * Specifies the intensities to be drawn for each logical channel
 * within each <b>Zone</b> on the microarray.
 * To retrieve the intensities, one must specify the <i>zone</i>'s (one-dimensional) index.
 */
public interface FeaturesIntensities {

    /**
     * Returns the number of zones.
     */
    int getNumZones();

    /**
     * Returns float[row][col][logical channel index] (row and col are relative to the <i>zone</i>).
     * @param index specifies which zone of possible zones is being used
     */
    float[][][] intensitiesForZone(int index);
}
