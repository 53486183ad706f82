/*
 * Shows an ARbrowserView camera overlay of the approdi within 200 m of the user, lets the user aim
 * at one to preview its distance and count of lines, and tap it to list its departures, returning
 * the chosen OrarioFermataBean as the activity result. Fixes from TDLocationManager reach
 * onLocationChanged, which calls filterPoisByDistance to rebuild the render list from
 * DBFacade.allApprodi. Selection and click events from the AR view arrive as messages on handler,
 * which calls poiSelected for the preview and poiPicked for the departures dialog. The loaded
 * field gates both paths: while a dialog's POI is loaded, further events are ignored until
 * poiReset runs on dismissal.
 */
package com.quanonia.arteformat.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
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
import com.quanonia.arteformat.utils.SpinTask;
import com.quanonia.arteformat.utils.TDLocationManager;
import com.quanonia.arteformat.utils.TDLocationManagerListener;
import com.quanonia.arteformat.utils.Tools;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.concurrent.Callable;

public class ARActivity2 extends Activity {

	private ARbrowserView aRbrowserView;
	private AlertDialog dialog;
	/**
	 * POI whose departures dialog is open; while non-null, poiSelected and poiPicked do nothing.
	 */
	private ApprodoPOI loaded;
	/**
	 * POI last aimed at; the box click passes it to poiPicked.
	 */
	private ApprodoPOI selected;
	Location currentLocation;
	/**
	 * Fix at which the render list was last rebuilt, used for the 100 m refilter threshold.
	 */
	Location previousLocation;
	private TextView titleTV;
	private TextView distanceTV;
	private TextView numLineeTV;
	private View overlay;
	SpinTask spinTask;
	private View box;
	private View close;
	
	private static final String ARBROWSERAPIKEY = "YOUR_ARBROWSER_API_KEY";
	/**
	 * Extra key under which the chosen OrarioFermataBean is returned with RESULT_OK.
	 */
	public static final String ORARIO_FERMATA_BEAN_KEY = "ORARIO_FERMATA_BEAN_KEY";
	/**
	 * Radius in metres passed to filterPoisByDistance; approdi farther than this are not rendered.
	 */
	public static final float RANGE_VISUALIZZAZIONE_POI_RAGGIO = 200f;
	
