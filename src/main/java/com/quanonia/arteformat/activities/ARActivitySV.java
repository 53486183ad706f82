/*
 * Shows a live camera preview under an augmented-reality layer that marks the approdo records from
 * the database lying within 1000 m of the user, and returns a chosen timetable entry to the
 * caller. Location updates reach the AR view and refilter the points. Selection messages from the
 * AR view arrive through the Handler. They drive poiSelected, which fills the bottom box, and
 * poiPicked, which opens a dialog listing departures. Dismissing the dialog runs poiReset. Picking
 * a row finishes with RESULT_OK and an OrarioFermataBean, the close button finishes with
 * RESULT_CANCELED, and the SurfaceHolder callbacks open, configure and release the camera in that
 * order.
 */
package com.quanonia.arteformat.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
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
import com.quanonia.arteformat.utils.TDLocationManager;
import com.quanonia.arteformat.utils.TDLocationManagerListener;
import com.quanonia.arteformat.utils.Tools;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * The activity serves as the callback of the preview SurfaceView built in onCreate; its state
 * fields are declared in several places, some near the end of the class body.
 */
public class ARActivitySV extends Activity implements SurfaceHolder.Callback {
    // region constants definition
// ***************************************************************
// convenience constants fields
// ***************************************************************

    /**
     * Orientazione schermo "default"
     */
    private static final int ORIENTATION_0 = 0;
    /**
     * Orientazione schermo "90 gradi"
     */
    private static final int ORIENTATION_90 = 90;
    /**
     * Orientazione schermo "270 gradi"
     */
    private static final int ORIENTATION_270 = 270;

    /**
     * Passed as the key argument of the ARbrowserView constructor in onCreate.
     */
    private static final String ARBROWSERAPIKEY = "YOUR_ARBROWSER_API_KEY";

    /**
     * Radius in metres, compared in filterPoisByDistance against the metre distance from
     * Location.distanceBetween.
     */
    public static final float RANGE_VISUALIZZAZIONE_POI_RAGGIO = 1000f;

    /**
     * Extra name under which the dialog's row click puts the chosen OrarioFermataBean in the
     * result Intent.
     */
    public static final String ORARIO_FERMATA_BEAN_KEY = "ORARIO_FERMATA_BEAN_KEY";

    // endregion

    // region - local variables

// ***************************************************************
// local variables
// ***************************************************************
    private View overlay, box, close;
    private TextView distanceTV;
    private TextView titleTV;
    private TextView numLineeTV;
    private OrientationEventListener orientationListener;
    /**
     * Holds one of the three ORIENTATION_ constants; the orientation listener changes it and
     * riposizionaOverlayItems reads it, so starting at 0 gives the default layout in onCreate.
     */
    int currentOrientation = ORIENTATION_0;


    private ApprodoPOI selected; //poi che potrà essere aperto cliccando sulla lista
    /**
     * While loaded is non-null, both poiSelected and poiPicked ignore new points, so the box and
     * dialog stay on one point until the dialog's dismissal runs poiReset.
     */
    private ApprodoPOI loaded; //poi di cui stiamo visualizzando la lista


    private Camera camera;
    private SurfaceView surfaceView;
    private SurfaceHolder holder;
    /**
     * Preview size picked in surfaceChanged from the camera's supported sizes.
     */
    int camWidth, camHeight;

    // endregion

