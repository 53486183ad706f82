/*
 * Builds one ViewPager page per photo, each with an HTML caption and the first available image.
 * instantiateItem inflates a fresh page, adds it to the container and returns the view itself as
 * the page key, which isViewFromObject compares by identity and destroyItem removes. Pages are not
 * recycled, so each page shown costs an inflate and an image request.
 */
package com.quanonia.arteformat.adapters;

import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanonia.arteformat.R;
import com.quanonia.arteformat.beans.PhotoJB;
import com.quanonia.arteformat.utils.ImageViewHelper;
import com.quanonia.arteformat.utils.Tools;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

public class CartolinePageAdapter extends PagerAdapter {

    private ArrayList<PhotoJB> items;

    public CartolinePageAdapter(ArrayList<PhotoJB> items) {
        super();
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater lInflater = LayoutInflater.from(container.getContext());

        View layout1 = lInflater.inflate(R.layout.component_cartoline_details_item, null);
        TextView didascalia = (TextView) layout1.findViewById(R.id.didascalia);
        ImageView image = (ImageView) layout1.findViewById(R.id.image);
        PhotoJB bean = items.get(position);
        // The caption is parsed as HTML; any failure there leaves it empty instead of aborting the
        // page.
        try {
            didascalia.setText(Html.fromHtml(bean.didascalia));

        } catch (Exception e) {
            didascalia.setText("");
        }

        // file da caricare
        String file2load = bean.getFirstPhotoAvailable();

        // è necessario usare il default
        image.setImageResource(R.drawable.placeholder_bianco_600x450);

        if (ImageViewHelper.isFotoGrandeValid(file2load)) {

            // carica immagine solo se esiste
            try {
                DisplayImageOptions options = new DisplayImageOptions.Builder()
                        .cacheInMemory(true)
                        .showImageOnFail(R.drawable.placeholder_bianco_600x450)
                        .bitmapConfig(Bitmap.Config.ARGB_8888)
                        .build();
                ImageViewHelper.displayImage(file2load, image, options);
            } catch (Exception ex) {
                Log.e("ff","Errore nel caricamento di " + file2load, ex);
                image.setImageResource(R.drawable.placeholder_bianco_600x450);
            }
        }
        // A long press on the image logs which file the page tried to load, including one that
        // failed the check.
        Tools.logOnLongPress(image, "File to load is: '" + file2load +"'");

        container.addView(layout1);
        return layout1;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The object returned by instantiateItem is the page view itself, so an identity
        // comparison is enough.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