	/**
	 * Builds the dialog only on the first call and reuses it afterwards, changing only the title.
	 * The builder binds the adapter field at build time, so adapter must be assigned before the
	 * first call, as onCreate does.
	 */
	private AlertDialog getDialog(String dialogTitle){
		if (dialog == null){
			dialog = new AlertDialog.Builder(ARActivity2.this)
	        .setCancelable(true)
	        .setAdapter(adapter, new DialogInterface.OnClickListener() {
				 @Override
				 public void onClick(DialogInterface dialog, int item) {				     
					 final Intent returnIntent = new Intent();
					 // The tapped row is taken from the same adapter that poiPicked filled, so
					 // item indexes match the sorted list.
					 returnIntent.putExtra(ORARIO_FERMATA_BEAN_KEY, (OrarioFermataBean) adapter.getItem(item));
					 setResult(Activity.RESULT_OK,returnIntent);
					 finish();
				 }
	        	})
	        	.create();
			// Each dismissal clears loaded and selected, so the AR view's events are handled
			// again.
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
	
				@Override
				public void onDismiss(DialogInterface dialog) {
					poiReset();
				}
			}); 
			// Together with setCancelable(true), the back key still cancels the dialog, but taps
			// outside it do not.
			dialog.setCanceledOnTouchOutside(false);
		}
		dialog.setTitle(dialogTitle);
		return dialog;
	}        

	/**
	 * Returns the overlay to its idle state and detaches the box listener, so a box tap cannot
	 * reach poiPicked with a null selection.
	 */
	private void poiReset(){
		selected = null;
		loaded = null;
		box.setOnClickListener(null);
		distanceTV.setText("");
		distanceTV.setVisibility(View.INVISIBLE);
		numLineeTV.setText("");
		numLineeTV.setVisibility(View.INVISIBLE);
		titleTV.setText(R.string.puntaUnApprodo);
	}
	
	/**
	 * POI subclass that carries the approdo's database id, name and position; the handler casts
	 * every POI it gets from the view to this type.
	 */
	private class ApprodoPOI extends POI{
		public Integer approdoId;
		public String approdoName;
		public Location approdoLocation;

		public ApprodoPOI(Integer approdoId, String approdoName,  Location approdoLocation){
			super();
			this.approdoId = approdoId;
			this.approdoName = approdoName;
			this.approdoLocation = approdoLocation;
		}
	}
	
	/**
	 * Each message carries two POI ids: arg1 for a selection and arg2 for a click, with -1 meaning
	 * none. If both are set, the selection is handled before the click. Any exception, including a
	 * failed cast, is printed and the message is dropped.
	 */
	Handler handler = new Handler(){
		  @Override
		  public void handleMessage(Message msg){
			  int selected_poi_poiid = msg.arg1;
			  int clicked_poi_poiid = msg.arg2;

			  POI selPOI;
			  try{
				  if (selected_poi_poiid!=-1){
					  selPOI= aRbrowserView.getPoiById(selected_poi_poiid);
					  Log.i(getClass().getName(), "Label with poi id ["+selected_poi_poiid+"] was selected with bearing = "+selPOI.getBearing()+" and distance = "+selPOI.getDistanceFromUser());
					  poiSelected((ApprodoPOI) selPOI);
				  }     
				  if (clicked_poi_poiid!=-1){
					  selPOI= aRbrowserView.getPoiById(clicked_poi_poiid);
					  Log.i(getClass().getName(), "Label with poi id ["+clicked_poi_poiid+"] was clicked with bearing = "+selPOI.getBearing()+" and distance = "+selPOI.getDistanceFromUser());
					  poiPicked((ApprodoPOI) selPOI);
				  }     	
			  }
			  catch(Exception ex){ex.printStackTrace();}
		  }
		};	
		
	/**
	 * Fills the adapter with the approdo's departures after the hour and minute captured in
	 * onCreate, sorts them, and shows the reused dialog titled with the approdo's name.
	 */
	private void poiPicked(ApprodoPOI poi){
		if (loaded==null){
			loaded = poi;
			titleTV.setText(poi.approdoName);
			ArrayList<OrarioFermataBean> orari = DBFacade.getInstance().searchLineeOrariWith(poi.approdoId,currentHour,currentMinutes);
			// the departures are ordered by their time, which the AR table gives as "H.MM"; the
			// hour after midnight counts from 24, after the hour before it
			for (OrarioFermataBean orario : orari) {
				String[] time = orario.orario_part.split("\\.");
				int hour = Integer.parseInt(time[0]);
				// Example at currentHour 23: "0.15" gives hour 0, below 23, so the result is
				// "24.15", while "23.40" stays "23.40". A value without a dot fails on time[1],
				// and a non-numeric hour fails in parseInt.
				orario.correct_orario = (hour < currentHour ? hour + 24 : hour) + "." + time[1];
			}
			Collections.sort(orari);
			adapter.setItems(orari, null);
			Dialog _dialog = getDialog(poi.approdoName);
			_dialog.show();
			// The window size from the dimension resources is set after show().
			Window window = _dialog.getWindow();
		    window.setLayout(getResources().getDimensionPixelSize(R.dimen.ar_dialog_width),
		    		getResources().getDimensionPixelSize(R.dimen.ar_dialog_height));
			numLineeTV.setText(String.format(getString(R.string.numLineePassaggio,orari.size())));
		}
	}
	
	private View.OnClickListener clickListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			if (v==close){
				setResult(RESULT_CANCELED);
				finish();
			}
			else if (v==box){
				// The box listener is installed only by poiSelected, after selected is assigned,
				// so selected is non-null here.
				poiPicked(selected);
			}
		}};
	
	/**
	 * Previews an aimed approdo: it enables the box tap and shows its name, the number of lines
	 * still to pass, and its distance when a fix exists.
	 */
	private void poiSelected(ApprodoPOI poi){
		if (loaded==null){
			selected = poi;
			box.setOnClickListener(clickListener);
			titleTV.setText(poi.approdoName);
			Integer ll = DBFacade.getInstance().countLineeOrariWith(poi.approdoId,currentHour,currentMinutes);
			numLineeTV.setText(String.format(getString(R.string.numLineePassaggio,ll)));
			numLineeTV.setVisibility(View.VISIBLE);
			// This local reads the manager's latest fix, not the activity field, which stays
			// frozen while paused.
			Location currentLocation = TDLocationManager.getInstance(getApplicationContext()).currentLocation;
			if (currentLocation!=null){
				float distance = currentLocation.distanceTo(poi.approdoLocation);
				// The distance is rounded to whole metres, so 153.6 is shown as "154 m".
				distanceTV.setText(String.format("%.0f m", distance));
				distanceTV.setVisibility(View.VISIBLE);
			}
		}
	}
	
    private AROrariListAdapter adapter;
    private int currentHour;
    private int currentMinutes;
    //DEBUG PROPERTY
	private final boolean DEBUG_FAKE_LOCATION = false;	
	private boolean updatingStopped;
	private final Handler pauseHandler = new Handler();
	private TDLocationManagerListener locationListener = new TDLocationManagerListener() {
			
		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {	
		}
		
		@Override
		public void onProviderDisabled(String provider) {
			Toast.makeText(getApplicationContext(), "Provider disabilitato. Controllare la propria connessione e riavviare il GPS.", Toast.LENGTH_LONG).show();
		}
		
		@Override
		public void onLocationChanged(Location location) {
			aRbrowserView.setMyCurrentLocation(location);
			// Refilter on the first fix, after moving more than 100 m from previousLocation, where
			// the approdi were last filtered, or when nothing is rendered.
			if (previousLocation==null || previousLocation.distanceTo(location)> 100 || aRbrowserView.getCurentRenderList().size()==0){
				filterPoisByDistance(RANGE_VISUALIZZAZIONE_POI_RAGGIO,location);
				previousLocation = location;
			}
			// While paused, the AR view and the filter still take each fix, but currentLocation
			// stays frozen.
			if ( !updatingStopped ){
		    	currentLocation = location;
		    }
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ar_activity2);
		spinTask = new SpinTask(this);
		Date d = new Date();
		Calendar c = GregorianCalendar.getInstance();
		c.setTime(d);
		// Hour and minute are captured only here, so every later schedule query uses the time at
		// which the activity was created.
		currentHour = c.get(Calendar.HOUR_OF_DAY);
		currentMinutes = c.get(Calendar.MINUTE);
		overlay = findViewById(R.id.overlay);
		close = findViewById(R.id.close);
		close.setOnClickListener(clickListener);
		box = findViewById(R.id.box);
	    distanceTV = (TextView)overlay.findViewById(R.id.distance);
	    titleTV = (TextView)overlay.findViewById(R.id.title);
	    numLineeTV = (TextView)overlay.findViewById(R.id.numLinee);
	    
		if ( TDApplication.isTablet() ) {
		    aRbrowserView = new ARbrowserView(this,ARbrowserView.UI_ORIENTATION_ALL,ARBROWSERAPIKEY, ARbrowserView.SCREEN_ORIENTATION_LANDSCAPE, true, true);
		}
		else {
			aRbrowserView = new ARbrowserView(this,ARbrowserView.UI_ORIENTATION_ALL,ARBROWSERAPIKEY, ARbrowserView.SCREEN_ORIENTATION_PORTRAIT, false, true);
		}

		aRbrowserView.setPoiSize(1f);
	      aRbrowserView.setPopupViewMode(ARbrowserView.POPUP_MODE_NONE);

		FrameLayout arComponentLayout = (FrameLayout )findViewById(R.id.arComponentLayout);
		final FrameLayout arLayout = aRbrowserView.getARviewInstance();
		// fully transparent (alpha 0)
		arLayout.setBackgroundColor(0x00884444);
		arComponentLayout.addView(arLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));

        TDLocationManager instance = TDLocationManager.getInstance(this);
        instance.addListener(locationListener);
		
		List<String> providers = instance.locationManager.getProviders(true);
		
		boolean isGPSEnabled = providers.contains( LocationManager.GPS_PROVIDER );
		boolean isPassiveEnabled = providers.contains( LocationManager.PASSIVE_PROVIDER );
		// Example: providers [network, passive] give the GPS hint, [passive] alone gives the SIM
		// warning, and [gps, network] give no message.
		if ( providers.isEmpty() )
			Toast.makeText(this, "Nessun servizio di localizzazione abilitato", Toast.LENGTH_LONG).show();
		else if ( providers.size() == 1 && isPassiveEnabled )
			Toast.makeText(this, "Nessun servizio di localizzazione abilitato, controllare la SIM inserita", Toast.LENGTH_LONG).show();
		else if ( !isGPSEnabled )
			Toast.makeText(this, "Per rilevare meglio la posizione abilita le funzioni GPS", Toast.LENGTH_LONG).show();

      aRbrowserView.setCustomSelectionHandlerCallback(handler,true,true);
		
		// The adapter is created before getDialog, which binds it, and riposizionaOverlayItems
		// lays out the close button and box for the starting orientation.
		adapter = new AROrariListAdapter();
		riposizionaOverlayItems();
		getDialog("");
	}

	@Override
	protected void onResume() {
		super.onResume();	
		// Cancels a pending pause of the AR view from a recent onPause, so a quick pause and
		// resume does not freeze the view after it resumes.
		pauseHandler.removeCallbacksAndMessages(null);
		aRbrowserView.ResumeArView();
		updatingStopped = false;
		TDLocationManager.getInstance(getApplicationContext()).resumeUpdatingLocation();
		// Seeds the view with the last known fix, as the other AR screens do.
		Location loc = TDLocationManager.getInstance(this).currentLocation;
		if (loc != null) {
			aRbrowserView.setMyCurrentLocation(loc);
			filterPoisByDistance(RANGE_VISUALIZZAZIONE_POI_RAGGIO, loc);
		}
	}
	
	
	@Override
	protected void onPause() {
		super.onPause();
		// The AR view pauses 750 ms after onPause, unless the activity resumes first, while
		// location tracking stops at once.
		pauseHandler.postDelayed(new Runnable(){
        @Override
        public void run() {
		aRbrowserView.PauseArView();
		}}, 750);
		updatingStopped = true;
		TDLocationManager.getInstance(this).pauseUpdatingLocation();		
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		System.gc();
	}

	@Override
	protected void onDestroy() {
		// The manager is obtained through getInstance rather than created here, so the listener,
		// which refers to this activity, is removed before destruction to stop further fixes
		// reaching a destroyed view.
		TDLocationManager.getInstance(this).removeListener(locationListener);
		super.onDestroy();
	}
	
	/**
	 * Replaces the AR render list with the approdi within distanceToFilter metres of myLocation.
	 * Any running SpinTask is cancelled and a fresh one is created for each call.
	 */
	private void filterPoisByDistance(final float distanceToFilter, final Location myLocation){
		if (spinTask.isRunning()) spinTask.cancel(true);
		spinTask = new SpinTask(this);

		Callable<Boolean> func = new Callable<Boolean>(){

			@Override
			public Boolean call() throws Exception {				
				double fromLat = myLocation.getLatitude();
		        double fromLng = myLocation.getLongitude();					

		        aRbrowserView.removeAllpoisFromList();
				List<OrariApprodoBean> approdi = DBFacade.getInstance().allApprodi();
				double toLat,toLng,distancePoi;
				
				for(OrariApprodoBean ap : approdi ){					
					toLat=ap.lat_wgs84;
					toLng=ap.long_wgs84;
					// Approdi with a coordinate above 100, or with a coordinate equal to 0, are
					// skipped without being measured.
					if (toLat>100|| toLng>100) continue;
					if (toLat==0 || toLng==0) continue;

					float[] resultsDistance = new float[3];
					Location.distanceBetween(fromLat, fromLng, toLat, toLng, resultsDistance);//(resultsDistance[0] is the distance)
					distancePoi=resultsDistance[0]; 
					
					// With the 200 m radius, an approdo 150 m away is added and one 250 m away is
					// left out.
					if (distancePoi<=distanceToFilter){
						int approdoId = ap.codice_approdo_csn;
						Location approdoLocation = new Location(getClass().getName());
						approdoLocation.setLatitude(toLat);
						approdoLocation.setLongitude(toLng);

						ApprodoPOI approdoPOI = new ApprodoPOI(approdoId,ap.descrizione, approdoLocation);
						approdoPOI.setIconRes(R.drawable.ar_icona_approdo); 
			            aRbrowserView.addPoiToRenderList(approdoPOI);
					}
				}				
				return true;
			}
		};


        spinTask.execute(func);	

	}


	
	/**
	 * Shared by the orientation listener and riposizionaOverlayItems; it holds one of 0, 90 or
	 * 270.
	 */
	int currentOrientation = ORIENTATION_0;
	private static final int ORIENTATION_0 = 0;
	private static final int ORIENTATION_90 = 90;
	private static final int ORIENTATION_270 = 270;
	
	/**
	 * Places the close button and rotates the box for currentOrientation: at 0 the close button is
	 * at the top right and the box is unrotated at the bottom centre; at 90 the close button is at
	 * the top left and the box is rotated 270; at 270 the close button is at the bottom right and
	 * the box is rotated 90 and centred.
	 */
	private void riposizionaOverlayItems(){
		RelativeLayout.LayoutParams closeParams;
		RelativeLayout.LayoutParams boxParams;
		switch (currentOrientation) {
			case ORIENTATION_0:
				closeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				closeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				close.setLayoutParams(closeParams);
				
				box.setRotation(0);
				boxParams = new RelativeLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.ar_punta_un_approdo_width),RelativeLayout.LayoutParams.WRAP_CONTENT);
				boxParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				boxParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
				box.setLayoutParams(boxParams);
				break;
			case ORIENTATION_90:
				closeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				closeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				closeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				close.setLayoutParams(closeParams);

				box.animate().rotation(270).setDuration(0);
				boxParams = new RelativeLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.ar_punta_un_approdo_width),RelativeLayout.LayoutParams.WRAP_CONTENT);
				boxParams.addRule(RelativeLayout.CENTER_IN_PARENT);
				break;
			case ORIENTATION_270:
				closeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				closeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				close.setLayoutParams(closeParams);

				box.animate().rotation(90).setDuration(0);
				boxParams = new RelativeLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.ar_punta_un_approdo_width),RelativeLayout.LayoutParams.WRAP_CONTENT);
				boxParams.addRule(RelativeLayout.CENTER_IN_PARENT);
				box.setLayoutParams(boxParams);
				break;
			}
	}
		
	private OrientationEventListener orientationListener;
	/**
	 * Creates the listener lazily, once; it updates currentOrientation and re-lays out the overlay
	 * when the device turns past a threshold.
	 */
	private OrientationEventListener getOrientationListener() {
		if ( orientationListener == null ){
			orientationListener = new OrientationEventListener(getApplicationContext()) {
				private final int MARGINE = 15;
					
				public void onOrientationChanged(int orientation) {
					// Example: a reading of -10 becomes 350, and 80 stays 80.
					orientation = (orientation + 360) % 360; //converte da -180 +180 a 0 360
					boolean orientationChanged = true;
					int newOrientation = 0;
					
					// The thresholds depend on the current state. From 0, readings of 75 to 90
					// switch to 90, and 270 to 285 switch to 270. From 90, readings up to 15
					// switch to 0, and 255 or above switch to 270. From 270, readings of 345 or
					// above switch to 0, and 90 to 105 switch to 90. For example, in state 0 a
					// reading of 80 switches to 90, while 60 changes nothing.
					switch (currentOrientation) {
					case ORIENTATION_0:
						if (orientation >= 90-MARGINE && orientation <= 90 ) {
							newOrientation = ORIENTATION_90;
							currentOrientation = newOrientation;
						} else if (orientation <= 270+MARGINE && orientation >= 270 ){
							newOrientation = ORIENTATION_270;
							currentOrientation = newOrientation;
						} else
							orientationChanged = false;
						break;
					case ORIENTATION_90:
						if (orientation <= 0+MARGINE ) {
							newOrientation = ORIENTATION_0;
							currentOrientation = newOrientation;
						} else if (orientation >= 270-MARGINE ) {
							newOrientation = ORIENTATION_270;
							currentOrientation = newOrientation;
						} else
							orientationChanged = false;
						break;
					case ORIENTATION_270:
						if (orientation >= 360-MARGINE ) {
							newOrientation = ORIENTATION_0;
							currentOrientation = newOrientation;
						} else if (orientation <= 90+MARGINE && orientation >= 90 ){
							newOrientation = ORIENTATION_90;
							currentOrientation = newOrientation;
						} else
							orientationChanged = false;
						break;
					}
					if ( orientationChanged ){
						Tools.trace("Orientation changed: ORIENTATION_"+currentOrientation+" [orientation: "+orientation+"]");
						riposizionaOverlayItems();
					}
				}
			};
		}
		return orientationListener;
	}
}
