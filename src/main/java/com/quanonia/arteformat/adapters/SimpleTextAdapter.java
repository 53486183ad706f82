/*
 * Shows a single row holding one HTML string, rendered with Html.fromHtml into the TextView with
 * id textview inside the given layout resource.
 */
package com.quanonia.arteformat.adapters;

import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quanonia.arteformat.R;

public class SimpleTextAdapter extends BaseAdapter {
	
	private final FragmentActivity activity;
	private final String string;
	private final int resource;
	/**
	 * Overwritten on every getView call, so it only refers to the row handled last.
	 */
	private SimpleTextItemHolder holder;
	
	public SimpleTextAdapter(FragmentActivity activity, String string, int resource) {
		this.string = string;
		this.activity = activity;
		this.resource = resource;
  	}

	public int getCount() {
		// Always exactly one row, whatever the string holds.
		return 1;
	}

	public Object getItem(int position) {
		return string;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = activity.getLayoutInflater();
		View row = convertView;
	  
		if (row == null) {
			holder = new SimpleTextItemHolder();
	      	// Inflating with the parent but not attaching gives the row layout params that fit
	      	// that parent.
	      	row = inflater.inflate(resource, parent, false);
	      	
	      	holder.textView = (TextView) row.findViewById(R.id.textview);
	      	row.setTag(holder);
	    } else {
	    	holder = (SimpleTextItemHolder) row.getTag();
	    }
	  
	    // The string is parsed as HTML again on every bind.
	    holder.textView.setText(Html.fromHtml(string));
	    return row;
  	}
	
	static class SimpleTextItemHolder {
		TextView textView;
	}
}