    // region application/activity onCreate / OnPause/ onResume overrides

// ***************************************************************
// application loading/activity override methods
// ***************************************************************

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ar_activity2);

        // Hour and minute are read once here; every later timetable count and search uses them, so
        // a screen left open keeps querying from the time it was created.
        Date d = new Date();
        Calendar c = GregorianCalendar.getInstance();
        c.setTime(d);
        currentHour = c.get(Calendar.HOUR_OF_DAY);
        currentMinutes = c.get(Calendar.MINUTE);

        //recupero puntatori alle view
        overlay = findViewById(R.id.overlay);
        close = findViewById(R.id.close);
        // The same listener serves the box, which only gets it while a point is selected.
        close.setOnClickListener(clickListener);
        box = findViewById(R.id.box);
        distanceTV = (TextView) overlay.findViewById(R.id.distance);
        titleTV = (TextView) overlay.findViewById(R.id.title);
        numLineeTV = (TextView) overlay.findViewById(R.id.numLinee);

        //costruisco il layout e ci aggiungo arbrowserview (inizializzato)
        FrameLayout arComponentLayout = (FrameLayout) findViewById(R.id.arComponentLayout);

        // The surface is only built here; the camera itself is opened in surfaceCreated once the
        // surface exists.
        surfaceView = new SurfaceView(this);
        holder = surfaceView.getHolder();
        holder.addCallback(this);
        surfaceView.setZOrderMediaOverlay(false);
        // Push-buffer type is what older Android versions need for a camera preview surface.
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        // Imposto il tablet
        boolean mTablet = TDApplication.isTablet();
        // Tablets run the AR view in landscape and phones in portrait, matching the 0 or 90 degree
        // camera display orientation set in surfaceChanged.
        aRbrowserView = new ARbrowserView(this,
                ARbrowserView.UI_ORIENTATION_ALL,
                ARBROWSERAPIKEY,
                mTablet ? ARbrowserView.SCREEN_ORIENTATION_LANDSCAPE : ARbrowserView.SCREEN_ORIENTATION_PORTRAIT,
                mTablet,
                false);


        // The camera surface is added first so the full-size AR view is stacked above it.
        arComponentLayout.addView(surfaceView); // Aggiungo la surface per la preview della telecamera
        arComponentLayout.addView(aRbrowserView.getARviewInstance(), //aggiungo la view di arbrowser
                (new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT)));


        // recupero il location manager e imposto il listener
        TDLocationManager locationManager = TDLocationManager.getInstance(this);
        // Registered here and removed in onDestroy; onResume and onPause only resume and pause the
        // updates.
        locationManager.addListener(locationListener);
        locationManager.resumeUpdatingLocation();

        //controllo che sul device siano disponibili dei location providers
        List<String> providers = locationManager.locationManager.getProviders(true);
        boolean gpsIsOn = providers.contains(LocationManager.GPS_PROVIDER);
        boolean onlyPassiveIsOn = providers.contains(LocationManager.PASSIVE_PROVIDER);


        // Example: enabled providers [network, passive] pass the first two checks and, lacking
        // GPS, get the third message; [passive] alone gets the second.
        if (providers.isEmpty()) {
            Toast.makeText(this, "Nessun servizio di localizzazione abilitato", Toast.LENGTH_LONG).show();
        } else if (providers.size() == 1 && onlyPassiveIsOn) {
            Toast.makeText(this, "Nessun servizio di localizzazione abilitato, controllare la SIM inserita", Toast.LENGTH_LONG).show();
        } else if (!gpsIsOn) {
            Toast.makeText(this, "Per rilevare meglio la posizione abilita le funzioni GPS", Toast.LENGTH_LONG).show();
        }

        // From here on, label selections and clicks in the AR view arrive as messages to handler.
        aRbrowserView.setCustomSelectionHandlerCallback(handler, true, true);
        adapter = new AROrariListAdapter();
        // Places the close button and box for the starting orientation.
        riposizionaOverlayItems();
        // Builds the dialog with its adapter once, so poiPicked later only retitles and shows it.
        getDialog(""); //preinizializzo la dialog
    } // onCreate


    /**
     * Moves the close button to a corner and rotates the box so its text stays upright. At 0 the
     * box sits bottom-centre unrotated; at 90 the close button goes top-left and the box turns
     * 270; at 270 the close button goes bottom-right and the box turns 90. The box width always
     * comes from a dimension resource.
     */
    private void riposizionaOverlayItems() {
        switch (currentOrientation) {
            case ORIENTATION_0: {
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                close.setLayoutParams(lp);

                box.setRotation(0);
                RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.ar_punta_un_approdo_width), RelativeLayout.LayoutParams.WRAP_CONTENT);
                lp2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                lp2.addRule(RelativeLayout.CENTER_HORIZONTAL);
                box.setLayoutParams(lp2);
                break;
            }
            case ORIENTATION_90: {
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                close.setLayoutParams(lp);

                // A zero-duration animation applies the rotation on the next frame rather than at
                // once.
                box.animate().rotation(270).setDuration(0);
                RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.ar_punta_un_approdo_width), RelativeLayout.LayoutParams.WRAP_CONTENT);
                lp2.addRule(RelativeLayout.CENTER_IN_PARENT);
                break;
            }
            case ORIENTATION_270: {
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                close.setLayoutParams(lp);

                box.animate().rotation(90).setDuration(0);

                RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.ar_punta_un_approdo_width), RelativeLayout.LayoutParams.WRAP_CONTENT);
                lp2.addRule(RelativeLayout.CENTER_IN_PARENT);
                box.setLayoutParams(lp2);
                break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        aRbrowserView.ResumeArView();
        TDLocationManager.getInstance(getApplicationContext()).resumeUpdatingLocation();
        // Lets locationListener store incoming positions in currentLocation again.
        updatingStopped = false;

        //imposto il raggio dei poi
        Location currentLocation = TDLocationManager.getInstance(this).currentLocation;
        if (currentLocation != null) {
            aRbrowserView.setMyCurrentLocation(currentLocation);
            filterPoisByDistance(RANGE_VISUALIZZAZIONE_POI_RAGGIO, currentLocation.getLatitude(), currentLocation.getLongitude());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        aRbrowserView.PauseArView();
        // Only a request to the runtime; collection is not guaranteed.
        System.gc();
        // Freezes the currentLocation field until onResume.
        updatingStopped = true;
        TDLocationManager.getInstance(this).pauseUpdatingLocation();
    }

    @Override
    protected void onDestroy() {
        // Removed before super so the shared manager stops calling back into this activity.
        TDLocationManager.getInstance(this).removeListener(locationListener);
        super.onDestroy();
    }


    /**
     * Rebuilds the render list with every approdo, with no distance filter. A record whose POI
     * setup throws is logged by its code and skipped, and the loop goes on with the rest.
     */
    private void refreshPOI() {
        // rimuovo tutti i POI precedenti e aggiungo all'AR Browser un POI per ogni approdo
        aRbrowserView.removeAllpoisFromList();

        //creo una Location fissa per ogni approdo

        List<OrariApprodoBean> allApprodi = DBFacade.getInstance().allApprodi();
        for (OrariApprodoBean orariApprodoBean : allApprodi) {
            try {
                Location location = new Location(getClass().getName());
                location.setLatitude(orariApprodoBean.lat_wgs84);
                location.setLongitude(orariApprodoBean.long_wgs84);
                ApprodoPOI poi = new ApprodoPOI(orariApprodoBean.codice_approdo_csn, orariApprodoBean.descrizione, location);
                poi.setIconRes(R.drawable.ar_icona_approdo);
                poi.setLatitude(orariApprodoBean.lat_wgs84);
                poi.setLongitude(orariApprodoBean.long_wgs84);
                aRbrowserView.addPoiToRenderList(poi);
            } catch (Exception e) {
                Log.d(getClass().getName(), String.format("escluso poi da AR: %d", orariApprodoBean.codice_approdo_csn));

            }
        }
        // Logs the size of the list the AR view holds after loading.
        Log.d(getClass().getName(), String.format("Loaded %d pois on AR", aRbrowserView.getCurentRenderList().size()));

    }


    private boolean updatingStopped; //se true blocco temporaneamente l'aggiornamento della posizione

    // endregion
    // ***************************************************************
