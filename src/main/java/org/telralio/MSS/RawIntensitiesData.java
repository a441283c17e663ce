/*
 * Validates a set of intensity records, rebases their indices to zero, divides their intensities
 * by a boost and keeps them sorted. Records come from an array or from an IntensitiesReader. With
 * autoCoerce, each record's intensity array is first padded or truncated to the channel count. All
 * records are validated before any is normalized, so a bad record raises a DatException before any
 * normalized copy is built.
 */
package org.telralio.MSS;

import java.util.Arrays;

public class RawIntensitiesData
{
    private final RawIntensitiesRecord[] normalizedData;
    private int numChannels;

    public RawIntensitiesData(IntensitiesReader rawData,
                              int numChannels,
                              int indexBase,
                              float boost,
                              boolean autoCoerce)
    throws DatException
    {
        this(rawData.getData(), numChannels, indexBase, boost, autoCoerce);
    }

    public RawIntensitiesData(IntensitiesReader rawData,
                              int numChannels,
                              int indexBase,
                              float boost)
    throws DatException
    {
        this(rawData, numChannels, indexBase, boost, false);
    }

    public RawIntensitiesData(RawIntensitiesRecord[] rawData,
                              int numChannels,
                              int indexBase,
                              float boost,
                              boolean autoCoerce)
    throws DatException
    {
        this.numChannels = numChannels;

        // Coercion replaces the intensity arrays of the caller's records in place.
        if (autoCoerce) {
            for (int i = 0; i < rawData.length; i++)
                rawData[i].coerceNumChannels(numChannels);
        }

        scanRawData(rawData, indexBase, boost);

        this.normalizedData = new RawIntensitiesRecord[rawData.length];

        for (int i = 0; i < rawData.length; i++) {
            // With index base 0 and boost 1, getNormalized returns the record itself, so this
            // array then shares records with the input.
            normalizedData[i] = rawData[i].getNormalized(indexBase, boost);
        }

        // Uses the records' natural order: zone index, meta row, meta column, row, column.
        Arrays.sort(normalizedData);
    }

    private void scanRawData(RawIntensitiesRecord[] rawData, int indexBase,
                             float boost)
        throws DatException
    {
        // The layout is taken from the first record and every record must match it; an empty array
        // throws ArrayIndexOutOfBoundsException.
        boolean isGrouped = rawData[0].zoneIndex != -1;
        boolean includesMetacoords = rawData[0].metacol != -1;

        // validate the data before normalizing it.

        // inefficient -- we loop through the
        // array again during normalization! TODO.
        for (int i = 0; i < rawData.length; i++) {
            if (isGrouped && rawData[i].zoneIndex < indexBase)
                throw new DatException("zoneIndex less than index base",
                                       null);
            if (!isGrouped && rawData[i].zoneIndex != -1)
                throw new DatException("zoneIndex not consistently included",
                                       null);

            // Example: with index base 1, a record whose metarow is 0 is rejected. Only metacol of
            // the first record decides whether meta coordinates are expected.
            if (includesMetacoords &&
                (rawData[i].metacol < indexBase || rawData[i].metarow < indexBase))
                throw new DatException("meta coordinates less than index base",
                                       null);

            if (!includesMetacoords &&
                (rawData[i].metacol != -1 || rawData[i].metarow != -1))
                throw new DatException("meta coordinates not consistently included",
                                       null);

            // With autoCoerce the lengths already match, so this check can only fail when coercion
            // is off.
            if (rawData[i].intensities.length != numChannels)
                throw new DatException("wrong number (" +
                                       rawData[i].intensities.length +
                                       ") of intensities",
                                       null);
        }
    }

    public RawIntensitiesRecord[] getData() {
        return normalizedData;
    }
}
