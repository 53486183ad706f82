/*
 * Plain holder of three public string settings, with no behaviour.
 */
package com.quanonia.arteformat.beans;

public class Setting {

	public String apptype;
	
	public String image_basepath;
	
	public String json_basepath;

}