//  Private methods
// ***************************************************************
    private void poiSelected(ApprodoPOI poi) {
        // Ignored while a dialog's list is loaded. Otherwise the point becomes the one a box click
        // will open, and the box shows its name and the number of lines from the creation time.
        // The distance is rounded with "%.0f m", so 123.6 m reads "124 m". It appears only when a
        // current location is known; otherwise the distance field keeps its prior state, blank
        // after poiReset.
        if (loaded == null) {
            selected = poi;
            box.setOnClickListener(clickListener);
            titleTV.setText(poi.approdoName);
            Integer numLinee = DBFacade.getInstance().countLineeOrariWith(poi.approdoId, currentHour, currentMinutes);
            numLineeTV.setText(String.format(getString(R.string.numLineePassaggio, numLinee)));
            numLineeTV.setVisibility(View.VISIBLE);

            Location currentLocation = TDLocationManager.getInstance(getApplicationContext()).currentLocation;
            if (currentLocation != null) {
                float distance = currentLocation.distanceTo(poi.approdoLocation);
                distanceTV.setText(String.format("%.0f m", distance));
                distanceTV.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Reached from a box click with the selected point, or straight from a label click in the
     * handler. Setting loaded blocks further selections until the dialog is dismissed. The dialog
     * lists departures from the creation time, and its window size comes from dimension resources.
     */
    private void poiPicked(ApprodoPOI poi) {
        if (loaded == null) {
            loaded = poi;
            titleTV.setText(poi.approdoName);

            ArrayList<OrarioFermataBean> orari = DBFacade.getInstance().searchLineeOrariWith(poi.approdoId, currentHour, currentMinutes);
            adapter.setItems(orari, null);
            Dialog d = getDialog(poi.approdoName);
            d.show();

            Window window = d.getWindow();
            window.setLayout(getResources().getDimensionPixelSize(R.dimen.ar_dialog_width), getResources().getDimensionPixelSize(R.dimen.ar_dialog_height));

            // The label now shows the number of rows actually found rather than the count query's
            // result.
            numLineeTV.setText(String.format(getString(R.string.numLineePassaggio, orari.size())));
        }
    }

    /**
     * Creates the dialog only on the first call and retitles it on each call. Back can close it,
     * but a touch outside cannot, so it ends either by back or by picking a row. Both paths
     * dismiss it and so run poiReset.
     */
    private AlertDialog getDialog(String title) {
        if (dialog == null) {
            dialog = new AlertDialog.Builder(this)
                    .setCancelable(true)
                    .setAdapter(adapter,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int item) {
                                    Intent result = new Intent();
                                    // The row's bean is returned to the caller and the activity
                                    // ends.
                                    result.putExtra(ORARIO_FERMATA_BEAN_KEY, (OrarioFermataBean) adapter.getItem(item));
                                    setResult(RESULT_OK, result);
                                    ARActivitySV.this.finish();
                                }
                            })
                    .create();

            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    poiReset();
                }
            });
            dialog.setCanceledOnTouchOutside(false);
        }

        dialog.setTitle(title);
        return dialog;
    }

    /**
     * Returns the box to its prompt state; INVISIBLE rather than GONE keeps the fields' space in
     * the layout.
     */
    private void poiReset() {
        selected = null;
        loaded = null;
        box.setOnClickListener(null); //disabilito il click
        distanceTV.setText("");
        distanceTV.setVisibility(View.INVISIBLE);
        numLineeTV.setText("");
        numLineeTV.setVisibility(View.INVISIBLE);
        titleTV.setText(R.string.puntaUnApprodo);
    }

    // region private methods
    private void filterPoisByDistance(final float raggioVisualizzazione, final double latitude, final double longitude) {

        aRbrowserView.removeAllpoisFromList();

        List<OrariApprodoBean> orariApprodoBeans = DBFacade.getInstance().allApprodi();
        for (OrariApprodoBean orariApprodoBean : orariApprodoBeans) {
            double lat = orariApprodoBean.lat_wgs84;
            double lng = orariApprodoBean.long_wgs84;

            // Records with a coordinate above 100 or exactly 0.0 are skipped before any distance
            // is computed.
            if (lat > 100 || lng > 100 || lat == 0.0 || lng == 0.0) continue;

            // results[0] receives the distance in metres; the other slots receive bearings and are
            // not read.
            float[] results = new float[3];
            Location.distanceBetween(latitude, longitude, lat, lng, results);
            double distance = results[0];
            if (distance <= raggioVisualizzazione) {
                int approdoId = orariApprodoBean.codice_approdo_csn;
                String name = orariApprodoBean.descrizione;

                Location location = new Location(getClass().getName());
                location.setLatitude(lat);
                location.setLongitude(lng);

                ApprodoPOI poi = new ApprodoPOI(approdoId, name, location);
                poi.setIconRes(R.drawable.ar_icona_approdo);
                aRbrowserView.addPoiToRenderList(poi);
            }
        }
    }

    /**
     * Builds the listener on the first call and reuses it after that. Switching uses one-sided 15
     * degree bands. From 0 it moves to 90 only for readings 75 to 90, and to 270 only for 270 to
     * 285. From 90 it moves to 0 at 15 or below, and to 270 at 255 or above. From 270 it moves to
     * 0 at 345 or above, and to 90 only for 90 to 105. For example, a reading of 80 in state 0
     * gives 90, while 60 leaves the state unchanged.
     */
    private OrientationEventListener getOrientationListener() {
        if (orientationListener == null) {
            orientationListener = new OrientationEventListener(getApplicationContext()) {

                private final int MARGINE = 15;

                @Override
                public void onOrientationChanged(int orientation) {
                    // Maps any reading into 0 to 359; the -1 reported for an unknown orientation
                    // becomes 359, which changes nothing from 0 or 90 but turns 270 into 0.
                    int normalized = ((orientation + 360) % 360);
                    boolean orientationChanged = true;
                    switch (currentOrientation) {
                        case ORIENTATION_0:
                            if (normalized >= 90 - MARGINE && normalized <= 90)
                                currentOrientation = ORIENTATION_90;
                            else if (normalized <= 270 + MARGINE && normalized >= 270)
                                currentOrientation = ORIENTATION_270;
                            else
                                orientationChanged = false;
                            break;
                        case ORIENTATION_90:
                            if (normalized <= MARGINE)
                                currentOrientation = ORIENTATION_0;
                            else if (normalized >= 270 - MARGINE)
                                currentOrientation = ORIENTATION_270;
                            else
                                orientationChanged = false;
                            break;
                        case ORIENTATION_270:
                            if (normalized >= 360 - MARGINE)
                                currentOrientation = ORIENTATION_0;
                            else if (normalized <= 90 + MARGINE && normalized >= 90)
                                currentOrientation = ORIENTATION_90;
                            else
                                orientationChanged = false;
                            break;
                    }

                    if (orientationChanged) {
                        Tools.trace("Orientation changed: ORIENTATION_" + currentOrientation + " [orientation: " + normalized + "]");
                        // The overlay is only rearranged when the state really changes.
                        riposizionaOverlayItems();
                    }
                }
            };
        }
        return orientationListener;
    }

    // endregion

    // ***************************************************************
