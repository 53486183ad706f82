/*
 * Lists the stops of a route from a DBFacade.TappeResult, each row showing a red time and the stop
 * description. The row whose index equals tappeResult.posizione gets a gray background and all
 * others get white. Times arrive as numeric strings and fixOrario turns them into hours and
 * minutes.
 */
package com.quanonia.arteformat.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quanonia.arteformat.R;
import com.quanonia.arteformat.db.DBFacade;

import java.util.HashMap;

public class OrariFermateAdapter extends BaseAdapter {

	DBFacade.TappeResult tappeResult;
	
	public OrariFermateAdapter(DBFacade.TappeResult tappeResult) {
		this.tappeResult = tappeResult;
	}

	@Override
	public int getCount() {
		return tappeResult.result.size();
	}

	@Override
	public Object getItem(int position) {
		return tappeResult.result.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Context ctx = parent.getContext();
		HashMap<String, Object> item = tappeResult.result.get(position);
		
		ViewHolder holder;
		if(convertView == null){
			convertView = LayoutInflater.from(parent.getContext()).inflate( 
			        R.layout.component_orari_fermate_linea_item, null);
			holder = new ViewHolder();
			convertView.setTag(holder);

			holder.orario = (TextView) convertView.findViewById(R.id.orario);
			holder.fermata = (TextView) convertView.findViewById(R.id.fermata);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// orario_part is cast to String and parsed as an int, so a missing key or a non-numeric
		// value throws here.
		holder.orario.setText(String.format("%s", fixOrario((String)item.get("orario_part"))));
		holder.orario.setTextColor(ctx.getResources().getColor(R.color.red));
		holder.fermata.setText(String.format("%s", item.get("descrizione")));
		
		// The background is set on every call because a recycled view keeps the colour from its
		// previous row.
		if (position == tappeResult.posizione) {
			convertView.setBackgroundColor(ctx.getResources().getColor(R.color.gray_placeholder));
		} else {
			convertView.setBackgroundColor(ctx.getResources().getColor(R.color.white));
		}

		return convertView;
	}
	
	/**
	 * Reads the number as hours, minutes and seconds packed into decimal digits and drops the
	 * seconds; for example "91500" gives 9 and 15, so "9:15", and "253000" gives 25, which is
	 * wrapped to 1, so "1:30". Only one 24-hour wrap is applied, and the hour is never
	 * zero-padded.
	 */
	private String fixOrario(String orario) {
		int orarioInt = Integer.parseInt(orario);
		int ora = orarioInt/10000;
		if (ora>23) {
			//orario notturno
			ora = ora - 24;
		}
		int minuti = orarioInt%10000/100;
		
		String tempOrario;
		// Minutes from 0 to 9 get a leading zero; for example 5 becomes "0:05" style output such
		// as "7:05".
		if(minuti > 9) {
			tempOrario = String.format("%d:%d", ora, minuti);
		} else {
			tempOrario = String.format("%d:0%d", ora, minuti);
		}
		
		return tempOrario;
	}

	class ViewHolder {
		TextView orario, fermata;
	}
}
