package com.quanonia.arteformat.fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanonia.arteformat.R;
import com.quanonia.arteformat.beans.AbstractPoi;
import com.quanonia.arteformat.data.DataFacade;
import com.quanonia.arteformat.utils.FontManager;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapter with one row per AbstractPoi. The label is the upper-cased name, and the icon and its
 * background colour come from the poi type's entry in DataFacade.poiTypes.
 */
public class ItinerariTappaAdapter extends BaseAdapter{

	private static final String TAG = ItinerariTappaAdapter.class.getSimpleName();

	private ArrayList<AbstractPoi> pois;
	private int resource;
	/**
	 * Reassigned on every getView call, so between calls it only refers to the last row built.
	 */
	private MenuItemHolder holder;
	private Activity activity;
	static class MenuItemHolder
	{
		TextView textView;
		ImageView imageView;
	}
	/**
	 * Costruttore. Inizializza all'interno degli attributi la lista e la risorsa
	 * utilizzata per costruire le righe della lista
	 * 
	 * @param activity	L'activity che ospita la lista
	 * @param items	La lista degli items da mostrare
	 * @param resource Il layout per le righe dell'elenco
	 */
	public ItinerariTappaAdapter(Activity activity, ArrayList<AbstractPoi> items,
			int resource)
	{
		super();
		this.pois = items;
		this.resource = resource;
		this.activity = activity;
	}

	@Override
	public int getCount()
	{
		return pois.size();
	}

	@Override
	public Object getItem(int position)
	{
		return pois.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// Ids follow the row position, not the item.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		Context ctx = parent.getContext();
		FontManager fm = FontManager.getInstance(ctx);
		
		LayoutInflater inflater = activity.getLayoutInflater();
		
		AbstractPoi item = pois.get(position);
		
		String itemName = item.getName();
		String color = null;
		String iconName = null;
		boolean showIcon = false;
		DataFacade df = DataFacade.getInstance();
		
		String poiType = item.getTipoPoi();
		
		// If the type has no entry, or the entry lacks "color" or "mapIcon", the exception is
		// logged and showIcon stays false, so the row shows no icon.
		try {
			JSONObject info = df.poiTypes.getJSONObject(poiType);
			color = info.getString("color");
			iconName = info.getString("mapIcon");
			// The literal text "null" in the JSON means the type has no icon.
			if (!iconName.equals("null"))
				showIcon = true;
		} catch (JSONException e) {
			Log.e(TAG, "Exception", e);
		}

		// Rows are recycled. The holder is kept as the view's tag so findViewById runs only once
		// per inflated view.
		if (convertView == null)
		{
			holder = new MenuItemHolder();

			convertView = inflater.inflate(this.resource, parent, false);
			
			holder.textView = ((TextView) convertView.findViewById(R.id.menu_textview));
			holder.imageView = (ImageView) convertView.findViewById(R.id.menu_imageview);
			
			convertView.setTag(holder);
		}
		else
			holder = (MenuItemHolder) convertView.getTag();

		// set label
		holder.textView.setText(itemName.toUpperCase());
		Typeface font = fm.getTypeFace(FontManager.FontType.FRANCOIS_ONE);
		holder.textView.setTypeface(font);

		// set icon
		if (showIcon)
		{
			// The icon is stored as a file name such as "x.png". The extension is stripped to get
			// the drawable resource name.
			int resID = activity.getResources().getIdentifier(iconName.replace(".png", ""), "drawable", activity.getPackageName());
			holder.imageView.setImageResource(resID);
			
			assert color != null;
			// The row layout must give the image view a GradientDrawable background, or this cast
			// throws. Rows inflated from one layout share that background's state until mutate.
			GradientDrawable bgDrawable = (GradientDrawable) holder.imageView.getBackground().mutate();
			// Colours are stored as "0xRRGGBB". For example "0xFF8800" becomes "#FF8800", which
			// Color.parseColor accepts.
			bgDrawable.setColor(Color.parseColor(color.replace("0x", "#")));
			// Set explicitly because a recycled row may have been hidden by the GONE branch.
			holder.imageView.setVisibility(View.VISIBLE);
		}
		else
			holder.imageView.setVisibility(View.GONE);
		
	    return convertView;
	}
}