// properties

    // ***************************************************************

    private ARbrowserView aRbrowserView;
    /**
     * Close cancels the activity; a box click opens the list for the point last selected.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == close) {
                setResult(RESULT_CANCELED);
                finish();
            } else if (v == box)
                poiPicked(selected);
        }
    };
    private TDLocationManagerListener locationListener = new TDLocationManagerListener() {
        @Override
        public void onLocationChanged(Location location) {
            aRbrowserView.setMyCurrentLocation(location);
            // Refilter the POIs on the first fix, after moving more than 100 m from
            // previousLocation, where they were last filtered, or whenever the render list is empty.
            if (previousLocation == null || previousLocation.distanceTo(location) > 100 || aRbrowserView.getCurentRenderList().size() == 0) { //100 metri
                filterPoisByDistance(RANGE_VISUALIZZAZIONE_POI_RAGGIO, location.getLatitude(), location.getLongitude());
                previousLocation = location;
            }

            // While paused, the stored location is frozen, but the AR view and the filter above
            // still receive every update.
            if (!updatingStopped) {
                currentLocation = location;
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderDisabled(String provider) {
            Toast.makeText(getApplicationContext(), "Provider disabilitato. Controllare la propria connessione e riavviare il GPS.", Toast.LENGTH_LONG).show();
        }
    };

    /**
     * Runs after surfaceCreated has opened the camera. The preview is stopped first because the
     * camera takes a new preview size only while no preview is running.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        if (mPreviewRunning) {
            camera.stopPreview();
        }
        Camera.Parameters p = camera.getParameters();

        List<Camera.Size> sizes = p.getSupportedPreviewSizes();

        //scelgo la dimensione con la larghezza più vicina a quella della surface
        int minDiff = Integer.MAX_VALUE;
        // Pick the supported preview size whose width is closest to the surface width; on a tie
        // the first one is kept. For example, with w=1080 and widths 1280 and 960, the differences
        // are 200 and 120, so 960 is chosen.
        for (int i = 0; i < sizes.size(); i++) {
            int diff = Math.abs(sizes.get(i).width - w);

            if (diff < minDiff) {
                minDiff = diff;
                camWidth = sizes.get(i).width;
                camHeight = sizes.get(i).height;
            }
        }
        p.setPreviewSize(camWidth, camHeight);
        camera.setParameters(p);


        // Rotates the preview 90 degrees on phones to suit their portrait AR view and leaves
        // tablets in landscape.
        camera.setDisplayOrientation(TDApplication.isTablet() ? 0 : 90);


        try {
            camera.setPreviewDisplay(holder);
        } catch (IOException e) {
        }
        camera.startPreview();
        // Tells the next surfaceChanged to stop this preview before reconfiguring.
        mPreviewRunning = true;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Camera.open() with no argument opens the first back-facing camera.
        camera = Camera.open();

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The camera is released here, so it must be opened again by the next surfaceCreated.
        camera.stopPreview();
        mPreviewRunning = false;
        camera.release();
    }

    private boolean mPreviewRunning = false;
    private AROrariListAdapter adapter;
    private AlertDialog dialog;
    /**
     * previousLocation is where the points were last filtered; currentLocation is the latest
     * position received while updates were not paused.
     */
    Location previousLocation, currentLocation;
    /**
     * Set once in onCreate and passed to every timetable query.
     */
    private int currentHour, currentMinutes;


    /**
     * A POI that also carries the record's code, name and position; poiSelected measures the
     * distance to approdoLocation, and the handler's casts rely on both list-filling methods
     * adding only this type.
     */
    private class ApprodoPOI extends POI {
        public Integer approdoId;
        public String approdoName;
        public Location approdoLocation;

        public ApprodoPOI(Integer approdoId, String approdoName, Location approdoLocation) {
            this.approdoId = approdoId;
            this.approdoName = approdoName;
            this.approdoLocation = approdoLocation;
        }
    }

    /**
     * arg1 carries the id of the selected label and arg2 that of the clicked one, with -1 meaning
     * none. When a message carries both, the selection is handled before the pick. Any exception,
     * including a failed lookup or cast, is printed and the message is dropped.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int selectedLabelId = msg.arg1;
            int clickedLabelId = msg.arg2;
            try {
                POI selectedPOI = null;
                POI clickedPOI = null;

                if (selectedLabelId != -1) {
                    selectedPOI = aRbrowserView.getPoiById(selectedLabelId);
                    Log.i(getClass().getName(), "Label with poi id [" + selectedLabelId + "] was selected with bearing = " + selectedPOI.getBearing() + " and distance = " + selectedPOI.getDistanceFromUser());
                    poiSelected((ApprodoPOI) selectedPOI);
                }
                if (clickedLabelId != -1) {
                    clickedPOI = aRbrowserView.getPoiById(clickedLabelId);
                    Log.i(getClass().getName(), "Label with poi id [" + clickedLabelId + "] was clicked with bearing = " + clickedPOI.getBearing() + " and distance = " + clickedPOI.getDistanceFromUser());
                    poiPicked((ApprodoPOI) clickedPOI);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
}
