/*
 * Holds two strings, src and target, with no behaviour.
 */
package com.quanonia.arteformat.beans;

public class ADBean  {
	public String src;
	public String target;
}
