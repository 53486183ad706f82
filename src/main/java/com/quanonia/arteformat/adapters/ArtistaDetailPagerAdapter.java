/*
 * Supplies the pages of a photo ViewPager. Each page is a freshly inflated ImageView, added to the
 * container and returned as the page key, and destroyItem removes that same view. A page shows the
 * first available photo of its PhotoJB, or a placeholder. When the large photo is valid, tapping
 * the page opens ImageDetailsFragment through the owning fragment, passing the tapped index, the
 * whole list and the section title. A null list yields a single placeholder page.
 */
package com.quanonia.arteformat.adapters;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quanonia.arteformat.R;
import com.quanonia.arteformat.beans.PhotoJB;
import com.quanonia.arteformat.fragments.AbstractFragment;
import com.quanonia.arteformat.fragments.ImageDetailsFragment;
import com.quanonia.arteformat.utils.ImageViewHelper;
import com.quanonia.arteformat.utils.Vars;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

/**
 * <p>Adapter del pager delle foto di dettaglio (a click on an image opens it fullscreen)</p>
 *
 */
public class ArtistaDetailPagerAdapter extends PagerAdapter {
    private static final String TAG = ArtistaDetailPagerAdapter.class.getSimpleName();
    private AbstractFragment currFragment;
    private ArrayList<PhotoJB> fotoList;
    private String sectionTitle;
    private boolean isEvento;


    public ArtistaDetailPagerAdapter(AbstractFragment parent, ArrayList<PhotoJB> fotoList, String sectionTitle, boolean isEvento) {
        this.currFragment = parent;
        this.fotoList = fotoList;
        this.sectionTitle = sectionTitle;
        this.isEvento = isEvento;
    }

    @Override
    public int getCount() {
        // A null list still reports one page, so the pager shows the placeholder rather than
        // nothing.
        if (fotoList != null) {
            return fotoList.size();
        } else {
            return 1;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself, so identity comparison is enough to match a
        // page to its key.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        Context ctx = container.getContext();

        // The layout's root must be an ImageView for this cast to succeed.
        ImageView v = (ImageView)View.inflate(ctx, R.layout.component_incitta_details_pageadapter_item, null);

        container.addView(v);

        if (fotoList != null) {
            final PhotoJB model = fotoList.get(position);

            // The page uses whichever photo getFirstPhotoAvailable returns, while the tap check
            // below looks only at fotoGrande.
            String imageName = model.getFirstPhotoAvailable();

            try {
                if (imageName != null && imageName.length() > 0) {
                    DisplayImageOptions options = new DisplayImageOptions.Builder()
                            .cacheInMemory(true)
                            .showImageOnFail(R.drawable.placeholder_600x450)
                            .bitmapConfig(Vars.imageConfig)
                            .build();
                    ImageViewHelper.displayImage(imageName, v, options);
                }
                else{
                    v.setImageResource(R.drawable.placeholder_600x450);
                }
            } catch (Exception ex) {
                Log.e(TAG, "Exception", ex);
                v.setImageResource(R.drawable.placeholder_600x450);
            }

            // With no valid large photo no listener is attached, so the page is not clickable.
            if (ImageViewHelper.isFotoGrandeValid(model.fotoGrande)) {
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    ImageDetailsFragment fragment = new ImageDetailsFragment();
                    Bundle b = new Bundle();
                    // The final position captured here lets the detail screen open on the image
                    // that was tapped.
                    b.putInt("CURR_IMAGE_KEY", position);
                    b.putParcelableArrayList("BEAN_KEY", fotoList);
                    b.putString("SECTION_TITLE_KEY", sectionTitle);
                    fragment.setArguments(b);
                    currFragment.openNextFragment(fragment);
                    }
                });
            }
        } else {
            v.setImageResource(R.drawable.placeholder_600x450);
        }
        return v;

    }
}
