/*
 * Holds one spot's intensities with its position: an optional zone index, optional meta row and
 * column, and row and column, where -1 marks an unset value. getNormalized shifts indices to a
 * zero base and divides intensities by a boost, coerceNumChannels resizes the intensity array, and
 * the natural ordering sorts by zone, meta row, meta column, row, then column.
 */
package org.telralio.MSS;

import java.util.Arrays;

public class RawIntensitiesRecord implements Comparable
{
    public int zoneIndex;
    public int metarow, metacol,
        row, col;

    public float[] intensities;

    public RawIntensitiesRecord() {
        this.zoneIndex = -1;
        this.metarow = -1;
        this.metacol = -1;
        this.row = -1;
        this.col = -1;
    }

    public RawIntensitiesRecord getNormalized(int indexBase, float boost)
    throws DatException
    {
        // Returns this record itself, so the row and column checks below are not applied on this
        // path.
        if (indexBase == 0 && boost == 1.0f)
            return this;

        RawIntensitiesRecord normalized = new RawIntensitiesRecord();

        normalized.zoneIndex = (zoneIndex == -1)? -1 :
            zoneIndex - indexBase;

        normalized.metarow = (metarow == -1)? -1 : metarow - indexBase;
        normalized.metacol = (metacol == -1)? -1 : metacol - indexBase;

        // A record with neither a zone nor meta coordinates gets zone index indexBase; with index
        // base 1 it becomes zone 1.
        if (normalized.zoneIndex == -1 &&
            normalized.metarow == -1 &&
            normalized.metacol == -1)
            normalized.zoneIndex = indexBase;

        if (row < indexBase)
            throw new DatException("Row (" + row + ") is less than index base (" + indexBase + ")");
        if (col < indexBase)
            throw new DatException("Col (" + col + ") is less than index base (" + indexBase + ")");

        normalized.row = row - indexBase;
        normalized.col = col - indexBase;

        // A boost of 1 shares the intensity array; otherwise a divided copy is made, so boost 2
        // turns 100 into 50.
        if (boost == 1.0f)
            normalized.intensities = intensities;
        else {
            normalized.intensities = new float [intensities.length];
            for (int i = 0; i < intensities.length; i++)
                normalized.intensities[i] = intensities[i]/boost;
        }

        return normalized;
    }

    /**
     * Truncates or zero-pads: {1,2,3} becomes {1,2} for 2 channels and {1,2,3,0,0} for 5.
     */
    public void coerceNumChannels(int numChannels) {
        if (intensities.length == numChannels)
            return;

        float[] old = intensities;
        intensities = new float [numChannels];

        int limit = ((numChannels > old.length)? old.length : numChannels);

        for (int i = 0; i < limit; i++)
            intensities[i] = old[i];
    }

    public static void sort(RawIntensitiesRecord[] data) {
        Arrays.sort(data);
    }

    // compares by zone index, or by meta coordinates when either zone index is unset
    public static int zoneCompare(RawIntensitiesRecord rec1, RawIntensitiesRecord rec2) {
        // Records with zones 3 and -1 fall into this branch and are ordered by meta row, then meta
        // column.
        if (rec1.zoneIndex < 0 || rec2.zoneIndex < 0) {
            int comp = compInt(rec1.metarow, rec2.metarow);
            if (comp != 0)
                return comp;

            return compInt(rec1.metacol, rec2.metacol);
        }

        return compInt(rec1.zoneIndex, rec2.zoneIndex);
    }

    static int compInt(int i1, int i2) {
        if (i1 == i2)
            return 0;
        else if (i1 < i2)
            return -1;
        else
            return 1;
    }

    /**
     * Unset fields hold -1 and so sort before any set index of 0 or more.
     */
    public int compareTo(Object o) {
        RawIntensitiesRecord rec2 = (RawIntensitiesRecord) o;

        if (zoneIndex != rec2.zoneIndex)
            return compInt(zoneIndex, rec2.zoneIndex);
        else if (metarow != rec2.metarow)
            return compInt(metarow, rec2.metarow);
        else if (metacol != rec2.metacol)
            return compInt(metacol, rec2.metacol);
        else if (row != rec2.row)
            return compInt(row, rec2.row);
        else
            return compInt(col, rec2.col);
    }
}
