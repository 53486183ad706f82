/*
 * Shows a list of landing stops, each row with the stop's description and one icon for every line
 * that serves it. The constructor asks DBFacade for each item's lines up front and keeps them in
 * lineeCache in the same order as items, so getView can read them by position. setItems replaces
 * both lists together, or rebuilds the cache itself when given null. Rows are recycled through a
 * ViewHolder kept as the view's tag.
 */
package com.quanonia.arteformat.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanonia.arteformat.R;
import com.quanonia.arteformat.beans.OrariApprodoBean;
import com.quanonia.arteformat.beans.OrariLineeBean;
import com.quanonia.arteformat.data.DataFacade;
import com.quanonia.arteformat.db.DBFacade;
import com.quanonia.arteformat.utils.Tools;

import java.util.ArrayList;
import java.util.List;

public class OrariApprodiAdapter extends BaseAdapter {

	private List<OrariApprodoBean> items;
	private OrariLineeBean selectedLinea;
	/**
	 * Parallel to items: entry i holds the lines for items.get(i), so the two lists must always
	 * have the same order and length.
	 */
	private ArrayList<ArrayList<OrariLineeBean>> lineeCache;
	
	public OrariApprodiAdapter(OrariLineeBean selectedLinea, List<OrariApprodoBean> items) {
		this.selectedLinea = selectedLinea;
		this.items = items;
		
		// With no items, no query runs and the cache stays unset; getCount then returns 0, so no
		// row is asked for.
		if(!items.isEmpty()) {
			lineeCache = new ArrayList<ArrayList<OrariLineeBean>>();
			
			DBFacade dbf = DBFacade.getInstance();
			long t1 = System.currentTimeMillis();
			for (OrariApprodoBean item : items) {
				// One query per item, added in item order, which keeps cache index i matched to
				// item i.
				lineeCache.add(dbf.searchLineeWith(item.codice_approdo_csn, null));
			}
			
			Tools.trace("Tempo di creazione della cache linee: " + (System.currentTimeMillis()-t1) + " ms " +
					"[items: " + lineeCache.size() + "]");
		}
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
		Context ctx = parent.getContext();
		DataFacade df = DataFacade.getInstance();
		ViewHolder holder;
		OrariApprodoBean item = items.get(position);
		
		if(convertView == null){
			convertView = LayoutInflater.from(ctx).inflate( 
			        R.layout.component_orari_approdi_listview_item, null);
			holder = new ViewHolder();
			convertView.setTag(holder);

			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.lineeIconBox = (LinearLayout) convertView.findViewById(R.id.lineeIconBox);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.title.setText(item.descrizione);
		final int iconsize = ctx.getResources().getDimensionPixelSize(R.dimen.orari_approdo_iconsize);
		
		// A recycled row still holds the icons of the row it showed before, so the box is emptied
		// before it is refilled.
		holder.lineeIconBox.removeAllViews();
		if (lineeCache.size() == 0) {
			Log.e(getClass().getName(), "lineeCache has 0 size. Skipping...");
		} else {
			// Reading by position depends on lineeCache being aligned with items.
			ArrayList<OrariLineeBean> linee = lineeCache.get(position);
			for(OrariLineeBean linea : linee){
				ImageView image = new ImageView(parent.getContext());
				image.setPadding(4, 4, 4, 4);
				image.setLayoutParams(new LinearLayout.LayoutParams(iconsize, iconsize));
			
				String iconName = df.getIconNameFromLineaName(linea.name);
				int iconResID = Tools.getResId(iconName);
				// A resource id of 0 or less means no drawable matched the icon name, so the line
				// is logged and left out and the row shows fewer icons than lines.
				if(iconResID > 0) {
					image.setImageResource(iconResID);
					holder.lineeIconBox.addView(image);
				} else {
					Log.d(getClass().getName(), "/!\\ Warning: icona 'linea_"+linea.name+"' non trovata nelle risorse!!!");
				}
			}
		}

		return convertView;
	}

	public void setItems(List<OrariApprodoBean> newItems, ArrayList<ArrayList<OrariLineeBean>> newLineeCache) {
		this.items = newItems;
		this.lineeCache = newLineeCache;
		
		// A null cache is rebuilt from the new items in the same way as the constructor; a
		// non-null cache is used as given and must match newItems position by position.
		if(newLineeCache == null) {
			lineeCache = new ArrayList<ArrayList<OrariLineeBean>>();
			for (OrariApprodoBean item : items) {
				lineeCache.add(DBFacade.getInstance().searchLineeWith(item.codice_approdo_csn, null));
			}
		}
		
		notifyDataSetChanged();
	}
	
	class ViewHolder {
		TextView title;
		LinearLayout lineeIconBox;
	}
}
