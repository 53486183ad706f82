/*
 * Adapts a list of itineraries to list rows, inflating a row only when no recycled one is given
 * and filling it with the name and the first photo's list image. Rows without that photo, or whose
 * image call throws, get the bundled placeholder.
 */
package com.quanonia.arteformat.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanonia.arteformat.R;
import com.quanonia.arteformat.beans.ItinerarioJB;
import com.quanonia.arteformat.utils.ImageViewHelper;
import com.quanonia.arteformat.utils.Vars;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

/**
 * List adapter for the itineraries: name and list photo, in list order.
 */
public class ItinerariAdapter extends BaseAdapter {
	/**
	 * The caller's list is kept as given, not copied, so changes the caller makes to it appear in
	 * the rows once the list view redraws.
	 */
	List<ItinerarioJB> items;

	public ItinerariAdapter(List<ItinerarioJB> items) {
		this.items = items;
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
		// The position doubles as the id, so ids only stay stable while the list is not reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItinerarioJB item = items.get(position);

		if (convertView == null) {
			// Inflated with a null parent, so the layout parameters of the row layout's root are
			// not applied by the inflater.
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.component_itinerari_listview_item, null);
		}
		((TextView) convertView.findViewById(R.id.title)).setText(item.nome);

		ImageView image = (ImageView) convertView.findViewById(R.id.image);
		// All three checks are needed: no photo array, an empty one, or a first photo without its
		// list image each lead to the placeholder instead of an exception.
		if (item.foto != null && item.foto.length > 0 && item.foto[0].fotoPerLista688 != null) {
			try {
				DisplayImageOptions options = new DisplayImageOptions.Builder()
						.cacheInMemory(true)
						.showImageOnFail(R.drawable.placeholder_itinerari_list)
						.bitmapConfig(Vars.imageConfig)
						.build();
				ImageViewHelper.displayImage(item.foto[0].fotoPerLista688, image, options);
			} catch (Exception ex) {
				ex.printStackTrace();
				image.setImageResource(R.drawable.placeholder_itinerari_list);
			}
		} else {
			image.setImageResource(R.drawable.placeholder_itinerari_list);
		}

		return convertView;
	}
}
