/*
 * Shows RSS items as rows of title, publication date and optional image. The list starts empty and
 * only changes through updateList, which replaces it wholesale and asks the list view to redraw.
 */
package com.quanonia.arteformat.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanonia.arteformat.R;
import com.quanonia.arteformat.beans.rss.News;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter for the items of an RSS feed: title, publication date and image, if any.
 */
public class RssAdapter extends BaseAdapter {
	/**
	 * Starts empty, so getCount is 0 until the first updateList call.
	 */
	private List<News> items = new ArrayList<News>();

	/**
	 * Shows the given items in place of the current ones.
	 */
	public void updateList(ArrayList<News> news) {
		// Copied, so changes the caller later makes to its own list do not reach the rows until
		// the next updateList.
		this.items = new ArrayList<News>(news);
		notifyDataSetChanged();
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
		News item = items.get(position);

		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.component_base_name_description_listview_item, null);
		}
		((TextView) convertView.findViewById(R.id.nome)).setText(item.getTitle());
		((TextView) convertView.findViewById(R.id.descrizione)).setText(item.getPubDate());

		ImageView image = (ImageView) convertView.findViewById(R.id.image);
		// A null or empty image address hides the image view; the check runs on every bind because
		// a recycled row may still be showing an earlier item's picture.
		if (item.getImage() != null && item.getImage().length() > 0) {
			image.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(item.getImage(), image);
		} else {
			// GONE rather than INVISIBLE, so the row does not keep an empty gap where the picture
			// would be.
			image.setVisibility(View.GONE);
		}

		return convertView;
	}
}
