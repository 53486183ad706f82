/*
 * Plain field holder with no methods; all fields are wrapper types, so each starts as null.
 */
package com.quanonia.arteformat.beans;

public class OrariTappaBean {

	public Integer cod_app;	
	public Integer verso;
	public String descrizione;
	public String descrizione_breve;
	public Float lat_wgs84;
	public Float long_wgs84;
	
}
