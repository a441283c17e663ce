/*
 * DatException with a fixed message for intensity columns that lack either ZoneIndex or both
 * Metarow and Metacol.
 */
package org.telralio.MSS;

public class DatMissingColumn extends DatException {
    public DatMissingColumn()
    {
	super("The columns you specified for the intensities data are not sufficient.  Columns must include either ZoneIndex or both Metarow and Metacol.");
    }
}
