/*
 * Shows a camera-based AR view of the approdo records from DBFacade that lie within 100 m of the
 * user, with a sliding panel that lists the timetable of the one chosen. Location fixes from
 * TDLocationManager rebuild the POI list, and messages from the ARbrowserView handler feed
 * poiSelected on selection and poiPicked on click, which fill the panel's labels and list. An
 * OrientationEventListener tracks rotation with tolerance windows and re-places the close button
 * and the panel. isOpen, selected and loaded are the state these paths share, and onResume and
 * onPause start and stop location, AR and orientation updates together.
 */
package com.quanonia.arteformat.activities;

import android.animation.ObjectAnimator;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.arlab.arbrowser.general.ARbrowserView;
import com.arlab.arbrowser.general.POI;
import com.quanonia.arteformat.R;
import com.quanonia.arteformat.TDApplication;
import com.quanonia.arteformat.adapters.AROrariListAdapter;
import com.quanonia.arteformat.beans.OrariApprodoBean;
import com.quanonia.arteformat.beans.OrarioFermataBean;
import com.quanonia.arteformat.db.DBFacade;
import com.quanonia.arteformat.fragments.OrariItinerarioFragment;
import com.quanonia.arteformat.utils.TDLocationManager;
import com.quanonia.arteformat.utils.TDLocationManagerListener;
import com.quanonia.arteformat.utils.Tools;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;

@Deprecated
public class ARActivity extends FragmentActivity {
	private static final String ARBROWSERAPIKEY = "YOUR_ARBROWSER_API_KEY";
	public static final float RANGE_VISUALIZZAZIONE_POI_RAGGIO = 100;
	/**
	 * Captured once in onCreate; every timetable query uses this hour and minute, not the time of
	 * the query.
	 */
	private int currentHour;
	private int currentMinutes;

	private static final int ORIENTATION_0 = 0;
	private static final int ORIENTATION_90 = 90;
	private static final int ORIENTATION_270 = 270;

	/**
	 * Holds only 0, 90 or 270 and starts at 0; it picks the corner of the close button and the
	 * panel's rotation and edge.
	 */
	int currentOrientation = ORIENTATION_0;
	private OrientationEventListener orientationListener;

	private ARbrowserView aRbrowserView;
	private View overlay;
	private View close;
	private View puntaBox;
	private View puntaBoxHandler;
	private View puntaBoxClose;
	/**
	 * Pixels of the panel left visible when it is closed: label height plus header padding.
	 */
	private int handlerHeight;
	private int puntaBoxHeight;
	private int puntaBoxWidth;
	private int displayHeight;
	private int displayWidth;
	private TextView titleTextView;
	private TextView distanceTextView;
	private TextView numLineeTextView;
	private ListView arOrariListView;
	private AROrariListAdapter adapter;

	/**
	 * Panel state; flipped only by updatePuntaUnApprodo when changeStatus is true.
	 */
	private boolean isOpen = false;

	/**
	 * selected is set by poiSelected and loaded by poiPicked; while loaded is non-null both ignore
	 * new POIs, until poiReset clears the two.
	 */
	private ApprodoPOI loaded, selected;

	/**
	 * True between onPause and onResume; fixes then still move the AR view and can rebuild the
	 * list, but leave currentLocation alone.
	 */
	private boolean updatingStopped;

