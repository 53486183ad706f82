/*
 * Lists artists, one row each, with display name, disciplines, the birth and death years, and a
 * thumbnail. Rows are recycled through a holder kept in the view tag. The name prefers the alias
 * and falls back to name plus surname. The thumbnail loads through ImageViewHelper when getFoto
 * returns a non-empty name, and otherwise shows a placeholder.
 */
package com.quanonia.arteformat.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanonia.arteformat.R;
import com.quanonia.arteformat.beans.ArtistaJB;
import com.quanonia.arteformat.utils.ImageViewHelper;
import com.quanonia.arteformat.utils.Vars;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class ArtistiAdapter extends BaseAdapter {
	/**
	 * The caller's list is used directly; getCount and getView read it on every call.
	 */
	List<ArtistaJB> items;
	
	public ArtistiAdapter(List<ArtistaJB> items) {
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

        ArtistaJB item = items.get(position);
		
		ViewHolder holder;
		
		// A row is inflated only when no recycled view is offered, and the holder avoids repeated
		// findViewById calls.
		if(convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.component_artisti_listview_item, null);

            holder = new ViewHolder();
            convertView.setTag(holder);

            holder.nome = (TextView)convertView.findViewById(R.id.nome);
            holder.descrizione = (TextView)convertView.findViewById(R.id.descrizione);
            holder.image = (ImageView)convertView.findViewById(R.id.image);
            holder.data = (TextView)convertView.findViewById(R.id.data);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}

        // alias first, full name as fallback
        String title = item.alias;
        // alias must not be null; an empty alias yields name and surname joined by one space.
        if (title.length() == 0) {
            title = item.nome+" "+item.cognome;
        }

		holder.nome.setText(title);
		holder.descrizione.setText(item.discipline);

        // Joined by concatenation, giving text like "1900 - 1980", or "null" for a missing year.
        holder.data.setText(item.annoDiNascita+" - "+item.annoDiMorte);

        // A null or empty photo name skips loading and goes straight to the placeholder.
        if (item.getFoto() != null && !item.getFoto().isEmpty()) {
            String imageName = item.getFoto();

            try {
                if (imageName != null && imageName.length() > 0) {
                    DisplayImageOptions options = new DisplayImageOptions.Builder()
                            .cacheInMemory(true)
                            .showImageOnFail(R.drawable.placeholder_200x200)
                            .bitmapConfig(Vars.imageConfig)
                            .build();
                    ImageViewHelper.displayImage(imageName, holder.image, options);
                }
                else{
                    holder.image.setImageResource(R.drawable.placeholder_200x200);
                }
            } catch (Exception ex) {
                // A loader failure is printed and the placeholder is shown instead.
                ex.printStackTrace();
                holder.image.setImageResource(R.drawable.placeholder_200x200);
            }
        }
        else{
            // Setting the placeholder here clears a thumbnail left from a recycled row.
            holder.image.setImageResource(R.drawable.placeholder_200x200);
        }

		return convertView;
	}
	
	class ViewHolder {
		ImageView image;
		TextView nome;
		TextView descrizione;
        TextView data;
	}

}
