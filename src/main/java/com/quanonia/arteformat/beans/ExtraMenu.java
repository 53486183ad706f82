/*
 * Holds an order, a POI string, a title, an icon and a type code.
 */
package com.quanonia.arteformat.beans;

public class ExtraMenu
{
    public Integer ordine;
    public String poi;
    public String titolo;
    public String icona;
    public String tipopoi;
}
