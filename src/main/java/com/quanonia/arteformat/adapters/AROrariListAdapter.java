/*
 * Lists departure times for a stop, one row per entry, each showing the line title, the line icon,
 * a route-direction icon and the minutes left until departure. getView looks up both icons per
 * row: the line icon through DataFacade, and the direction icon from DBFacade using the stop names
 * for that line and direction. The minutes figure is computed from the device clock at the moment
 * the row is bound. setItems swaps in new data and asks the list to redraw.
 */
package com.quanonia.arteformat.adapters;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanonia.arteformat.R;
import com.quanonia.arteformat.beans.OrarioFermataBean;
import com.quanonia.arteformat.data.DataFacade;
import com.quanonia.arteformat.db.DBFacade;
import com.quanonia.arteformat.utils.Tools;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

public class AROrariListAdapter extends BaseAdapter {
	
	List<OrarioFermataBean> items;
	List<DBFacade.TappeResult> tappeResultCache;

    public String selectedOrario;

    /**
     * Starts with an empty list so getCount returns 0 before setItems is called; tappeResultCache
     * stays null here.
     */
    public AROrariListAdapter(){
		items = new ArrayList<OrarioFermataBean>();
	}

	public AROrariListAdapter(List<OrarioFermataBean> items, List<DBFacade.TappeResult> tappeResultCache){
		this.items = items;
		this.tappeResultCache = tappeResultCache;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OrarioFermataBean model = items.get(position);
		
		ViewHolder holder;
		
		// A row is inflated only when the list has no recycled view; the holder goes in the tag so
		// recycled rows skip the findViewById lookups.
		if(convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.component_ar_orari_listview_item, null);

            holder = new ViewHolder();
            convertView.setTag(holder);

            holder.image = (ImageView) convertView.findViewById(R.id.image);
            holder.tratta = (ImageView) convertView.findViewById(R.id.tratta);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.minutes = (TextView) convertView.findViewById(R.id.minutes);

		} else {
			holder = (ViewHolder)convertView.getTag();
		}

		holder.title.setText(String.format("%s %s", parent.getContext().getString(R.string.linea), model.linea));
		// A lookup or resource failure is only logged, so the image keeps whatever the recycled
		// row last showed.
		try {
			String iconName = DataFacade.getInstance().getIconNameFromLineaName(model.linea);
            holder.image.setImageResource(Tools.getResId(iconName));
		}
		catch (Exception ex){
			Log.e(getClass().getName(), ex.toString());
		}
		// Queried once per bound row; its result feeds the direction icon below.
		DBFacade.TappeResult tappeResult = DBFacade.getInstance().nomiTappeWith(model.linea, model.verso);

		try{
			// verso must parse as an integer; a NumberFormatException, or a failure from a null
			// result, is caught and logged.
			String iconName = DBFacade.getInstance().lineaVersoIconWith(Integer.parseInt(model.verso), tappeResult.result);
			holder.tratta.setImageResource(Tools.getResId(iconName));
		}
		catch (Exception ex){
			Log.e(getClass().getName(), ex.toString());
		}
		
		Calendar now = new GregorianCalendar();
		int hour = now.get(Calendar.HOUR_OF_DAY);
		int min = now.get(Calendar.MINUTE);
		
		// minutes left until departure, "hh.mm" format
		int minutes=0;
		try {
			// orario_part is expected as "hh.mm"; the dot is escaped because split takes a regular
			// expression.
			String[] tokens = model.orario_part.split("\\.");
			int orarioHour = Integer.parseInt(tokens[0]);
			int orarioMin = Integer.parseInt(tokens[1]);

			// Example: at 14:50 with orario "15.05", (15-14)*60 + 5 - 50 = 15 minutes. The hour
			// difference is not wrapped, so "00.10" read at 23:55 gives a negative value.
			minutes = (orarioHour- hour) * 60 + orarioMin - min;

			// Past or wrapped times clamp to 0, which displays as departing.
			if (minutes < 0) {
                minutes = 0;
            }
		}
		catch (Exception ex){
			Log.e(getClass().getName(), ex.toString());
		}
        // Zero comes from a departure due now, a clamped past time, or a parse failure that left
        // the initial value.
        if(minutes == 0) {
            holder.minutes.setText(R.string.inPartenza);
        } else {
            holder.minutes.setText(String.format("%d min", minutes));
        }
		
		return convertView;
	}
	
	class ViewHolder{
		ImageView image;
		TextView title;
		TextView minutes;
		ImageView tratta;
	}

	/**
	 * Both lists are replaced by reference, and the notify makes the ListView call getView again
	 * with the new items.
	 */
	public void setItems(List<OrarioFermataBean> items, List<DBFacade.TappeResult> tappeResultCache){
		this.items = items;
		this.tappeResultCache = tappeResultCache;
		this.notifyDataSetChanged();
	}
}
