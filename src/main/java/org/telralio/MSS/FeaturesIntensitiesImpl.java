/*
 * Turns a flat list of raw intensity records into per-zone grids indexed [zone][row][col], each
 * cell holding one record's channel intensities; it can also wrap a grid built elsewhere. Records
 * must come grouped by zone, each zone in one contiguous run, and the last record must carry the
 * highest zone index, since it sizes the outer array.
 */
package org.telralio.MSS;

/**
 * Holds the intensities to be drawn for each logical channel
 * within each <b>Zone</b> on the microarray.
 */
public class FeaturesIntensitiesImpl implements FeaturesIntensities {
    private final float[][][][] intensities;

    /**
     * The grid is sized from the largest row and column in the run, so records at rows 0 and 3
     * give four rows; cells without a record stay null.
     */
    private static float[][][] handleZone(RawIntensitiesRecord[] data, int index0, int zoneLen) {
        // determine highest row and column indices
        int maxRow = -1, maxCol = -1;
        for (int index = index0; index < index0 + zoneLen; index++) {
            RawIntensitiesRecord record = data[index];
            if (record.row > maxRow) {
                maxRow = record.row;
            }
            if (record.col > maxCol) {
                maxCol = record.col;
            }
        }
        float[][][] intensities = new float[maxRow + 1][maxCol + 1][];
        for (int index = index0; index < index0 + zoneLen; index++) {
            RawIntensitiesRecord record = data[index];
            intensities[record.row][record.col] = record.intensities;
        }
        return intensities;
    }

    /**
     * Constructor
     * @param data raw data available
     */
    public FeaturesIntensitiesImpl(RawIntensitiesData data) {
        RawIntensitiesRecord[] val = data.getData();
        // Zone indices are filled in first when missing, so the grouping loop below can rely on
        // them.
        fillInZoneIndex(val);
        intensities = new float[val[val.length - 1].zoneIndex + 1][][][];
        int cZoneIndex = -1, index0 = 0;
        for (int i = 0; i < val.length; i++) {
            if (val[i].zoneIndex == -1) {
            }
            // At each change of zone index the previous run is converted; the last run has no
            // change after it and is converted after the loop.
            if (val[i].zoneIndex != cZoneIndex) {
                if (cZoneIndex != -1) {
                    intensities[cZoneIndex] = handleZone(val, index0, i - index0);
                }
                index0 = i;
                cZoneIndex = val[i].zoneIndex;
            }
        }
        intensities[cZoneIndex] = handleZone(val, index0, val.length - index0);
    }

    /**
     * Numbers zones from 0, one new zone per change of the metarow/metacol pair between
     * neighbouring records.
     */
    private static void fillInZoneIndex(RawIntensitiesRecord[] record) {
        if (record[0].zoneIndex >= 0) {
            return;
        }

        int nextIndex = -1;
        int prevMetaRow = -1, prevMetaCol = -1;
        for (int k = 0; k < record.length; k++) {
            if (record[k].metarow != prevMetaRow || record[k].metacol != prevMetaCol) {
                nextIndex++;
                prevMetaRow = record[k].metarow;
                prevMetaCol = record[k].metacol;
            }
            record[k].zoneIndex = nextIndex;
        }
    }

    /**
     * Constructor
     * @param intensities float[Zone][row][col][logical channel index]
     */
    public FeaturesIntensitiesImpl(float[][][][] intensities) {
        this.intensities = intensities;
    }

    public int getNumZones() {
        return intensities.length;
    }

    public float[][][] intensitiesForZone(int index) {
        return intensities[index];
    }
}
