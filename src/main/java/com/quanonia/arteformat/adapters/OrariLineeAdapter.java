/*
 * Lists transit lines, building each row from scratch with a "linea" title, a preview of the
 * outbound stops cut to 80 characters, the line's icon and an icon for the route type. Preview
 * text and route type come from DataFacade.getLineaFrom. setContext must be called before getView,
 * because the default route type is read through getContext. initTappe separately fills tappe with
 * one stop result per item and is not used when drawing rows.
 */
package com.quanonia.arteformat.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanonia.arteformat.R;
import com.quanonia.arteformat.beans.OrariLineeBean;
import com.quanonia.arteformat.data.DataFacade;
import com.quanonia.arteformat.db.DBFacade;
import com.quanonia.arteformat.utils.Tools;

import java.util.ArrayList;
import java.util.List;

public class OrariLineeAdapter extends BaseAdapter {

	List<OrariLineeBean> items;
	Context context;
	/**
	 * Filled once by initTappe, where entry i belongs to items.get(i) as they were at that time.
	 */
	List<DBFacade.TappeResult> tappe = new ArrayList<DBFacade.TappeResult>();
	
	public OrariLineeAdapter(List<OrariLineeBean> items) {
		this.items = items;
	}

	public void initTappe() {
		// The size check makes initTappe run only once; later calls do nothing while tappe has
		// entries, even after setItems.
		if(tappe.size() == 0) {
			for (OrariLineeBean item : items) {
				DBFacade.TappeResult tappeResult = DBFacade.getInstance().nomiTappeWith(item.name, item.verso);
				
				// nessuna tappa nel verso richiesto: si prova il verso opposto
				if(tappeResult == null || tappeResult.result.size() == 0) {
					String s;
					// Any direction other than "0" is swapped to "0", so "1" becomes "0" and "0"
					// becomes "1".
					if(item.verso.equals("0")) {
						s = "1";
					} else {
						s = "0";
					}
					tappeResult = DBFacade.getInstance().nomiTappeWith(item.name, s);
				}
				
				// The retry's result is added even when it is null or empty, so tappe keeps one
				// entry per item.
				tappe.add(tappeResult);
			}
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
		OrariLineeBean item = items.get(position);
		
		// convertView is ignored, so every call inflates a new row.
		View view = LayoutInflater.from(parent.getContext()).inflate( 
		        R.layout.component_orari_linee_listview_item, null);
		
		TextView title = (TextView) view.findViewById(R.id.title);
	    TextView description = (TextView) view.findViewById(R.id.description);
	    ImageView image = (ImageView) view.findViewById(R.id.image);
	    ImageView tratta = (ImageView) view.findViewById(R.id.tratta);

	    title.setText(String.format("%s %s", parent.getContext().getString(R.string.linea), item.name));
	    
		DBFacade.AnteprimaElencoApprodi tappeResult = DataFacade.getInstance().getLineaFrom(item.name);
	    
		if(tappeResult != null && tappeResult.andata != null) {
			// A preview longer than 80 characters is shortened to its first 80 plus "..": a
			// 100-character text shows as 82 characters.
			if(tappeResult.andata.length() > 80) {
				try {
					description.setText(tappeResult.andata.substring(0, 80) + "..");
				} catch (Exception e) {
					description.setText(tappeResult.andata);
				}
			} else {
				description.setText(tappeResult.andata);
			}
		} else {
			// With no preview data the description is hidden with GONE, so it takes up no space.
			description.setVisibility(View.GONE);
		}
		
	    try {
	    	String iconName = DataFacade.getInstance().getIconNameFromLineaName(item.name);
	    	// A failure to set the line icon is caught and logged, so the row is still returned
	    	// without the icon.
	    	image.setImageResource(Tools.getResId(iconName));
	    } catch (Exception ex) {
	    	Log.e(getClass().getName(), ex.toString());
	    }
	    
	    // Uses the context stored by setContext; with no route type from the database this default
	    // is used.
	    String tipologia = getContext().getResources().getString(R.string.tipologia_linea_default);
	    if(tappeResult != null && tappeResult.tipologia != null) {
	    	tipologia = tappeResult.tipologia;
	    }
	    
	    try {
	    	String iconName = tipologia.toLowerCase();
	    	// "AR" in any case is mapped to "andata_ritorno"; any other type is lowercased and
	    	// used directly as the resource name, for example "Circolare" becomes "circolare".
	    	if(iconName.equalsIgnoreCase("ar")) {
	    		iconName = "andata_ritorno";
	    	}
	    	tratta.setImageResource(Tools.getResId(iconName));
	    } catch (Exception ex) {
	    	Log.e(getClass().getName(), ex.toString());
	    }

		return view;
	}
	
	/**
	 * tappe is not refilled here, so it keeps matching the old items.
	 */
	public void setItems(List<OrariLineeBean> newItems) {
		this.items = newItems;
		notifyDataSetChanged();
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}
}
