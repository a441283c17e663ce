package org.telralio.MSS;

public interface IntensitiesReader {

	// this is the base interface like class
	// for the purpose of simplifying the interface between
	// intensities file data and data factory.
	// so, DFactory should call methods from this interface
	
	public RawIntensitiesRecord[] getData() throws DatException;
	
	/**
	 * These tell callers whether records carry a zone index, metarow and metacol, or both, so they
	 * know how to place each record.
	 */
	public boolean includesZoneIndex();
	
	public boolean includesMetaCoords();

}
