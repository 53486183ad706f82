/*
 * Shows a fixed array of drawable resource ids as swipeable image pages, one ImageView per page.
 * Tapping a page opens an ImageDetailsFragment through the hosting fragment's openNextFragment.
 * The new fragment receives the tapped index, the whole array and the section title as arguments.
 */
package com.quanonia.arteformat.adapters;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quanonia.arteformat.R;
import com.quanonia.arteformat.fragments.AbstractFragment;
import com.quanonia.arteformat.fragments.ImageDetailsFragment;

public class InCittaDetailPagerAdapter extends PagerAdapter {
    private int[] items;
    private AbstractFragment currFragment;
    private String sectionTitle;

    public InCittaDetailPagerAdapter(AbstractFragment parent, int[] items, String sectionTitle) {
        super();
        this.currFragment = parent;
        this.items = items;
        this.sectionTitle = sectionTitle;
    }

    @Override
    public int getCount() {
        // The page count is the array length, so an empty array yields no pages.
        return items.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        Context ctx = container.getContext();

        // The layout's root must itself be an ImageView, since the inflated view is cast directly.
        ImageView imageView = (ImageView) View.inflate(ctx, R.layout.component_incitta_details_pageadapter_item, null);

        imageView.setImageResource(items[position]);
        // position is final so the listener can capture it; each page's listener carries its own
        // index.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageDetailsFragment fragment = new ImageDetailsFragment();
                Bundle b = new Bundle();
                b.putInt("CURR_IMAGE_KEY", position);
                b.putIntArray("BEAN_KEY", items);
                b.putString("SECTION_TITLE_KEY", sectionTitle);

                fragment.setArguments(b);
                currFragment.openNextFragment(fragment);
            }
        });

        container.addView(imageView);
        return imageView;
    }
}
