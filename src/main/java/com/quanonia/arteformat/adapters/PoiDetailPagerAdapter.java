/*
 * Pages through a POI's photos, with each page being a single ImageView that is loaded from the
 * photo's URL or shows a placeholder. When a photo's large version passes
 * ImageViewHelper.isFotoGrandeValid, tapping it opens ImageDetailsFragment through the owning
 * fragment. That fragment gets the whole photo list converted to PhotoJB, the tapped index and the
 * section title. The page object is the view itself, so isViewFromObject compares by identity and
 * destroyItem removes that view.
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
import com.quanonia.arteformat.beans.PoiJB;
import com.quanonia.arteformat.fragments.AbstractFragment;
import com.quanonia.arteformat.fragments.ImageDetailsFragment;
import com.quanonia.arteformat.utils.ImageViewHelper;
import com.quanonia.arteformat.utils.Tools;
import com.quanonia.arteformat.utils.Vars;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

public class PoiDetailPagerAdapter extends PagerAdapter {
	@SuppressWarnings("unused")
	private static final String TAG = PoiDetailPagerAdapter.class.getSimpleName();
	
	private ArrayList<PoiJB.Photo> fotoList;
	/**
	 * The fragment that pushes the detail fragment when a photo is tapped.
	 */
	private AbstractFragment currFragment;
	private String sectionTitle;
	
	public PoiDetailPagerAdapter(AbstractFragment parent, ArrayList<PoiJB.Photo> fotoList, String sectionTitle) {
		currFragment = parent;
		this.fotoList = fotoList;
		this.sectionTitle = sectionTitle;
	}

	@Override
	public int getCount() {
		return fotoList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
	
	@Override
	public void destroyItem(ViewGroup container, final int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		Context ctx = container.getContext();
		
		// The inflated layout's root must be an ImageView for this cast to work.
		final ImageView imageView = (ImageView) View.inflate(ctx, R.layout.component_incitta_details_pageadapter_item, null);
		container.addView(imageView);
		
		final PoiJB.Photo model = fotoList.get(position);
		String imageUrl = model.getAvailablePhoto();
		
		try {
			// A null or empty URL skips the loader and shows the placeholder at once.
			if (imageUrl != null && imageUrl.length() > 0) {
				// Images are cached in memory, fall back to the placeholder if loading fails, and
				// are decoded with the bitmap config from Vars.
				DisplayImageOptions options = new DisplayImageOptions.Builder()
					.cacheInMemory(true)
					.showImageOnFail(R.drawable.placeholder_600x450)
					.bitmapConfig(Vars.imageConfig)
					.build();
				
				ImageViewHelper.displayImage(imageUrl, imageView, options);
			} else {
				imageView.setImageResource(R.drawable.placeholder_600x450);
			}
		} catch (Exception ex) {
			Log.e("ff", "Errore in PoiDetailPagerAdapter: ", ex);
			imageView.setImageResource(R.drawable.placeholder_600x450);
		}
		
		//Scambio immagineView con foto a schermo intero
		if (ImageViewHelper.isFotoGrandeValid(model.fotoGrande)) {
			// The listener is only attached when the large photo is valid; otherwise tapping the
			// page does nothing.
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ImageDetailsFragment fragment = new ImageDetailsFragment();
					Bundle b = new Bundle();
					// The final position captured here is the tapped photo's index into the full
					// list that is passed next.
					b.putInt("CURR_IMAGE_KEY", position);
					// The conversion runs at click time, so it copies whatever fotoList holds at
					// that moment.
					b.putParcelableArrayList("BEAN_KEY", convertPhoto2PhotoJB(fotoList));
					b.putString("SECTION_TITLE_KEY", sectionTitle);
					fragment.setArguments(b);
					
					currFragment.openNextFragment(fragment);
				}
			});
		}
		
		String msg = " fotoMedia da caricare: '" + model.fotoMedia + "'";
		Tools.logOnLongPress(imageView, msg);
		
		return imageView;
	}
	
	/**
	 * Copies the id and the small, medium and large image fields of each Photo into a new PhotoJB,
	 * keeping the list order so the index passed with it still points to the same photo.
	 */
	private ArrayList<PhotoJB> convertPhoto2PhotoJB(ArrayList<PoiJB.Photo> photos) {
		ArrayList<PhotoJB> photosConverted = new ArrayList<PhotoJB>();
		
		for (PoiJB.Photo photo : photos) {
			PhotoJB photoJB = new PhotoJB();
			photoJB.fotoID = photo.fotoID;
			photoJB.fotoPiccola = photo.fotoPiccola;
			photoJB.fotoMedia = photo.fotoMedia;
			photoJB.fotoGrande = photo.fotoGrande;
			
			photosConverted.add(photoJB);
		}
		
		return photosConverted;
	}
}
