/*
 * Shows one stop of an itinerary as a carousel page: a list whose header holds the stop's photo,
 * title, page indicator and three tab buttons, and whose rows setMode swaps between the stop's
 * places, its events and its description. The position and itinerary come back from the arguments
 * bundle in onCreate, and onCreateView picks the stop at position - 2. onCreateView fills the
 * fields that setMode and the row listener read (data facade, list, cursors, stop), so setMode
 * must not run before it. Tapping a place or event row opens its detail page and broadcasts the
 * stop's places to the map.
 */
package com.quanonia.arteformat.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanonia.arteformat.R;
import com.quanonia.arteformat.adapters.EventiMostreAdapter;
import com.quanonia.arteformat.adapters.SimpleTextAdapter;
import com.quanonia.arteformat.beans.AbstractPoi;
import com.quanonia.arteformat.beans.EventoJB;
import com.quanonia.arteformat.beans.ItinerarioJB;
import com.quanonia.arteformat.data.DataFacade;
import com.quanonia.arteformat.ui.IndicatorView;
import com.quanonia.arteformat.utils.FontManager;
import com.quanonia.arteformat.utils.ImageViewHelper;
import com.quanonia.arteformat.utils.Tools;
import com.quanonia.arteformat.utils.Vars;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ItinearioCarouselFragmenStops extends AbstractFragment {

	private final static String TAG = ItinearioCarouselFragmenStops.class.getSimpleName();

	private DataFacade df;

	private ItinerarioJB itinerario;

	/**
	 * Carousel page index, where pages 0 and 1 are the cover and intro, so stops begin at 2.
	 */
	private int position;

	private ListView listView;

	private ImageView cursor_place;
	private ImageView cursor_events;
	private ImageView cursor_intro;

	/**
	 * Stop shown by this page, picked in onCreateView; setMode and the row listener read its id
	 * arrays.
	 */
	private ItinerarioJB.TappeItinerario tappa;

	/**
	 * Current tab, read by the row listener when the tap happens rather than when it was
	 * registered.
	 */
	ItinerariMode mode;

	public enum ItinerariMode {
		ItinerariPoiMode, ItinerariEventiMode, ItinerariInfoMode
	}

	private FragmentActivity context;

	/**
	 * The page as the system restores it, from the arguments the other constructor keeps.
	 */
	public ItinearioCarouselFragmenStops() {
	}

	/**
	 * Keeps the values both in fields and in the arguments bundle under "position" and
	 * "itinerario", so a page rebuilt through the empty constructor gets the same state back in
	 * onCreate.
	 */
	public ItinearioCarouselFragmenStops(FragmentActivity myContext, int position, ItinerarioJB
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
		// Fields are always reloaded from the arguments, so fresh and restored pages follow the
		// same path.
		position = getArguments().getInt("position");
		itinerario = (ItinerarioJB) getArguments().getSerializable("itinerario");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.component_itinerario_detail_list, container, false);

		FontManager fm = FontManager.getInstance(context);

		df = DataFacade.getInstance();

		listView = (ListView) rootView.findViewById(R.id.itinerario_listview);


		View headerView = context.getLayoutInflater().inflate(R.layout.component_itinerario_detail_list_header, null);
		// Page 2 maps to stop 0, so page 4 shows tappeItinerario[2].
		tappa = itinerario.tappeItinerario[position - 2];
		TextView textView = (TextView) headerView.findViewById(R.id.tappa_title);
		ImageView imageView = (ImageView) headerView.findViewById(R.id.tappa_imageview);
		// The indicator counts the intro plus one dot per stop, leaving out the cover: with 3
		// stops there are 4 dots, and page 4 highlights dot 3 (position - 1), the intro being dot
		// 0.
		int numOfPages = itinerario.tappeItinerario.length + 1;
		IndicatorView indicator = (IndicatorView) headerView.findViewById(R.id.header_pager);
		indicator.setNumOfPages(numOfPages, position - 1);
		
		try {
			
			// A stop with no photos throws here, and the catch shows the placeholder, as the else
			// branch does for a null or empty name.
			String imageName = tappa.foto[0].fotoGrande;
			
			if (imageName != null && imageName.length() > 0) {

				// The image is cached on disk, and the placeholder replaces it if loading fails.
				DisplayImageOptions options = new DisplayImageOptions.Builder()
						.cacheOnDisc(true)
						.showImageOnFail(R.drawable.placeholder_600x450)
						.bitmapConfig(Vars.imageConfig).build();

				ImageViewHelper.displayImage(imageName, imageView,
						options);

			} else {
				imageView.setImageResource(R.drawable.placeholder_600x450);
			}
		} catch (Exception e) {
			e.printStackTrace();
			imageView.setImageResource(R.drawable.placeholder_600x450);
		}

		textView.setText(tappa.titolo.toUpperCase());
		textView.setTypeface(fm.getTypeFace(FontManager.FontType.LATO));

		// The header is the list's row 0, so in every tab the data rows start at list position 1.
		listView.addHeaderView(headerView);


		cursor_place = (ImageView) headerView.findViewById(R.id.cursor_place);
		cursor_events = (ImageView) headerView.findViewById(R.id.cursor_events);
		cursor_intro = (ImageView) headerView.findViewById(R.id.cursor_intro);

		
		RelativeLayout luoghi_btn = (RelativeLayout) headerView.findViewById(R.id.luoghi_btn);
		RelativeLayout events_btn = (RelativeLayout) headerView.findViewById(R.id.eventi_btn);
		RelativeLayout info_btn = (RelativeLayout) headerView.findViewById(R.id.intro_btn);

		luoghi_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setMode(ItinerariMode.ItinerariPoiMode);
			}
		});
		events_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setMode(ItinerariMode.ItinerariEventiMode);
			}
		});
		info_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setMode(ItinerariMode.ItinerariInfoMode);
			}
		});
		
		// Each new view opens on the places tab.
		setMode(ItinerariMode.ItinerariPoiMode);
		
		
		return rootView;
	}

	

	/**
	 * Rebuilds the adapter on every call from the stop's id list through the data facade, shows
	 * only the matching tab cursor, then sets a new row listener.
	 */
	public void setMode(ItinerariMode mode) {
		this.mode = mode;
		
		switch (this.mode) {
		case ItinerariPoiMode:
			ArrayList<AbstractPoi> pois = new ArrayList<AbstractPoi>();
	
			// Rows keep the order of tappaPoiIDS, which the row listener relies on when it indexes
			// the same array.
			for (String poiId : tappa.tappaPoiIDS) {
				AbstractPoi poi = df.getPoiFromID(poiId);
				pois.add(poi);
			}
	
			ItinerariTappaAdapter adapter = new ItinerariTappaAdapter(
					getActivity(), pois,
					R.layout.component_tappa_listview_item);
			
			listView.setAdapter(adapter);
			
			cursor_place.setVisibility(View.VISIBLE);
			cursor_intro.setVisibility(View.GONE);
			cursor_events.setVisibility(View.GONE);
	
			break;
	
		case ItinerariEventiMode:
			List<EventoJB> events = new ArrayList<EventoJB>();
			for (String poiId : tappa.tappaEventiIDS) {
				// Event ids go through the same lookup as places and are cast to EventoJB for the
				// events adapter.
				EventoJB event = (EventoJB) df.getPoiFromID(poiId);
				events.add(event);
			}
	
			EventiMostreAdapter adapterEventi = new EventiMostreAdapter(
					getActivity(), events, true);
			listView.setAdapter(adapterEventi);
	
			cursor_place.setVisibility(View.GONE);
			cursor_intro.setVisibility(View.GONE);
			cursor_events.setVisibility(View.VISIBLE);
	
			break;
	
		case ItinerariInfoMode:
			
			// The info tab shows the stop's description as a single text row.
			String intro = tappa.descrizione;
			SimpleTextAdapter textAdapter = new SimpleTextAdapter(
					getActivity(), intro,
					R.layout.component_simple_text_item);
			
			listView.setAdapter(textAdapter);
			
			cursor_place.setVisibility(View.GONE);
			cursor_intro.setVisibility(View.VISIBLE);
			cursor_events.setVisibility(View.GONE);
	
			break;
	
		default:
			break;
		}
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {

					// position - 1 skips the list header
					String poiId = null;
					// In the events tab, tapping list position 3 opens tappaEventiIDS[2]; in the
					// info tab a tap returns without doing anything.
					if(mode == ItinerariMode.ItinerariPoiMode) {
						poiId = tappa.tappaPoiIDS[position - 1];

					}

					else if(mode == ItinerariMode.ItinerariEventiMode) {
						poiId = tappa.tappaEventiIDS[position - 1];
					} else {
						return;
						
					}

					AbstractPoi poi = df.getPoiFromID(poiId);
					String poiType = poi.getTipoPoi();
					// The poi type's JSON entry supplies the "color" and "nomeKey" values used for
					// the detail page's line color and title.
					JSONObject info = df.poiTypes.getJSONObject(poiType);
					String color = info.getString("color");
					String sectionLabel = Tools.getStringFromKey(getActivity(),
							info.getString("nomeKey"));
					// A color stored as "0xRRGGBB" becomes "#RRGGBB", the form Color.parseColor
					// accepts.
					int colorResId = Color.parseColor(color.replace("0x", "#"));

					// The detail page reads its color, title and poi from these three argument
					// keys.
					DetailFragment fragment = new DetailFragment();

					Bundle b = new Bundle();
					b.putInt("COLOR_RESID_KEY", colorResId);
					b.putString("SECTION_TITLE_KEY", sectionLabel);
					b.putSerializable("POI_KEY", poi);
					fragment.setArguments(b);

					openNextFragment(fragment);

					// The map always gets every place of the stop, even when the tapped row was an
					// event, with the tapped item under "poi".
					ArrayList<AbstractPoi> pois = new ArrayList<AbstractPoi>();

					for (String pId : tappa.tappaPoiIDS) {
						AbstractPoi p = df.getPoiFromID(pId);
						pois.add(p);
					}

					Intent intent = new Intent("kMapPoisNotification");
					intent.putExtra("poi", poi);

					intent.putExtra("pois", pois);
					LocalBroadcastManager.getInstance(getActivity())
							.sendBroadcast(intent);

				} catch (Exception ex) {
					// Any failure (index out of range, unknown type, bad color) is logged and the
					// tap is dropped, though a detail page opened before the failure stays open.
					Log.e(TAG, "Exception", ex);
				}
			}
		});
	}
}
