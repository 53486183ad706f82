/*
 * Holds an order number, a text string and a poi_id string.
 */
package com.quanonia.arteformat.beans;

import java.io.Serializable;

public class ApprofondimentoBean implements Serializable {
	
	public Integer ordine; 
	
	public String appfrondimento;

	public String poi_id;
}
