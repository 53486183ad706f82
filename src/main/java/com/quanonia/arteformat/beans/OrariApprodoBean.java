/*
 * Holds one record's public fields on top of CursorBean; coordinates exist twice, as deprecated
 * Float lat/lon and as Double lat_wgs84/long_wgs84.
 */
package com.quanonia.arteformat.beans;

public class OrariApprodoBean extends CursorBean{
	
	private static final long serialVersionUID = 1L;
	
	
	public Integer codice_approdo_csn;
	public String stop_sequence;
	public String descrizione;
	public String descrizione_breve;
	public String descrizione_percorso;
	@Deprecated
	public Float lat;
	@Deprecated
	public Float lon;
	public String note;
	public Double lat_wgs84;
	public Double long_wgs84;
	public Integer idf;
	
	

		
}