	Location currentLocation, previousLocation;

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The close button ends the activity. The panel's handler and close view toggle the
			// panel: when open it animates shut and the POI state is cleared; when closed it opens
			// only if a POI is selected, then loads that POI's timetable.
			if (v == close) {
				finish();
			} else if (v == puntaBoxHandler || v == puntaBoxClose) {
				if (isOpen) {
					updatePuntaUnApprodo(true, true);
					poiReset();
				} else {
					if (selected != null) {
						updatePuntaUnApprodo(true, true);
						poiPicked(selected);
					}
				}
			}
		}
	};

	private TDLocationManagerListener locationListener = new TDLocationManagerListener() {

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderDisabled(String provider) {
			Toast.makeText(getApplicationContext(),
					"Provider disabilitato. Controllare la propria connessione e riavviare il GPS.", Toast.LENGTH_LONG)
					.show();
		}

		@Override
		public void onLocationChanged(Location location) {
			aRbrowserView.setMyCurrentLocation(location);

			// Rebuilds the POI list on the first fix, after moving more than 100 m from where it
			// was last built (previousLocation), or when nothing is rendered.
			if (previousLocation == null
					|| previousLocation.distanceTo(location) > 100
					|| aRbrowserView.getCurentRenderList().size() == 0) {
				filterPoisByDistance(RANGE_VISUALIZZAZIONE_POI_RAGGIO,
						location.getLatitude(), location.getLongitude());
				previousLocation = location;
			}

			if (!updatingStopped) {
				currentLocation = location;
			}
		}
	};

	private OrientationEventListener getOrientationListener() {
		if (orientationListener == null) {

			orientationListener = new OrientationEventListener(getApplicationContext()) {
				// Tolerance in degrees: a new orientation is taken only when the reading falls in
				// a 15-degree window next to it.
				private final int MARGINE = 15;

				public void onOrientationChanged(int orient) {

					// Brings readings into 0..359; the listener's -1 for an unknown orientation
					// becomes 359.
					orient = (orient + 360) % 360;
					boolean orientationChanged;

					// Windows per state: from 0, readings 75..90 switch to 90 and 270..285 to 270;
					// from 90, 0..15 go to 0 and 255..270 to 270; from 270, 345..359 go to 0 and
					// 90..105 to 90. For example, in state 0 a reading of 80 switches to 90, while
					// 100 leaves it at 0.
					switch (currentOrientation) {
						case ORIENTATION_0:
							if (orient >= (90 - MARGINE) && orient <= 90) {
								currentOrientation = ORIENTATION_90;
								orientationChanged = true;
							} else if (orient <= (270 + MARGINE) && orient >= 270) {
								currentOrientation = ORIENTATION_270;
								orientationChanged = true;
							} else {
								orientationChanged = false;
							}
							break;

						case ORIENTATION_90:
							if (orient <= MARGINE) {
								currentOrientation = ORIENTATION_0;
								orientationChanged = true;
							} else if (orient >= (270 - MARGINE) && orient <= 270) {
								currentOrientation = ORIENTATION_270;
								orientationChanged = true;
							} else {
								orientationChanged = false;
							}
							break;

						case ORIENTATION_270:
							if (orient >= (360 - MARGINE)) {
								currentOrientation = ORIENTATION_0;
								orientationChanged = true;
							} else if (orient <= (90 + MARGINE) && orient >= 90) {
								currentOrientation = ORIENTATION_90;
								orientationChanged = true;
							} else {
								orientationChanged = false;
							}
							break;
						default:
							orientationChanged = true;
							break;
					}

					if (orientationChanged) {
						Tools.trace("Orientation changed: ORIENTATION_" + currentOrientation
								+ " [orientation: " + orient + "] {isOpen = " + isOpen + "}");
						// Re-places the views and snaps the panel to its current open or closed
						// spot without toggling it.
						riposizionaOverlayItems();
					}
				}
			};
		}

		return orientationListener;
	}

	/**
	 * Carries the database id, name and location with each rendered POI; the handler casts
	 * getPoiById results back to this type, which holds because filterPoisByDistance adds nothing
	 * else.
	 */
	private class ApprodoPOI extends POI {
		public Integer approdoId;
		public String approdoName;
		public Location approdoLocation;

		public ApprodoPOI(Integer nodeId, String nodeDescription,
						  Location nodeLocation) {
			super();
			this.approdoId = nodeId;
			this.approdoName = nodeDescription;
			this.approdoLocation = nodeLocation;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ar_activity);

		Date currentTime = new Date();
		Calendar cal = GregorianCalendar.getInstance();
		cal.setTime(currentTime);
		currentHour = cal.get(Calendar.HOUR_OF_DAY);
		currentMinutes = cal.get(Calendar.MINUTE);

		overlay = findViewById(R.id.overlay);
		close = findViewById(R.id.close);
		close.setOnClickListener(clickListener);
		puntaBox = overlay.findViewById(R.id.puntaBox);
		puntaBoxHandler = overlay.findViewById(R.id.puntaBoxHandler);
		handlerHeight = getResources().getDimensionPixelSize(R.dimen.ar_punta_un_approdo_label_height)
				+ getResources().getDimensionPixelSize(R.dimen.ar_header_padding);
		puntaBoxHeight = getResources().getDimensionPixelSize(R.dimen.ar_punta_un_approdo_height);
		puntaBoxWidth = getResources().getDimensionPixelSize(R.dimen.ar_punta_un_approdo_width);
		// Screen size is read once here, and every panel position is derived from it.
		displayHeight = getResources().getDisplayMetrics().heightPixels;
		displayWidth = getResources().getDisplayMetrics().widthPixels;

		if (TDApplication.isTablet()) {
			aRbrowserView = new ARbrowserView(this,
					ARbrowserView.UI_ORIENTATION_ALL, ARBROWSERAPIKEY,
					ARbrowserView.SCREEN_ORIENTATION_LANDSCAPE, true, true);
		} else {
			aRbrowserView = new ARbrowserView(this,
					ARbrowserView.UI_ORIENTATION_ALL, ARBROWSERAPIKEY,
					ARbrowserView.SCREEN_ORIENTATION_PORTRAIT, false, true);
		}

		aRbrowserView.setPoiSize(1f);

		aRbrowserView.setPopupViewMode(ARbrowserView.POPUP_MODE_NONE);

		FrameLayout arComponentLayout = (FrameLayout) findViewById(R.id.arComponentLayout);
		FrameLayout arLayout = aRbrowserView.getARviewInstance();

		arLayout.setBackgroundColor(0x883344);
		arComponentLayout.addView(arLayout, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));



		// The listener is added here and removed in onDestroy; updates are also resumed and paused
		// with the lifecycle.
		TDLocationManager manager = TDLocationManager.getInstance(this);
		manager.addListener(locationListener);
		manager.resumeUpdatingLocation();

		// Only enabled providers are listed. No providers at all, only the passive one, or no GPS
		// each give their own warning, tested in that order; a list of network and passive shows
		// the GPS hint.
		List<String> lista = manager.locationManager.getProviders(true);
		boolean statoGPS = lista.contains(LocationManager.GPS_PROVIDER);
		boolean statoPassive = lista.contains(LocationManager.PASSIVE_PROVIDER);
		if (lista.isEmpty()) {
			Toast.makeText(this, "Nessun servizio di localizzazione abilitato", Toast.LENGTH_LONG)
					.show();
		} else if (lista.size() == 1 && statoPassive) {
			Toast.makeText(this, "Nessun servizio di localizzazione abilitato, controllare la SIM inserita", Toast.LENGTH_LONG)
					.show();
		} else if (!statoGPS) {
			Toast.makeText(this, "Per rilevare meglio la posizione abilita le funzioni GPS", Toast.LENGTH_LONG)
					.show();
		}

		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				// arg1 carries the selected POI id and arg2 the clicked one, -1 meaning none; one
				// message can do both, selection first. Any exception from the lookup or the cast
				// is printed and the message ignored.
				int clickedPoiID = message.arg2;
				int selectedPoiID = message.arg1;

				try {
					POI selPOI;
					if (selectedPoiID != -1) {
						selPOI = aRbrowserView
								.getPoiById(selectedPoiID);
						Log.i(getClass().getName(), "Label with poi id ["
								+ selectedPoiID + "] was selected with bearing = "
								+ selPOI.getBearing() + " and distance = "
								+ selPOI.getDistanceFromUser());
						poiSelected((ApprodoPOI) selPOI);
					}
					if (clickedPoiID != -1) {
						selPOI = aRbrowserView
								.getPoiById(clickedPoiID);
						Log.i(getClass().getName(), "Label with poi id ["
								+ clickedPoiID + "] was clicked with bearing = "
								+ selPOI.getBearing() + " and distance = "
								+ selPOI.getDistanceFromUser());
						poiPicked((ApprodoPOI) selPOI);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		};

		aRbrowserView.setCustomSelectionHandlerCallback(handler, true, true);

		puntaBoxClose = overlay.findViewById(R.id.puntaBoxClose);
		titleTextView = (TextView) overlay.findViewById(R.id.titleTextView);
		distanceTextView = (TextView) overlay.findViewById(R.id.distanceTextView);
		// The distance and line-count labels stay hidden until a POI is selected.
		distanceTextView.setVisibility(View.INVISIBLE);
		numLineeTextView = (TextView) overlay.findViewById(R.id.numLineeTextView);
		numLineeTextView.setVisibility(View.INVISIBLE);
		arOrariListView = (ListView) puntaBox.findViewById(R.id.arOrariListView);
		adapter = new AROrariListAdapter();
		arOrariListView.setAdapter(adapter);
		arOrariListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
											int position, long id) {
						// Looks up the approdo of the tapped stop by cod_app and opens its
						// itinerary in a fragment added on top of the AR view; a stop whose
						// approdo is not found is only logged.
						OrariItinerarioFragment f = new OrariItinerarioFragment();
						OrarioFermataBean selectedFermata = (OrarioFermataBean) adapter
								.getItem(position);
						OrariApprodoBean selectedApprodo = DBFacade
								.getInstance().approdoWithId(
										selectedFermata.cod_app);
						if (selectedApprodo == null) {
							Log.e(getClass().getName(),
									"selected approdo not found with id:"
											+ selectedFermata.cod_app);
							return;
						}
						String selectedOrario = selectedFermata.orario_part;
						f.setSelectedOrario(selectedOrario);
						f.setSelectedApprodo(selectedApprodo);
						f.setSelectedFermata(selectedFermata);
						f.setSelectedVerso(selectedFermata.verso);
						FragmentManager fm = getSupportFragmentManager();
						FragmentTransaction ft = fm.beginTransaction();
						ft.add(R.id.arComponentLayout, f);
						ft.setTransitionStyle(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
						ft.commit();
					}
				});

		// Places the views for the starting orientation; isOpen is false, so the panel starts
		// closed.
		riposizionaOverlayItems();
	}

	/**
	 * Each orientation puts the close button in its own corner and turns the panel: 0 gives top
	 * right and no turn, 270 bottom right and 90 degrees, 90 top left and 270 degrees. The panel's
	 * size is reset to its fixed dimensions each time, then it is snapped without animation.
	 */
	private void riposizionaOverlayItems() {
		RelativeLayout.LayoutParams params;

		switch (currentOrientation) {

			case ORIENTATION_0:
				params = new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				close.setLayoutParams(params);

				puntaBox.setRotation(0);

				params = new RelativeLayout.LayoutParams(
						getResources()
								.getDimensionPixelSize(
										R.dimen.ar_punta_un_approdo_width),
						getResources().getDimensionPixelSize(
								R.dimen.ar_punta_un_approdo_height));

				puntaBox.setLayoutParams(params);
				break;

			case ORIENTATION_270:
				params = new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				close.setLayoutParams(params);

				puntaBox.setRotation(90);

				params = new RelativeLayout.LayoutParams(
						getResources()
								.getDimensionPixelSize(
										R.dimen.ar_punta_un_approdo_width),
						getResources().getDimensionPixelSize(
								R.dimen.ar_punta_un_approdo_height));

				puntaBox.setLayoutParams(params);
				break;

			case ORIENTATION_90:
				params = new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				close.setLayoutParams(params);

				puntaBox.setRotation(270);

				params = new RelativeLayout.LayoutParams(
						getResources()
								.getDimensionPixelSize(
										R.dimen.ar_punta_un_approdo_width),
						getResources().getDimensionPixelSize(
								R.dimen.ar_punta_un_approdo_height));

				puntaBox.setLayoutParams(params);
				break;
		}

		updatePuntaUnApprodo(false, false);
	}

	/**
	 * With moveWithAnimation false the panel snaps to the spot of its current state; with it true
	 * it animates over 300 ms toward the opposite state, so callers that animate also pass
	 * changeStatus true.
	 */
	private void updatePuntaUnApprodo(boolean moveWithAnimation,
									  boolean changeStatus) {
		if (currentOrientation == ORIENTATION_0) {
			// Upright, the panel is centred horizontally and slides along y from the bottom. With
			// a 1080 by 1920 display, a 600-wide and 800-high panel and a 120 handler height, x is
			// 240, closed y is 1800 and open y is 1120.
			int posX = (displayWidth - puntaBoxWidth) / 2;
			puntaBox.setX(posX);

			int posizioneBoxChiuso = displayHeight - handlerHeight;
			int posizioneBoxAperto = displayHeight - puntaBoxHeight;

			if (!moveWithAnimation) {
				if (!isOpen) {
					puntaBox.setY(posizioneBoxChiuso);
				} else {
					puntaBox.setY(posizioneBoxAperto);
				}
			} else {
				try {
					ObjectAnimator animator = ObjectAnimator.ofFloat(puntaBox,
							"y", !isOpen ? posizioneBoxAperto : posizioneBoxChiuso);
					animator.setDuration(300);
					animator.start();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		} else {
			// Sideways the panel is rotated, so its width is centred along the screen height and
			// it slides along x instead.
			int posY = (displayHeight - puntaBoxWidth) / 2;
			puntaBox.setY(posY);

			int posizioneBoxChiuso, posizioneBoxAperto;
			if (currentOrientation == ORIENTATION_270) {
				// At 270 it sits at the left edge: closed x is negative so only the handler strip
				// shows, and open x is 0; at 90 the same is measured from the right edge.
				posizioneBoxChiuso = handlerHeight - puntaBoxHeight;
				posizioneBoxAperto = 0;
			} else {
				posizioneBoxChiuso = displayWidth - handlerHeight;
				posizioneBoxAperto = displayWidth - puntaBoxHeight;
			}

			if (!moveWithAnimation) {
				if (!isOpen) {
					puntaBox.setX(posizioneBoxChiuso);
				} else {
					puntaBox.setX(posizioneBoxAperto);
				}
			} else {
				try {
					ObjectAnimator animator = ObjectAnimator.ofFloat(puntaBox,
							"x", !isOpen ? posizioneBoxAperto : posizioneBoxChiuso);
					animator.setDuration(300);
					animator.start();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}

		// The flip comes after the target was chosen, so the animation used the state before the
		// toggle.
		if (changeStatus) isOpen = !isOpen;

		// The handler listens only when closed and the close view only when open, so each tap
		// reaches one branch of clickListener.
		puntaBoxClose.setVisibility(isOpen ? View.VISIBLE : View.GONE);
		puntaBoxHandler.setOnClickListener(isOpen ? null : clickListener);
		puntaBoxClose.setOnClickListener(!isOpen ? null : clickListener);
	}

	@Override
	protected void onResume() {
		super.onResume();
		aRbrowserView.ResumeArView();
		TDLocationManager.getInstance(getApplicationContext()).resumeUpdatingLocation();
		updatingStopped = false;
		// The manager's last known fix rebuilds the list at once instead of waiting for a new one;
		// previousLocation is left as it was.
		Location loc = TDLocationManager.getInstance(this).currentLocation;
		if (loc != null) {
			aRbrowserView.setMyCurrentLocation(loc);
			filterPoisByDistance(RANGE_VISUALIZZAZIONE_POI_RAGGIO, loc
					.getLatitude(), loc.getLongitude());
		}
		getOrientationListener().enable();
	}

	@Override
	protected void onPause() {
		super.onPause();
		aRbrowserView.PauseArView();
		System.gc();
		updatingStopped = true;
		TDLocationManager.getInstance(this).pauseUpdatingLocation();
		getOrientationListener().disable();
	}

	@Override
	protected void onDestroy() {
		TDLocationManager.getInstance(this).removeListener(locationListener);
		super.onDestroy();
	}

	/**
	 * Fills the labels for a selected POI, only while nothing is loaded. The line count uses the
	 * hour and minute from onCreate, and the distance comes from the manager's last fix, rounded
	 * to whole metres, so 42.7 shows as 43 m; with no fix it is blank.
	 */
	private void poiSelected(ApprodoPOI poi) {
		if (loaded == null) {
			selected = poi;
			titleTextView.setText(poi.approdoName);
			Integer numLinee = DBFacade.getInstance().countLineeOrariWith(
					poi.approdoId, currentHour, currentMinutes);
			numLineeTextView.setText(String.format(getString(R.string.numLineePassaggio, numLinee)));
			numLineeTextView.setVisibility(View.VISIBLE);
			Location currLoc = TDLocationManager.getInstance(getApplicationContext()).currentLocation;
			if (currLoc != null) {
				float distanza = currLoc.distanceTo(poi.approdoLocation);
				distanceTextView.setText(String.format("%.0f m", distanza));
			} else {
				distanceTextView.setText("");
			}
			distanceTextView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Loads a POI's timetable, only while nothing is loaded, and marks it loaded so later picks
	 * are ignored until poiReset. The shown count is the size of the returned list. It does not
	 * open the panel; only the handler tap does that.
	 */
	private void poiPicked(ApprodoPOI poi) {
		if (loaded == null) {
			loaded = poi;
			titleTextView.setText(poi.approdoName);
			ArrayList<OrarioFermataBean> fermate = DBFacade.getInstance()
					.searchLineeOrariWith(poi.approdoId, currentHour,
							currentMinutes);
			adapter.setItems(fermate, null);
			arOrariListView.setVisibility(View.VISIBLE);
			numLineeTextView.setText(String.format(
					getString(R.string.numLineePassaggio, fermate.size())));
			numLineeTextView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Clears both POI slots and returns the labels and list to their placeholder state.
	 */
	private void poiReset() {
		selected = loaded = null;
		distanceTextView.setText("");
		distanceTextView.setVisibility(View.INVISIBLE);
		numLineeTextView.setText("");
		numLineeTextView.setVisibility(View.INVISIBLE);
		titleTextView.setText(R.string.puntaUnApprodo);
		arOrariListView.setVisibility(View.INVISIBLE);
	}


	/**
	 * Empties the render list and rebuilds it from every approdo in DBFacade, keeping those at
	 * most distance metres away; distanceBetween puts the metres in the first array slot. With a
	 * radius of 100, a stop 80 m away is added and one 120 m away is not.
	 */
	private void filterPoisByDistance(float distance, double currLat,
									  double currLong) {
		aRbrowserView.removeAllpoisFromList();
		List<OrariApprodoBean> nodi = DBFacade.getInstance().allApprodi();
		Iterator<OrariApprodoBean> it = nodi.iterator();
		while (it.hasNext()) {
			OrariApprodoBean appr = it.next();
			double lat = appr.lat_wgs84;
			double lon = appr.long_wgs84;
			// Entries with either coordinate above 100 or exactly 0 are skipped; negative values
			// pass this test.
			if (lat > 100 || lon > 100 || lat == 0 || lon == 0) {
				continue;
			}
			float[] destinations = new float[3];
			Location.distanceBetween(currLat, currLong, lat, lon, destinations);
			double d = destinations[0];
			if (d <= distance) {
				int id = appr.codice_approdo_csn;
				Location loc = new Location(this.getClass().getName());
				loc.setLatitude(lat);
				loc.setLongitude(lon);
				ApprodoPOI poi = new ApprodoPOI(id, appr.descrizione, loc);
				poi.setIconRes(R.drawable.ar_icona_approdo);
				aRbrowserView.addPoiToRenderList(poi);
			}
		}
	}

}
