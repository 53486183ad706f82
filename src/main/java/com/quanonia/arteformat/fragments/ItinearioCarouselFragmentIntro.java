/*
 * Shows the itinerary's second carousel page: the header image, the HTML description and a page
 * indicator whose first dot is this page. Position and itinerary are kept in the arguments bundle
 * and read back in onCreate, so a page the system rebuilds through the empty constructor shows the
 * same itinerary.
 */
package com.quanonia.arteformat.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanonia.arteformat.R;
import com.quanonia.arteformat.beans.ItinerarioJB;
import com.quanonia.arteformat.ui.IndicatorView;
import com.quanonia.arteformat.utils.ImageViewHelper;
import com.quanonia.arteformat.utils.Vars;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class ItinearioCarouselFragmentIntro extends Fragment {

	private final static String TAG = ItinearioCarouselFragmentIntro.class.getSimpleName();

	private ItinerarioJB itinerario;
	private int position;
	private FragmentActivity context;
	private IndicatorView indicator;

	/**
	 * The page as the system restores it, from the arguments the other constructor keeps.
	 */
	public ItinearioCarouselFragmentIntro() {
	}

	/**
	 * Keeps the values both in fields and in the arguments bundle, so onCreate can reload them
	 * whichever constructor built the page.
	 */
	public ItinearioCarouselFragmentIntro(FragmentActivity myContext, int position, ItinerarioJB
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
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.component_itinerario_detail_intro, container, false);

		// One dot per stop plus one for this intro page, with no dot for the cover: 3 stops give 4
		// dots.
		int numOfPages = itinerario.tappeItinerario.length + 1;

		ImageView imageView = (ImageView) rootView.findViewById(R.id.header_imageview);
		TextView textView = (TextView) rootView.findViewById(R.id.itinerario_description);
		indicator = (IndicatorView) rootView.findViewById(R.id.header_pager);
		// Index 0 highlights the intro's own dot, matching the stop pages, which highlight
		// position - 1.
		indicator.setNumOfPages(numOfPages, 0);

		try {
			// Uses the first photo's fotoTestatina640; a missing photo array throws into the
			// catch, and a null or empty name takes the else branch, so both end on the
			// placeholder.
			String imageName = itinerario.foto[0].fotoTestatina640;

			if (imageName != null && imageName.length() > 0) {

				// The image is cached on disk, and the placeholder replaces it if loading fails.
				DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheOnDisc(true)
				.showImageOnFail(R.drawable.placeholder_itinerari_titoletto)
				.bitmapConfig(Vars.imageConfig).build();

				ImageViewHelper.displayImage(imageName, imageView,
						options);

			} else {
				imageView.setImageResource(R.drawable.placeholder_itinerari_titoletto);
			}
		} catch (Exception ex) {
			Log.e(TAG, "Exception", ex);
			imageView.setImageResource(R.drawable.placeholder_itinerari_titoletto);
		}

		// The description is parsed as HTML, so its tags render as styled text instead of showing
		// literally.
		textView.setText(Html.fromHtml(itinerario.descrizione));

		return rootView;
	}

}
