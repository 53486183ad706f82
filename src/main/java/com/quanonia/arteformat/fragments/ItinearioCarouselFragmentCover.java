/*
 * Shows the itinerary's cover image as the first carousel page, with the variant chosen by device:
 * fotoCoverIpad when Tools.isSmartphone is false, fotoCover720 on smartphones wider than 320 dp,
 * and fotoCover640 on narrower ones. Like the other pages, it keeps position and itinerary in its
 * arguments, reads them back in onCreate and caches the display metrics there for isWide.
 */
package com.quanonia.arteformat.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quanonia.arteformat.R;
import com.quanonia.arteformat.beans.ItinerarioJB;
import com.quanonia.arteformat.utils.ImageViewHelper;
import com.quanonia.arteformat.utils.Tools;
import com.quanonia.arteformat.utils.Vars;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class ItinearioCarouselFragmentCover extends Fragment {

	/**
	 * Set in onCreate, which the lifecycle runs before onCreateView, where isWide reads it.
	 */
	private DisplayMetrics dm;
	
	private ItinerarioJB itinerario;
	private int position;
	private FragmentActivity context;

	/**
	 * The page as the system restores it, from the arguments the other constructor keeps.
	 */
	public ItinearioCarouselFragmentCover() {
	}

	public ItinearioCarouselFragmentCover(FragmentActivity myContext, int position, ItinerarioJB
			itinerario) {
		this.context = myContext;
		this.position = position;
		this.itinerario = itinerario;
		Bundle b = new Bundle();
		b.putInt("position", position);
		b.putSerializable("itinerario", itinerario);
		setArguments(b);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		position = getArguments().getInt("position");
		itinerario = (ItinerarioJB) getArguments().getSerializable("itinerario");

		 // Display metrics are read once, when the page is created or restored.
		 dm = context.getResources().getDisplayMetrics();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.component_itinerario_detail_cover, container, false);

		ImageView imageView = (ImageView) rootView.findViewById(R.id.cover_imageview);

		try {
			String imageName = null;
			
			if(!Tools.isSmartphone(context)) {
				imageName = itinerario.foto[0].fotoCoverIpad;
			} else {
				if(isWide()) {
					imageName = itinerario.foto[0].fotoCover720;
				} else {
					imageName = itinerario.foto[0].fotoCover640; 
				}
			}


			// A missing photo array (caught below), a null name or an empty name all show the
			// cover placeholder.
			if (imageName != null && imageName.length() > 0) {

				// The image is cached on disk, and the placeholder replaces it if loading fails.
				DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheOnDisc(true)
				.showImageOnFail(R.drawable.placeholder_itinerari_cover)
				.bitmapConfig(Vars.imageConfig).build();

				ImageViewHelper.displayImage(imageName, imageView,
						options);

			} else {
				imageView.setImageResource(R.drawable.placeholder_itinerari_cover);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			imageView.setImageResource(R.drawable.placeholder_itinerari_cover);
		}

		return rootView;
	}

	/**
	 * Width in dp is pixels divided by density: 1080 px at density 3.0 is 360 dp and counts as
	 * wide, while 640 px at 2.0 is exactly 320 dp and does not.
	 */
	private boolean isWide() {
		return (Tools.isSmartphone(context) && ((dm.widthPixels / dm.density) > 320));
	}
}
