/*
 * Plain holder for an artist's name, POI ID and type code, set by the constructor and printed by
 * toString.
 */
package com.quanonia.arteformat.beans;

public class ArtistaPoi {
	
	public String nome;
	public String poiID;
	public String tipoPoi;

	public ArtistaPoi (String nome, String poiID, String tipoPoi){
		this.nome = nome;
		this.poiID = poiID;
		this.tipoPoi = tipoPoi;
	}

	@Override
	public String toString() {
		return "ArtistaPoi [nome=" + nome + ", poiID=" + poiID + ", tipoPoi="
				+ tipoPoi + "]";
	}

	
	
}
