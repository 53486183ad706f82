/*
 * Holds one record on top of CursorBean and orders records by their correct_orario time string,
 * parsed with a single static format instance that every object shares.
 */
package com.quanonia.arteformat.beans;

import com.quanonia.arteformat.utils.Tools;

import java.text.SimpleDateFormat;
import java.util.Date;

public class OrarioFermataBean extends CursorBean implements Comparable<OrarioFermataBean>{
	
	private static final SimpleDateFormat format= new SimpleDateFormat("HH.mm");
	
	public String linea; 
	public String verso;
	public Integer n_corsa;
	public Integer lprog;
	public String orario_part;
	public String correct_orario;
	public String destinazione;
	public String descrizione;
	public String tipo_msg;
	public String msg;
	public String l;
	public String m;
	public String mm;
	public String g;
	public String v;
	public String s;
	public String f;
	public Integer cod_app;
	

	/**
	 * Parses both correct_orario values as HH.mm and returns the millisecond difference cast to
	 * int: "08.30" against "09.00" gives -1,800,000, so the earlier time sorts first. Two times
	 * within one day differ by less than 86,400,000 ms, which fits in an int. A null or unparsable
	 * value logs a warning and returns 0, so the pair counts as equal.
	 */
	@Override
	public int compareTo(OrarioFermataBean another) {
		int result = 0;
		try{
			Date d1 = format.parse(this.correct_orario);
			Date d2 = format.parse(another.correct_orario);
			result = (int) (d1.getTime() - d2.getTime());
		}catch(Exception ec) { Tools.trace(" /!\\ WARNING /!\\ Attenzione... errore in OrarioFermateBean.compareTo"); }
								
								
		return result;
	}


	@Override
	public String toString() {
		return "OrarioFermataBean [linea=" + linea + ", verso=" + verso
				+ ", n_corsa=" + n_corsa + ", lprog=" + lprog
				+ ", orario_part=" + orario_part + ",correct_orario=" + correct_orario + ", destinazione="
				+ destinazione + ", descrizione=" + descrizione + ", tipo_msg="
				+ tipo_msg + ", msg=" + msg + ", l=" + l + ", m="
				+ m + ", mm=" + mm + ", g=" + g + ", v="
				+ v + ", s=" + s + ", f=" + f + ", cod_app="
				+ cod_app + "]";
	}

	
}
