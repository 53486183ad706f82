/*
 * Shows menu thumbnails, each a bitmap with an optional uppercased label. The label is coloured
 * with app_color when its flag is true and white otherwise. The number of rows comes from
 * menuBitmaps, while items only serves getItem. setChangeStatus swaps in new labels and flags and
 * redraws.
 */
package com.quanonia.arteformat.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanonia.arteformat.R;

import java.util.List;

public class ThumbnailAdapter extends BaseAdapter {

	private int[] items;
	/**
	 * Sets the row count; items and names are read at the same positions, so they must be at least
	 * this long.
	 */
	private List<Bitmap> menuBitmaps;
	/**
	 * Each entry holds the label at index 0 and a flag at index 1, read through its string form.
	 */
	private List<Object[]> names;
	private int dimResID;

	public ThumbnailAdapter(int[] items) {
		this.items = items;
		this.dimResID = 0;
	}
		
	public ThumbnailAdapter(int[] items, int dimResID, List<Bitmap> menuBitmaps, List<Object[]> names) {
		this.items = items;
		this.dimResID = dimResID;
		
		this.menuBitmaps = menuBitmaps;
		this.names = names;
	}

	public void setChangeStatus(List<Object[]> names) {
		this.names = names;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return menuBitmaps.size();
	}

	@Override
	public Object getItem(int position) {
		return items[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Context ctx = parent.getContext();
		ViewHolder holder;
		
		if(convertView == null){
			convertView = LayoutInflater.from(ctx).inflate( 
			        R.layout.component_map_menu_item, null);
			holder = new ViewHolder();
			convertView.setTag(holder);

			holder.thumb = (ImageView) convertView.findViewById(R.id.thumb);
			holder.text = (TextView) convertView.findViewById(R.id.menu_textView);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.thumb.setImageBitmap(menuBitmaps.get(position));
		// With names null the label is empty and its colour is left as it was.
		holder.text.setText(names != null ?
				String.valueOf(names.get(position)[0]).toUpperCase() : "");
		if(names != null) {
			// Boolean.parseBoolean is true only for "true" in any case, so Boolean.TRUE or "True"
			// gives app_color and anything else, such as "yes" or "1", gives white.
			holder.text.setTextColor(Boolean.parseBoolean(names.get(position)[1].toString()) ?
					ctx.getResources().getColor(R.color.app_color) : Color.WHITE);
		}

		return convertView;
	}
	
	class ViewHolder {
		ImageView thumb;
		TextView text;
	}
}
