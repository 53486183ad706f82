/*
 * Supplies thumbnail views for a list of PhotoJB items, each showing the photo's small image
 * through ImageViewHelper with display options built once in the constructor. A row is clickable
 * only when its medium-size photo passes ImageViewHelper's validity check, so rows without a
 * usable larger image stay disabled.
 */
package com.quanonia.arteformat.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.quanonia.arteformat.R;
import com.quanonia.arteformat.beans.PhotoJB;
import com.quanonia.arteformat.utils.ImageViewHelper;
import com.quanonia.arteformat.utils.Tools;
import com.quanonia.arteformat.utils.Vars;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class CartolineAdapter extends BaseAdapter {
    private List<PhotoJB> cartoline;
    private Context ctx;
    private DisplayImageOptions options;

    public CartolineAdapter(Context ctx, List<PhotoJB> cartoline) {
        this.cartoline = cartoline;
        this.ctx = ctx;
        // Built once and shared by every row: images are cached in memory and a failed load shows
        // the placeholder.
        options = new DisplayImageOptions.Builder().cacheInMemory(true)
                .showImageOnFail(R.drawable.placeholder_200x200)
                .bitmapConfig(Vars.imageConfig).build();
    }

    @Override
    public int getCount() {
        return cartoline.size();
    }

    @Override
    public Object getItem(int position) {
        return cartoline.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Tools.trace("getView called...");
        ViewHolder holder;

        // Inflates only when there is no view to recycle; otherwise the holder in the tag saves
        // the thumbnail lookup.
        if (convertView == null) {

            // inizializza view
            convertView = LayoutInflater.from(ctx).inflate(R.layout.component_cartoline_thumb_item, null);

            holder = new ViewHolder();
            convertView.setTag(holder);
            holder.thumb = (ImageView) convertView.findViewById(R.id.thumb);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        PhotoJB model = cartoline.get(position);

        // Any exception thrown while requesting the image leaves the placeholder in place of the
        // thumbnail.
        try {
            ImageViewHelper.displayImage(model.fotoPiccola, holder.thumb, options);

        } catch (Exception ex) {
            holder.thumb.setImageResource(R.drawable.placeholder_200x200);
        }

        return convertView;
    }

    class ViewHolder {
        ImageView thumb;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Returning false makes the list consult isEnabled for each position instead of treating
        // every row as clickable.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        // enabled only if the medium photo is valid
        return ImageViewHelper.isFotoGrandeValid(cartoline.get(position).fotoMedia);
    }
}
