package com.quanonia.arteformat.beans;

public class OrariLineeBean extends CursorBean implements Comparable<OrariLineeBean> {

	
	private static final long serialVersionUID = 1L;

	public Integer cod_app;
	public String name;
	public String verso;
	public String percorso;
	public Integer lprog;
	public String desc;


	/**
	 * Names containing "N" compare as whole strings. Otherwise a one-char name gets a "0" prefix
	 * and longer names stay whole: "5" becomes "05" and "12" stays "12", so "5" sorts first. A
	 * null argument or any exception yields 0.
	 */
	@Override
	public int compareTo(OrariLineeBean o) {
		int i = 0;
		
		try{
			if (o != null) {
				
				if ( this.name.contains("N") || o.name.contains("N"))
					return this.name.compareTo( o.name );
				
				String oo = (o.name.length() > 1 ? o.name : "0" + o.name);
				String oo1 = (this.name.length() > 1 ? this.name : "0" + this.name);
				
				i = oo1.compareTo(oo);
			}
		}catch(Exception ec) { ec.printStackTrace(); }
		return i;
	}
	
}
