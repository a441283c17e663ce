/*
 * Parses text lines of raw intensity data into records: each line starts with integer ID columns
 * in the order given by columnIDs, followed by one float intensity per channel. Lines are split on
 * tabs or into the capture groups of an optional regex, and lines matching the comment pattern are
 * skipped. The constructor checks that the columns can identify a zone, and getData reads the
 * whole input once and caches the records.
 */
package org.telralio.MSS;

import java.io.IOException;
import java.io.LineNumberReader;
import java.io.Reader;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class IntensitiesFileReader implements IntensitiesReader {

	public static final int ID_Ignore  = 0,
		ID_ZoneIndex = 1,
		ID_Metarow   = 2,
		ID_Metacol   = 3,
		ID_Row       = 4,
		ID_Col       = 5;

	final private int[] columnIDs;
	
	private Pattern pattern, commentLinePattern;
	
	private boolean onlyOneZone,
		includesZoneIndex, includesMetaCoords;
	
	private int numMetacols = 0;
	private int numChannels = 0;  // number of channels of data on one line
	
	private RawIntensitiesRecord[] data = null;
	
	private static final Pattern tabPattern =
		Pattern.compile("\t");
	
	private final LineNumberReader bufRdr;

	public IntensitiesFileReader(final Reader inpRdr)
	throws DatMissingColumn
	{
		this(inpRdr, null);
	}

	public IntensitiesFileReader(final Reader inpRdr,
			final int[] columnIDs_)
		throws DatMissingColumn
	{
		this(inpRdr, columnIDs_, null, false);
	}

	public IntensitiesFileReader(final Reader inpRdr,
			final int[] columnIDs_, final Pattern pattern,
			boolean onlyOneZone)
		throws DatMissingColumn
	{
		// Must be set before examineColumns runs, because that check is skipped for a single zone.
		this.onlyOneZone = onlyOneZone;
		// With no column list, a single-zone file defaults to row, col and a multi-zone file to
		// zone index, row, col.
		final int[] columnIDs =
			(columnIDs_ != null)? columnIDs_ :
			(onlyOneZone == true)?
				new int[] {ID_Row, ID_Col} :
			new int[] {ID_ZoneIndex, ID_Row, ID_Col};
		bufRdr   = new LineNumberReader(inpRdr);
		examineColumns(columnIDs);
		this.columnIDs = columnIDs;
		this.pattern  = pattern;
		// The \A anchor matches at the start of the line, so only lines beginning with # count as
		// comments.
		commentLinePattern = Pattern.compile("\\A#");
	}
	
	public boolean includesMetaCoords() { return includesMetaCoords; }

	public boolean includesZoneIndex() { return includesZoneIndex; }
	
	// Examines "columnIDs" to see if it contains the ZoneIndex
	// column as well as both the Metarow and Metacol columns.
	// If it includes neither the zone index nor both metarow
	// and metacol columns, and there is more than one zone, then an
	// exception is thrown.
	private void examineColumns(final int[] columnIDs)
	throws DatMissingColumn
	{
		boolean metarow = false, metacol = false;
		this.includesZoneIndex = false;
		for (int i = 0; i < columnIDs.length; ++i) {
			switch (columnIDs[i]) {
			case ID_ZoneIndex:
				includesZoneIndex = true;
				break;
			case ID_Metarow:
				metarow = true;
				break;
			case ID_Metacol:
				metacol = true;
				break;
			default:
			}
		}
		// Metarow and Metacol count only together; either alone cannot place a zone.
		this.includesMetaCoords = metarow && metacol;
		if (!this.onlyOneZone) {
			if (this.includesZoneIndex == false &&
					this.includesMetaCoords == false) {
				throw new DatMissingColumn();
			}
		}
	}

	public void setCommentLinePattern(final Pattern pattern_) {
		commentLinePattern = pattern_;
	}

	public RawIntensitiesRecord[] readData()
	throws DatException
	{
		final Vector myLines = new Vector();
		try {
			for (String line; ((line = bufRdr.readLine()) != null); ) {
				// A null pattern, set through setCommentLinePattern, turns comment skipping off.
				if (commentLinePattern != null) {
					final Matcher mtchr =
						commentLinePattern.matcher(line);
					if (mtchr.find()) {
						continue;
					}
				}
				myLines.add(processLine(line));
			}
		}
		catch (IOException exc) {
			throw new DatException
				("Error in reading raw intensities data", exc);
		}
		return (RawIntensitiesRecord[])
			myLines.toArray(new RawIntensitiesRecord[myLines.size()]);
	}
	
	public RawIntensitiesRecord[] getData()
	throws DatException
	{
		// The reader is drained on the first call, so later calls must reuse the cached array.
		if (data == null) data = readData();
		return data;
	}
	
	private RawIntensitiesRecord processLine(final String line)
	throws DatException
	{
		PrimitiveArrayer pArr = null;
		String[] fields = null;
		if (pattern != null) {
			final Matcher mtcher = pattern.matcher(line);
			// The whole line must match, not just a prefix; the capture groups in order become the
			// fields.
			if (!mtcher.matches()) {
				throw new DatException("Raw intensities data: " +
						"line does not match pattern");
			}
			final int gc = mtcher.groupCount();
			fields = new String[gc];
			for (int i = 0; i < gc; ++i) fields[i] = mtcher.group(i + 1);
		} else {
			// String.split drops trailing empty fields, so a line ending in tabs yields fewer
			// cells.
			fields = tabPattern.split(line);
		}
		final int numCells = fields.length;
			/* The ID columns are followed by one intensity
	            field per channel */
        final int channelsOnLine =  numCells - columnIDs.length;
		if (channelsOnLine >= 1) {
			if (this.numChannels == 0) {
				// Only set from the first line with intensities
				this.numChannels = channelsOnLine;
			}
		}
		final RawIntensitiesRecord rec =
			new RawIntensitiesRecord();
		// A ZoneIndex column, if present, still overwrites this 0.
		if (onlyOneZone == true) rec.zoneIndex = 0;
		int column = 0;
		for (; column < columnIDs.length; ++column) {
			int p;
			// The line must have at least as many fields as columnIDs has entries.
			try {
				p = Integer.parseInt(fields[column]);
			}
			catch(NumberFormatException nfe) {
				throw new DatException("Raw intensities data: " +
						"Integer format error", nfe);
			}
			// Zero is accepted; only negative IDs are rejected.
			if (p < 0) {
				throw new DatException("Raw intensites data: " +
						"integer must be positive");
			}
			switch (columnIDs[column]) {
			case ID_ZoneIndex:
				rec.zoneIndex = p;
				break;
			case ID_Metarow:
				rec.metarow = p;
				break;
			case ID_Metacol:
				rec.metacol = p;
				break;
			case ID_Row:
				rec.row = p;
				break;
			case ID_Col:
				rec.col = p;
				break;
			// ID_Ignore columns are parsed and range-checked but not stored.
			default:
			}
		}
		final int cellVal_offset = column, rec_length = numCells - cellVal_offset;
		rec.intensities = new float[rec_length];
		for(; column < numCells; ++column) {
			try {
				rec.intensities[column - cellVal_offset] =
					Float.parseFloat(fields[column]);
			}
			catch (NumberFormatException nfe) {
				throw new DatException("Raw intensities data float format " +
						" error", nfe);
			}
			if (rec.intensities[column - cellVal_offset] < 0.0f) {
				throw new DatException("Raw intensities must not be negative");
			}
		}
		return rec;
	}
	
}
