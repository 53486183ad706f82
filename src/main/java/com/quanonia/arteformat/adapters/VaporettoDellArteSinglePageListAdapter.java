/*
 * Binds an array of Opera beans to a list view, one row per element: each row shows the type,
 * title and district text and an image loaded by file name. getView inflates the row layout only
 * when no recycled view is passed in. It then stores the row's child views in a ViewHolder kept as
 * the view's tag and reuses that holder on later binds. getCount and getItem read straight from
 * the array.
 */
package com.quanonia.arteformat.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanonia.arteformat.R;
import com.quanonia.arteformat.beans.Opera;
import com.quanonia.arteformat.utils.FontManager;
import com.quanonia.arteformat.utils.ImageViewHelper;
import com.quanonia.arteformat.utils.Vars;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class VaporettoDellArteSinglePageListAdapter extends BaseAdapter {

    /**
     * The array is kept as given and is never copied or checked, so getCount and getView both
     * depend on it being non-null.
     */
    Opera[] opere;

    public VaporettoDellArteSinglePageListAdapter(Opera[] opere) {
        this.opere = opere;
    }

    @Override
    public int getCount() {
        return opere.length;
    }

    @Override
    public Object getItem(int position) {
        return opere[position];
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, not any value taken from the Opera.
        return position;
    }

    /**
     * Caches the row's child views, so findViewById runs once per inflated row rather than on
     * every bind.
     */
    class ViewHolder {
        TextView monumento;
        TextView title;
        TextView luogo;
        ImageView image;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Context ctx = parent.getContext();

        ViewHolder holder;

        Opera opera = opere[position];

        // A null convertView means no row is being recycled, so a new one is inflated and its
        // holder built; otherwise the holder saved in the tag is reused.
        if (convertView == null) {

            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.component_vaporetto_dell_arte_listview_item,
                    null);

            holder = new ViewHolder();
            // The holder is tagged before its fields are filled, which is fine because the tag is
            // the same object the following lines fill in.
            convertView.setTag(holder);

            holder.monumento = (TextView) convertView.findViewById(R.id.monumento);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.luogo = (TextView) convertView.findViewById(R.id.luogo);
            // The italic typeface is set only when the row is created; recycled rows keep it, so
            // it is not set again on each bind.
            holder.luogo.setTypeface(FontManager.getInstance(ctx)
                    .getTypeFace(FontManager.FontType.ROBOTO_ITALIC));

            holder.image = (ImageView) convertView.findViewById(R.id.image);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Texts are set on every bind, for new and recycled rows alike, so a reused row does not
        // keep the previous item's text.
        holder.monumento.setText(opera.tipo);
        holder.title.setText(opera.opera);
        holder.luogo.setText(opera.quartiere);

        String imageName = opere[position].foto;
        try {
            // A null or empty name skips the loader and shows the placeholder at once; the same
            // placeholder is also the loader's failure image.
            if (imageName != null && imageName.length() > 0) {
                DisplayImageOptions options = new DisplayImageOptions.Builder()
                        .cacheInMemory(true)
                        .showImageOnFail(R.drawable.placeholder_200x200)
                        .bitmapConfig(Vars.imageConfig)
                        .build();

                ImageViewHelper.displayImage(imageName, holder.image, options);
            } else {
                holder.image.setImageResource(R.drawable.placeholder_200x200);
            }
        } catch (Exception ex) {
            ex.printStackTrace();

            holder.image.setImageResource(R.drawable.placeholder_200x200);
        }

        return convertView;
    }

}
