/*
 * Pairs a POI with a timestamp, and its natural order sorts larger timestamps first.
 */
package com.quanonia.arteformat.beans;

import java.io.Serializable;

public class AbstractPoiPreferiti implements Serializable , Comparable<AbstractPoiPreferiti> {

	private static final long serialVersionUID = 1L;
	
	public AbstractPoi abstractPoi;
	public long timestamp;
	
	// most recent first
	@Override
	public int compareTo(AbstractPoiPreferiti another) {
		// The arguments are swapped, so 200 sorts before 100.
		return Long.compare(another.timestamp, this.timestamp);
	}
}
