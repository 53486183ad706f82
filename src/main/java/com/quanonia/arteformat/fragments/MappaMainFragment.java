/*
 * Shows points of interest on a map through one of two engines picked by the APPOFFLINE resource:
 * offline, a Nutiteq MapView draws MBTiles tiles from the expansion file with marker,
 * user-position and geometry layers; online, a Google MapFragment is added and polled until its
 * map is ready. What to show comes from arguments or saved state, and on tablets also from local
 * broadcasts, and flows into showPoi, showPois, showPoiType and showApprodo, which clear the map
 * and add markers. Batch marker building runs as a callable handed to SpinTask, with a second
 * callable that fits the view afterwards. Google markers are added on the UI thread by
 * AddGoogleMarker, which records each marker's bean in markersInfo for info-window clicks and for
 * removal. A sliding right menu built from the side-menu JSON cycles through three modes and picks
 * which poi types are drawn.
 */
package com.quanonia.arteformat.fragments;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanonia.arteformat.R;
import com.quanonia.arteformat.TDApplication;
import com.quanonia.arteformat.activities.ARActivity2;
import com.quanonia.arteformat.adapters.ThumbnailAdapter;
import com.quanonia.arteformat.beans.AbstractPoi;
import com.quanonia.arteformat.beans.ArtistaJB;
import com.quanonia.arteformat.beans.EventoJB;
import com.quanonia.arteformat.beans.Gondole;
import com.quanonia.arteformat.beans.GondoleTraghetto;
import com.quanonia.arteformat.beans.OrariApprodoBean;
import com.quanonia.arteformat.beans.PoiJB;
import com.quanonia.arteformat.beans.TaxiBoat;
import com.quanonia.arteformat.beans.TicketPoint;
import com.quanonia.arteformat.callout.ImageLabel;
import com.quanonia.arteformat.data.DataFacade;
import com.quanonia.arteformat.db.DBFacade;
import com.quanonia.arteformat.enums.CacheFrom;
import com.quanonia.arteformat.enums.PoiType;
import com.quanonia.arteformat.utils.GpxParser;
import com.quanonia.arteformat.utils.ImageViewHelper;
import com.quanonia.arteformat.utils.MyLocationCircle;
import com.quanonia.arteformat.utils.SpinTask;
import com.quanonia.arteformat.utils.TDLocationManager;
import com.quanonia.arteformat.utils.TDLocationManagerListener;
import com.quanonia.arteformat.utils.Tools;
import com.quanonia.arteformat.utils.Vars;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nutiteq.MapView;
import com.nutiteq.components.Bounds;
import com.nutiteq.components.Components;
import com.nutiteq.components.Envelope;
import com.nutiteq.components.MapPos;
import com.nutiteq.components.Range;
import com.nutiteq.geometry.Line;
import com.nutiteq.geometry.VectorElement;
import com.nutiteq.layers.raster.MBTilesMapLayer;
import com.nutiteq.projections.EPSG3857;
import com.nutiteq.projections.Projection;
import com.nutiteq.style.LabelStyle;
import com.nutiteq.style.LineStyle;
import com.nutiteq.style.MarkerStyle;
import com.nutiteq.ui.DefaultLabel;
import com.nutiteq.ui.Label;
import com.nutiteq.ui.MapListener;
import com.nutiteq.utils.UnscaledBitmapLoader;
import com.nutiteq.vectorlayers.GeometryLayer;
import com.nutiteq.vectorlayers.MarkerLayer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

import javax.microedition.khronos.opengles.GL10;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * root, navBar, sectionTitle, colorId and openNextFragment are not declared here and come from
 * AbstractContainerFragment; configureContainer and configureNavBar are its hooks.
 */
public class MappaMainFragment extends AbstractContainerFragment {
	public static final String TAG = MappaMainFragment.class.getSimpleName();

	/**
	 * Bundle keys used both for fragment arguments and for saved state, so onCreate reads the same
	 * keys from either source.
	 */
	public static final String SHOW_NAVBAR_KEY        = "SHOW_NAVBAR_KEY";
	public static final String CURR_POI_KEY        = "CURR_POI_KEY";
    public static final String CURR_POIS_KEY        = "CURR_POIS_KEY";
	public static final String MENU_OPEN_KEY          = "MENU_OPEN_KEY";
    /**
     * Intent extra names read by the tablet receivers; SEPARATOR joins name and address in a
     * Google marker title and getInfoWindow splits them again.
     */
    public static final String MAP_INTENT_EXTRA_TYPE  = "MAP_INTENT_EXTRA_TYPE";
	public static final String MAP_INTENT_EXTRA_POI   = "poi";
    public static final String MAP_INTENT_EXTRA_POIS   = "pois";
    public static final String MAP_INTENT_EXTRA_GPXFILE   = "gpxfile";
    public static final String MAP_INTENT_EXTRA_APPRODO = "MAP_INTENT_EXTRA_APPRODO";
    public static final String SEPARATOR = "#";

	/**
	 * Local broadcast actions, each with a receiver registered in onCreate; kGoogleMapLoaded is
	 * sent by the GoggleMapLoaded poller.
	 */
	public static final String kMapViaggioNotification = "kMapViaggioNotification";
	public static final String kMapFocusOnPoi = "kMapFocusOnPoi";
	public static final String kMapPoiNotification = "kMapPoiNotification";
	public static final String kMapResetMapNotification = "kMapResetMapNotification";
    public static final String kMapApprodoNotification = "kMapApprodoNotification";
    public static final String kMapPoisNotification = "kMapPoisNotification";

	public static final String kGoogleMapLoaded = "kGoogleMapLoaded";

	public Boolean arVisible = true;

	private static final String TAG_MYMAPFRAGMENT = "TAG_MyMapFragment";
	private static final String TAG_GOOGLE_MAP    = "TAG_GOOGLE_MAP";

	/**
	 * Whether the right menu was open after the last updateRightMenu; saved and restored so the
	 * menu state survives recreation.
	 */
	private boolean isOpen = false;

	private MapFragment   myMapFragment;
    /**
     * Set by setUpGoogleMap on the poller thread and set back to null whenever configureContainer
     * builds a new map fragment.
     */
    private GoogleMap mMap;
	/**
	 * Offline base layer; offline marker and route code converts WGS84 through its projection, so
	 * it has to exist before offline markers are built.
	 */
	private MBTilesMapLayer dbLayer;
	/**
	 * Null online, because configureContainer removes the MapView from the layout and drops the
	 * reference.
	 */
	private MapView         mapView;
	private MapListener     mapListener;

	/**
	 * Offline vector layers: poi markers, the single user-position marker, and GPX routes;
	 * clearMap empties markerLayer and geomLayer but not userPosLayer.
	 */
	private MarkerLayer    markerLayer;
	private MarkerLayer userPosLayer;
	private GeometryLayer  geomLayer;

	private View arIcon;
	private View rightMenu;
	private ListView iconList;
	private View     menuBtn;

	/**
	 * Stay -1 until initializeFragmentMap reads the display width and dimension resources;
	 * updateRightMenu derives the menu's x position from them.
	 */
	private int displayWidth = -1;
	private int iconWidth    = -1;
	private int menuWidth    = -1;

    private boolean showHeader;
    private boolean appoffline;
    /**
     * Static but set by every instance in setParameters; they are the alpha values passed to
     * Tools.createPoiBitmap for full and dimmed markers.
     */
    public static int full_alpha;
    public static int medium_alpha;
    private Resources resources;
    private Activity activity;
    /**
     * Padding in pixels around the bounds when showPois fits the Google camera to several markers.
     */
    int multiple_pois_padding;
    /**
     * Written by the showPoiType task and read by its post-execute callable to decide whether to
     * fit the view to the markers.
     */
    private boolean doNotFit;
    float single_poi_zoom;

    private View mainView;
    private MyLocationCircle locationCircle;
    private TDLocationManager manager;
    private Location currLocation;
    private PoiType poiType;
    /**
     * Set when an around-me search returns nothing; the post-execute callable shows a dialog and
     * resets it to false.
     */
    private boolean poiListEmpty = false;
    /**
     * Recorded by the first centerMap call only; later calls leave it unchanged.
     */
    private MapPos defaultCenter;
    /**
     * Maps each Google marker to the data given to AddGoogleMarker: a poi or other bean, or for
     * some markers a layer field. Info-window clicks look the data up, extended-menu deselection
     * scans it, and ClearGoogleMap empties it with the map.
     */
    private HashMap<Marker, Object> markersInfo = new HashMap<Marker, Object>();
    /**
     * One entry per menu row, aligned with items and menuBitmaps: element 0 is the name key or
     * fixed label, element 1 a Boolean selected flag. Updates replace the whole array instead of
     * changing it in place.
     */
    private List<Object[]> menuNames = new ArrayList<Object[]>();
	/**
	 * Sized to the number of menu items in initializeFragmentMap and filled in order from
	 * iconResIDs; positions iconResIDs does not reach stay 0.
	 */
	int[] iconResIDsArray;
	List<Integer> iconResIDs = new ArrayList<Integer>();
	/**
	 * Every receiver registered through registerReceiver, kept so onDestroy can unregister each
	 * one.
	 */
	private final List<BroadcastReceiver> receivers = new ArrayList<BroadcastReceiver>();
	final List<Bitmap> menuBitmaps = new ArrayList<Bitmap>();
    private AbstractPoi poi;
    private ArrayList<AbstractPoi> pois;
    /**
     * Poi types currently selected in the menu; cleared by updateRightMenu, it holds one type in
     * Open mode and can collect several in OpenExtended.
     */
    private List<PoiType> poiTypeShown = new ArrayList<PoiType>();
	/**
	 * Info-window text longer than this many characters is cut and given an ellipsis by
	 * checkTextLength.
	 */
	final private int max_text_len = 50;
	/**
	 * Degrees within which AddGoogleMarker treats a new marker as sharing an existing marker's
	 * position and skips it.
	 */
	final private double lat_lng_tollerance = 0.000002;

    private DisplayImageOptions options;
    private SpinTask spinTask;

    /**
     * Lazily filled caches of non-poi bean lists; once loaded they are reused for the fragment's
     * life. allBeans keeps the first kPoiTypeAll list, but showPoiType still asks DataFacade for
     * that list each time.
     */
    List approdiBeans = null;
    List ticketBeans = null;
    List taxiBeans = null;
    List gondoleBeans = null;
    List gondoleTraghettiBeans = null;
    List allBeans = null;

    /**
     * Reads alpha, zoom and padding from integer resources; onCreate calls it before any marker or
     * camera is built, since those read these values.
     */
    private void setParameters(){
        full_alpha = resources.getInteger(R.integer.poi_full_alpha);
        medium_alpha = resources.getInteger(R.integer.poi_medium_alpha);
        single_poi_zoom = resources.getInteger(R.integer.single_poi_zoom);
        // Tablets use their own padding resource, so fitted groups of pois get a different margin
        // on larger screens.
        multiple_pois_padding = TDApplication.isTablet() ?
                resources.getInteger(R.integer.multiple_pois_padding_tablet) :
                resources.getInteger(R.integer.multiple_pois_padding);
    }

	/**
	 * Prepares state before any view exists: resources, image options, the poi or pois to show,
	 * and the broadcast receivers. Saved state takes precedence over arguments, so a recreated
	 * fragment restores what it last showed rather than what it was first given.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        activity = getActivity();
		resources = getResources();
        setParameters();
        // Decides the map engine once; every later branch on appoffline assumes it does not change
        // for this fragment.
        appoffline = resources.getBoolean(R.bool.APPOFFLINE);

        //Caching settings
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .showImageOnFail(R.drawable.placeholder_200x200)
                .bitmapConfig(Vars.imageConfig)
                .build();

        //Retrieving arguments and configure UI
        if (savedInstanceState != null){
            // Absent keys leave showHeader and isOpen false and poi and pois null; the casts
            // assume the types written by onSaveInstanceState.
            this.showHeader = savedInstanceState.getBoolean(SHOW_NAVBAR_KEY, false);
            this.poi = (AbstractPoi) savedInstanceState.getSerializable(CURR_POI_KEY);
            this.isOpen = savedInstanceState.getBoolean(MENU_OPEN_KEY, false);
            this.pois = (ArrayList<AbstractPoi>) savedInstanceState.getSerializable(CURR_POIS_KEY);
        }
        else{
            // On first creation the same keys come from getArguments; with no arguments every
            // field keeps its default.
            Bundle b = getArguments();
            if (b != null){
                this.showHeader = b.getBoolean(SHOW_NAVBAR_KEY, false);
                this.poi = (AbstractPoi) b.getSerializable(CURR_POI_KEY);
                this.isOpen = b.getBoolean(MENU_OPEN_KEY, false);
                this.pois = (ArrayList<AbstractPoi>) b.getSerializable(CURR_POIS_KEY);
            }
        }

        // Created here with spinning off so spinTask is never null when showPoiType or showPois
        // check and replace it.
        spinTask = new SpinTask(activity);
        spinTask.enableSpin(false);

        // The receivers are registered only on tablets. On phones, a poi reaches the map only
        // through arguments. All of them are unregistered in onDestroy.
        if (TDApplication.isTablet()){
            registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Stored in the field so the poi is saved on rotation, re-added by showPoiType
                    // and redrawn by the kGoogleMapLoaded receiver.
                    poi =  (AbstractPoi) intent.getSerializableExtra(MAP_INTENT_EXTRA_POI);
                    showPoi(poi, true);
                }
            }, kMapPoiNotification);
            registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                     // The local variable shadows the poi field, so only the camera moves; the
                     // fragment's current poi and the markers stay as they were.
                     AbstractPoi poi = (AbstractPoi) intent.getSerializableExtra(MAP_INTENT_EXTRA_POI);
                    double lat = poi.getLatitude();
                    double lng = poi.getLongitude();
                    // offline in the map's projection, longitude first; online on the Google map
                    if (appoffline) {
                        centerOn(dbLayer.getProjection().fromWgs84(lng, lat));
                    } else {
                        mMap.animateCamera(CameraUpdateFactory.newCameraPosition(getGoogleMapCameraPosition((float) lat, (float) lng, single_poi_zoom)));
                    }
                }
            }, kMapFocusOnPoi);

            registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Any exception from parsing the type string or starting showPoiType is logged
                    // and the broadcast is dropped.
                    try {
                        String tipoPoi = intent.getStringExtra(MAP_INTENT_EXTRA_TYPE);
                        PoiType poiType = PoiType.fromString(tipoPoi);
                        showPoiType(poiType, true);
                    } catch (Exception ex) {
                        Log.d(TAG, ex.toString());
                    }
                }
            }, kMapViaggioNotification);

            registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Offline, centerMap also clears the map and recentres from the tile metadata.
                    // Then the map is cleared, updateMenuSelections sets flags false, and poi and
                    // pois are dropped so nothing is redrawn or saved; the adapter gets menuNames
                    // only in extended mode, as elsewhere.
                    if (appoffline)
                        centerMap();
                    Log.d(TAG, "reset map received!");
                    clearMap();
                    updateMenuSelections(false);
                    poi = null;
                    pois = null;
                    ((ThumbnailAdapter)iconList.getAdapter()).setChangeStatus(currMenuMode == MenuMode.OpenExtended ? menuNames : null);

                }
            }, kMapResetMapNotification);

            registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // showApprodo clears the map first, so a landing stop is shown alone.
                    OrariApprodoBean approdo =  (OrariApprodoBean) intent.getSerializableExtra(MAP_INTENT_EXTRA_APPRODO);
                    showApprodo(approdo);
                }
            }, kMapApprodoNotification);

            registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // The extras carry the list, an optional highlighted poi and an optional GPX
                    // asset name; showPois does nothing when the list is null.
                    ArrayList<AbstractPoi> pois =  (ArrayList<AbstractPoi>) intent.getSerializableExtra(MAP_INTENT_EXTRA_POIS);
                    AbstractPoi aPoi =  (AbstractPoi)  intent.getSerializableExtra(MAP_INTENT_EXTRA_POI);
                    String gpxFile =  (String)  intent.getSerializableExtra(MAP_INTENT_EXTRA_GPXFILE);
                    showPois(pois, aPoi, gpxFile);
                }
            }, kMapPoisNotification);
        }

        //Location Manager
        manager = TDLocationManager.getInstance(activity);

        // Online only: infoWindowImage is a detached ImageView shared by the marker click listener
        // and the info-window adapter, one loading a bitmap into it and the other copying that
        // bitmap into each window.
        if (!appoffline){
            //Google map
            final ImageView infoWindowImage = new ImageView(activity, null);
            // Runs each time the poller reports a ready map, so every resume installs the
            // listeners again on the current GoogleMap; the Google Maps setters replace earlier
            // listeners rather than stacking them. Restored poi and pois are redrawn at the end.
            registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {

                    if (mMap != null) {
                        mMap.setMyLocationEnabled(true);

                        // Enable / Disable my location button
                        mMap.getUiSettings().setMyLocationButtonEnabled(false);

                        // Keeps the camera near the resource-defined city position: when the new
                        // target leaves the tolerance box around it, the camera animates back to
                        // the default position, which also resets zoom, tilt and bearing.
                        mMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
                            @Override
                            public void onCameraChange(CameraPosition cameraPosition) {

                                LatLng target = cameraPosition.target;
                                double currLat = target.latitude;
                                double currLng = target.longitude;

                                CameraPosition cp = getGoogleMapCameraPosition();
                                int tollerance = resources.getInteger(R.integer.latlng_tollerance);
                                // The tolerance is an int resource compared with degrees, so the
                                // box is whole degrees wide; with 1, a target 1.5 degrees north of
                                // the centre is outside and the camera springs back.
                                if (currLat < cp.target.latitude - tollerance ||
                                        currLat > cp.target.latitude + tollerance ||
                                        currLng < cp.target.longitude - tollerance ||
                                        currLng > cp.target.longitude + tollerance) {
                                    mMap.animateCamera(CameraUpdateFactory.newCameraPosition(getGoogleMapCameraPosition()));
                                }

                            }
                        });

                        mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                            @Override
                            public boolean onMarkerClick(Marker marker) {
                                // The snippet holds the cached image path set by
                                // createGoogleMarkerFromPoi. With a path, the click is consumed
                                // and the info window opens only after ImageLoader delivers the
                                // bitmap; with none, false lets the map do its default centring
                                // and window display.
                                final Marker currMarker = marker;
                                String imageUrl = marker.getSnippet();
                                boolean consumed = false;

                                //Immagine non disponibile, attendere
                                infoWindowImage.setImageBitmap(null);

                                if (imageUrl != null && imageUrl.length() > 0) {
                                    ImageLoader.getInstance().loadImage(imageUrl, new SimpleImageLoadingListener() {
                                        @Override
                                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                            infoWindowImage.setImageBitmap(loadedImage);
                                            currMarker.showInfoWindow();
                                        }
                                    });
                                    consumed = true;
                                }
                                return consumed;
                            }
                        });

                        mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                            @Override
                            public void onInfoWindowClick(Marker marker) {
                                // openPoiDetail acts only on AbstractPoi data, so clicks on
                                // windows of landing, ticket, taxi or gondola markers open
                                // nothing.
                                Object data = markersInfo.get(marker);
                                openPoiDetail(data);
                            }
                        });

                        // A non-null view from getInfoWindow replaces the whole window frame, so
                        // getInfoContents is not consulted and returns null.
                        mMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

                            // Custom InfoWindow frame
                            @Override
                            public View getInfoWindow(Marker marker) {

                                // Getting view from the layout file custom_infowindow
                                View v = activity.getLayoutInflater().inflate(R.layout.custom_infowindow, null);

                                TextView nome = ((TextView) v.findViewById(R.id.infoWindow_nome_textView));
                                TextView descrizione = ((TextView) v.findViewById(R.id.infoWindow_descrizione_textView));
                                ImageView image = ((ImageView) v.findViewById(R.id.infoWindow_imageView));


                                //Nome poi
                                String[] parts = marker.getTitle().split(SEPARATOR);
                                // Titles are built as name#address. Java's split drops trailing
                                // empty strings, so "Name#" gives one part and the description is
                                // hidden; titles from showApprodo and createGoogleMarkerFromObject
                                // carry no separator and behave the same way.
                                nome.setText(checkTextLength(parts[0]));

                                try {
                                    descrizione.setVisibility(parts.length > 1 ? View.VISIBLE : View.GONE);
                                    if (parts.length > 1) {
                                        String indirizzo = checkTextLength(parts[1]);
                                        descrizione.setText(indirizzo);
                                    }

                                    // Phones copy the loaded bitmap as is; tablets scale it to the
                                    // poi_info_win width and height resources. When no bitmap has
                                    // arrived the NullPointerException is caught and the window
                                    // shows the text alone.
                                    if (!TDApplication.isTablet()) {
                                        image.setImageBitmap(((BitmapDrawable) infoWindowImage.getDrawable()).getBitmap());
                                    } else {
                                        int w = resources.getInteger(R.integer.poi_info_win_width_tablet);
                                        int h = resources.getInteger(R.integer.poi_info_win_height_tablet);
                                        Drawable d = ImageViewHelper.resizeImage(((BitmapDrawable) infoWindowImage.getDrawable()).getBitmap(), w, h);
                                        image.setImageBitmap(((BitmapDrawable) d).getBitmap());
                                    }

                                } catch (NullPointerException ex) {
                                    Log.e(TAG, "no image found");
                                }


                                // Returning the view containing InfoWindow contents
                                return v;

                            }

                            @Override
                            public View getInfoContents(Marker marker) {
                                return null;
                            }
                        });

                        if (poi != null) {
                            showPoi(poi,true);
                        }

                        if (pois != null) {
                            showPois(pois, null, null);
                        }

                    }
                }
            }, kGoogleMapLoaded);

        } //end if



	}

    /**
     * Registers a receiver of this fragment, which onDestroy unregisters.
     */
    private void registerReceiver(BroadcastReceiver receiver, String action) {
        // Added to receivers before registering, so onDestroy can unregister it;
        // LocalBroadcastManager delivers only broadcasts sent inside this process.
        receivers.add(receiver);
        LocalBroadcastManager.getInstance(activity).registerReceiver(receiver, new IntentFilter(action));
    }

    @Override
    public void onDestroy() {
        // Unregisters every receiver collected by registerReceiver, in both modes.
        for (BroadcastReceiver receiver : receivers) {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(receiver);
        }
        super.onDestroy();
    }

    /**
     * Cuts to max_text_len characters and appends "..."; a 60-character name becomes its first 50
     * characters plus the ellipsis, 53 in all. A null text throws.
     */
    private String checkTextLength(String text){
        String retVal = text;
         if (text.length() > max_text_len)
            retVal = text.substring(0, max_text_len) + "...";
        return retVal;
    }

    private Bitmap getBitmapFromAsset(String strName) {
        AssetManager assetManager = activity.getAssets();

        InputStream istr = null;
        try {
            String assetName = strName.replace("assets://", "");
            Log.d(TAG,"get image from asset: " + assetName);
            istr = assetManager.open(assetName);
        } catch (IOException e) {
            Log.e(TAG, "Exception", e);

        }
        Bitmap bitmap = BitmapFactory.decodeStream(istr);

        return bitmap;
    }

    /**
     * Opens PreferitiDetailFragment for an AbstractPoi and ignores anything else. Colour and title
     * come from the type's poiTypes entry, with "0x" turned into "#" for Color.parseColor, so
     * "0xFF8800" parses as "#FF8800"; a JSONException leaves colour 0 and an empty title. The poi
     * is passed only for PoiJB and EventoJB.
     */
    private void openPoiDetail(Object data) {
        if (data instanceof AbstractPoi) {
                // Open poi detail

                PreferitiDetailFragment fragment = new PreferitiDetailFragment();
                Bundle b = new Bundle();

                int colorId = 0;
                String title = "";
                AbstractPoi currPoi = (AbstractPoi) data;
                try {
                    JSONObject info = DataFacade.getInstance().poiTypes.getJSONObject(currPoi.getTipoPoi());
                    String color = info.getString("color");
                    title = Tools.getStringFromKey(getActivity(), info.getString("nomeKey"));
                    colorId = Color.parseColor(color.replace("0x", "#"));
                } catch (JSONException e) {
                    Log.e(TAG, "Exception", e);

                }

                b.putInt("COLOR_RESID_KEY", colorId);
                b.putString("SECTION_TITLE_KEY", title);
                b.putBoolean("SHOW_MAP_ICON", false);
                if (currPoi instanceof PoiJB || currPoi instanceof EventoJB)
                    b.putSerializable("POI_KEY", currPoi);


                fragment.setArguments(b);
                openNextFragment(fragment);
                Tools.trace(" >>> " + currPoi.getName());
        }
    }

	/**
	 * Stops updates while hidden; onResume adds the same listener object back, so add and remove
	 * stay paired.
	 */
	@Override
	public void onStop() {
		// remove update listener
		manager.pauseUpdatingLocation();
		manager.removeListener(locationListener);

		super.onStop();
	}

	/**
	 * The listener is added before updates resume, so the first position reaches it.
	 */
	@Override
	public void onResume() {

		// register as listener
		manager.addListener(locationListener);
		manager.resumeUpdatingLocation();
		super.onResume();

        // Reset on every resume; since Open's ordinal is 1, the next menu-tab press moves to
        // OpenExtended.
        currMenuMode = MenuMode.Open;

        // Online, starts a new poller on every resume. Once mMap is set the loop is skipped and
        // kGoogleMapLoaded is sent at once. The map listeners are then installed again and the
        // restored poi or pois are redrawn. Offline there is no Google map to wait for.
        if (!appoffline)
            new Thread(new GoggleMapLoaded()).start();

	}

    /**
     * poi and pois are written only when set, so a restore reads null for anything not shown;
     * showHeader and isOpen are always written.
     */
    @Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean(SHOW_NAVBAR_KEY, this.showHeader);
		outState.putBoolean(MENU_OPEN_KEY, this.isOpen);
        if (this.poi != null)
            outState.putSerializable(CURR_POI_KEY, this.poi);
        if (this.pois != null)
            outState.putSerializable(CURR_POIS_KEY, this.pois);
	}

    /**
     * Obtains the Google map from the map fragment if it has not been obtained yet.
     */
    protected void setUpGoogleMap() {
            // Called once a second from the poller thread; MapFragment.getMap returns null until
            // the map is ready, and exceptions are logged so the poll keeps going.
            if (mMap == null) {

                try {
                    mMap = myMapFragment.getMap();
                } catch (Exception ex) {
                    Log.d(TAG,"Error getting google map: " + ex.getLocalizedMessage());
                }
            }
    }

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Online, setupMap has nothing to do, since all its work sits in the offline branch.
		super.onActivityCreated(savedInstanceState);

        setupMap();

	}

	/**
	 * Inflates the map layout into root, builds the map for the current mode, then wires the right
	 * menu and AR icon. Offline, the restored poi or pois are drawn here, since no map-loaded
	 * broadcast will come in that mode.
	 */
	@SuppressLint("NewApi")
	@Override
	protected void configureContainer() {
        LinearLayout ll = null;
        try {
            mainView = View.inflate(activity.getApplicationContext(), R.layout.component_map, root);
            mapView = (MapView) mainView.findViewById(R.id.mapView);
            ll = (LinearLayout) mainView.findViewById(R.id.map_container);
        }catch (Exception ex){
            ex.printStackTrace();
        }

		Drawable linguetta = getResources().getDrawable(R.drawable.pin_sidebar_linguetta_bg);
        // The tab background's alpha comes from PIN_ALPHA; setBackground exists from API 16, and
        // older devices use setBackgroundDrawable.
        linguetta.setAlpha(resources.getInteger(R.integer.PIN_ALPHA));
        ImageView btnView = (ImageView) mainView.findViewById(R.id.btn);
        if (Build.VERSION.SDK_INT >= 16) {
            btnView.setBackground(linguetta);
        } else {
            btnView.setBackgroundDrawable(linguetta);
        }

        if (!appoffline){
            try {
                FragmentManager myFragmentManager = activity.getFragmentManager();
                GoogleMapOptions mapOptions =  new GoogleMapOptions();

                // The first camera is the resource-defined city position, the same one the
                // camera-change listener returns to.
                CameraPosition cameraPosition = getGoogleMapCameraPosition();
                mapOptions.camera(cameraPosition);
                mapOptions.rotateGesturesEnabled(true);

                mapOptions.tiltGesturesEnabled(true);
                mapOptions.compassEnabled(false);
                mapOptions.zoomControlsEnabled(false);

                myMapFragment = MapFragment.newInstance(mapOptions);
                // The map of an earlier view goes with its fragment; the poller gets this one.
                mMap = null;
                // Add to fragment manager
                FragmentTransaction fragmentTransaction = myFragmentManager.beginTransaction();
                // replace swaps out any earlier map fragment in the container; commit is
                // asynchronous, so the map becomes available only when the poller's getMap
                // succeeds.
                fragmentTransaction.replace(R.id.map_container, myMapFragment, TAG_GOOGLE_MAP);
                // Commit changes
                fragmentTransaction.commit();

                Log.d(TAG,"mapView is NULL PRIMA....? " + (mainView.findViewById(R.id.mapView) == null));
                // The offline MapView is in the inflated layout and is taken out online; ll is
                // null only if the inflation step threw.
                if (ll != null)
                    ll.removeView(mapView);
                Log.d(TAG,"mapView is NULL DOPO ? " + (mainView.findViewById(R.id.mapView) == null));
                mapView = null;

            }catch (Exception ex){
                Log.e(TAG, ex.getLocalizedMessage());
            }

        }
		rightMenu = mainView.findViewById(R.id.rightMenu);
		menuBtn = mainView.findViewById(R.id.btn);
		arIcon = mainView.findViewById(R.id.arIcon);

        arIcon.setOnClickListener(clickListener);

		iconList = (ListView) rightMenu.findViewById(R.id.iconList);
        // Needs iconList and menuBtn assigned just above; it also positions the menu at once.
        initializeFragmentMap();

        // Offline this configures the freshly inflated MapView; online mapView is null by now and
        // nothing happens.
        setupMap();

		arIcon.setVisibility(arVisible ? View.VISIBLE : View.GONE);

        arIcon.setVisibility(resources.getBoolean(R.bool.AR_ENABLED) ? View.VISIBLE : View.GONE);

        // Offline, restored selections are drawn straight away; online the kGoogleMapLoaded
        // receiver draws them once the map exists.
        if (appoffline){
            if (poi != null)
                showPoi(poi, true);

            if (pois != null)
                showPois(pois, null, null);
        }
	}

    @Override
    @SuppressLint("DefaultLocale")
    protected void configureNavBar() {
        // Without showHeader the nav bar is hidden; otherwise its title is the upper-cased map
        // label and its line takes colorId.
        if (!this.showHeader)
            navBar.setVisibility(View.GONE);
        else {
            // Configure navbar's title
            sectionTitle = (TextView) navBar.findViewById(R.id.title);
            setSectionTitle(getString(R.string.tabbar_mappa_label).toUpperCase());
            setLineColor(colorId);
        }
    }

    @Override
    protected View inflateLayoutIntoNavbar(ViewGroup navBarContainer){
        return View.inflate(activity.getApplicationContext(), R.layout.component_navbar_sections, navBarContainer);
    }

	/**
	 * Menu states in cycle order; the tab press advances by ordinal modulo the count, so Close,
	 * Open, OpenExtended, then Close again.
	 */
	enum MenuMode {
		Close, Open, OpenExtended
	}

	private final MenuMode[] menuModes = MenuMode.values();
	private final int menuModeCount = menuModes.length;
	private MenuMode currMenuMode = MenuMode.Open;

	/**
	 * Shared by the menu tab and the AR icon; the AR activity is started from the hosting activity
	 * with request code 1, so its result goes to that activity.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == menuBtn) {
				// From OpenExtended, ordinal 2 plus 1 gives 3, and 3 % 3 is 0, which is Close.
				currMenuMode = menuModes[(currMenuMode.ordinal() + 1) % menuModeCount];
				updateRightMenu(true);
            } else if (v == arIcon) {
                Intent i = new Intent(activity, ARActivity2.class);
                activity.startActivityForResult(i, 1);
            }
		}

	};

	// undo the changes on poitypeShow
	// clear the list view
	// undo the changes on list
	// update the menu
	// close it
	private void updateRightMenu(boolean animated) {
		// Every mode change drops the current type selection, whichever mode comes next.
		poiTypeShown.clear();
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) iconList.getLayoutParams();
		// Extended mode widens the list and menuWidth before the position is computed, so the open
		// position accounts for the wider list.
		if (currMenuMode == MenuMode.OpenExtended) {
            ((ThumbnailAdapter)iconList.getAdapter()).setChangeStatus(menuNames);

			lp.width = resources.getDimensionPixelSize(R.dimen.map_rightmenu_listsize_extended);
			iconList.setLayoutParams(lp);
			menuWidth = resources.getDimensionPixelSize(R.dimen.map_rightmenu_listsize_extended);


		}
		// Closed, x = displayWidth - (iconWidth + leftMenuWidth), leaving only the icon column on
		// screen; otherwise the list width is subtracted too. With width 1080, icon 60, list 200
		// and no left menu, closed x is 1020 and open x is 820.
		if (!animated) {
			if (isOpen && currMenuMode == MenuMode.Close) {
				rightMenu.setX(displayWidth - (iconWidth + leftMenuWidth));
			} else {
				rightMenu.setX(displayWidth - (iconWidth + menuWidth + leftMenuWidth));
			}
		} else {
			ObjectAnimator animator = ObjectAnimator.ofFloat(rightMenu, "x", isOpen && currMenuMode == MenuMode.Close ? (displayWidth - (iconWidth + leftMenuWidth)) : (displayWidth - (iconWidth + menuWidth + leftMenuWidth)));
			// The animated path moves the menu to the same x over 300 ms instead of setting it at
			// once.
			animator.setDuration(300);
			animator.start();
		}
		// Closing restores the narrow list width and drops the adapter's status list, undoing the
		// widening done for OpenExtended.
		if (currMenuMode == MenuMode.Close) {
            ((ThumbnailAdapter)iconList.getAdapter()).setChangeStatus(null);
			menuWidth = resources.getDimensionPixelSize(R.dimen.map_rightmenu_listsize);
			lp.width = resources.getDimensionPixelSize(R.dimen.map_rightmenu_listsize);
			iconList.setLayoutParams(lp);
		}
        if (currMenuMode != MenuMode.OpenExtended)
            poiTypeShown.clear();
		// Recorded after the move, so the next call knows whether the menu is currently open.
		isOpen = currMenuMode != MenuMode.Close;
	}

	/**
	 * Rewrites the selected flag for rows 1 through size-2 and leaves the first and last rows
	 * untouched; with five rows, rows 1, 2 and 3 change.
	 */
	private void updateMenuSelections(boolean selected) {
		for (int i = 1; i < menuNames.size() - 1; i++) {
			Object[] menuUpdated = {menuNames.get(i)[0], selected};
			menuNames.set(i, menuUpdated);
		}
	}

	/**
	 * Width of the activity's left menu on devices that are not smartphones, 0 otherwise;
	 * subtracted from every right-menu x.
	 */
	int leftMenuWidth = 0;

	/**
	 * Builds the menu from DataFacade.mapSideMenu, adding a bitmap, a PoiType and a name/flag pair
	 * per entry so one row index addresses all three lists. An entry whose type is absent from
	 * poiTypes throws before anything is added and is skipped with a log.
	 */
	private void initializeFragmentMap() {
		final List<PoiType> items = new ArrayList<PoiType>();
		// A view built again starts the menu from empty lists, as items does.
		menuBitmaps.clear();
		menuNames.clear();

        try {
            JSONArray menuItems = DataFacade.getInstance().mapSideMenu;
            for (int i = 0; i < menuItems.length(); i++) {
                try {
                    Object[] menuName = new Object[2];

                    // The aroundme entry uses a fixed icon and label and maps to kPoiAroundMe;
                    // every other entry takes its icon colour, map icon and name key from
                    // poiTypes.
                    if (menuItems.getJSONObject(i).get("tipo-poi").toString().equals("aroundme")) {
                        menuBitmaps.add(BitmapFactory.decodeResource(resources, R.drawable.pin_localizzami));
                        items.add(PoiType.kPoiAroundMe);
                        menuName[0] = "INTORNO A ME";
                        menuName[1] = false;
                        menuNames.add(menuName);
                    } else {
                        JSONObject jobj = (JSONObject) DataFacade.getInstance().poiTypes.get(menuItems.getJSONObject(i).get("tipo-poi").toString());

                        Bitmap bm = Tools.createPoiBitmap(String.valueOf(jobj.get("color")), String.valueOf(jobj.get("mapIcon")), resources, activity, full_alpha);
                        menuBitmaps.add(bm);
                        items.add(PoiType.fromString(menuItems.getJSONObject(i).get("tipo-poi").toString()));
                        menuName[0] = jobj.get("nomeKey").toString();
                        menuName[1] = false;
                        menuNames.add(menuName);
                    }
                } catch (JSONException je) {
                    Log.e(TAG, "poi type not found");
                } catch (Exception e) {
                    Log.e(TAG, "could not generate bitmap: " + e.getLocalizedMessage());
                }

            }

            iconResIDsArray = new int[items.size()];
            int i = 0;
            for (int iconResId : iconResIDs) {
                iconResIDsArray[i] = iconResId;
                i++;
            }

            iconList.setAdapter(new ThumbnailAdapter(iconResIDsArray, R.dimen.map_rightmenu_iconsize, menuBitmaps, null));
        }catch (Exception ex){
            Log.e(TAG,ex.getLocalizedMessage());
        }
        // Measured here because updateRightMenu(false) below places the menu at once from these
        // values.
        displayWidth = resources.getDisplayMetrics().widthPixels;
		iconWidth = resources.getDimensionPixelSize(R.dimen.map_rightmenu_imagesize);

		menuWidth = resources.getDimensionPixelSize(R.dimen.map_rightmenu_listsize);

        if (!Tools.isSmartphone(activity.getApplicationContext()))
            leftMenuWidth = resources.getDimensionPixelSize(R.dimen.tablet_mainactivity_menu_width);

		updateRightMenu(false);

		menuBtn.setOnClickListener(clickListener);
		// Handles one menu row. Around-me without a known position only shows a message; otherwise
		// the selection set, the row flags, the adapter and the markers are updated according to
		// the menu mode.
		iconList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// The analytics event is sent before any check, so a refused around-me click is
				// counted too.
				Tracker t = TDApplication.getInstance().getTracker(TDApplication.TrackerName.APP_TRACKER);
				t.send(new HitBuilders.EventBuilder().setCategory("Map menu").setAction("Menu pressed").setLabel(String.valueOf(menuNames.get(position)[0])).build());
				PoiType selected = items.get(position);
				if (PoiType.kPoiAroundMe.equals(selected) && currLocation == null) {
					Tools.traceUI(activity, getString(R.string.around_me_no_gps));

				} else {

					ThumbnailAdapter ta = (ThumbnailAdapter) iconList.getAdapter();
                    // Outside extended mode, picking a type not already shown drops the previous
                    // one, so one type is shown at a time; picking the shown type again changes
                    // nothing there.
                    if (currMenuMode != MenuMode.OpenExtended
                            && !poiTypeShown.contains(selected)){
                        poiTypeShown.clear();
                    }

                    // In Open mode the row flags are cleared before the new row is flagged, so at
                    // most the chosen row is marked.
                    if (currMenuMode == MenuMode.Open){
                        updateMenuSelections(false);
                    }


                    // Around-me is never stored in poiTypeShown, so each around-me click searches
                    // and redraws again.
                    if (!poiTypeShown.contains(selected)) {

						if (!PoiType.kPoiAroundMe.equals(selected)) {
							if (!PoiType.kPoiTypeAll.equals(selected)) {
								poiTypeShown.add(selected);
								Object[] menuUpdated = {menuNames.get(position)[0], true};

								menuNames.set(position, menuUpdated);

								ta.setChangeStatus(currMenuMode == MenuMode.OpenExtended ? menuNames : null);


							} else {
								// All puts every PoiType except around-me and all into the set, so
								// in extended mode a later click on any single type finds it shown
								// and removes it.
								poiTypeShown.clear();
								for (PoiType pt : PoiType.values()) {
									if (!pt.equals(PoiType.kPoiAroundMe)        // remove not valid poi type
											&& !pt.equals(PoiType.kPoiTypeAll)) {
										poiTypeShown.add(pt);

									}
								}
							}
						}
                        // Outside extended mode showPoiType clears the map first; in extended mode
                        // the new type's markers join those already on the map.
                        showPoiType(selected, true);

					} else {
                        // Only extended mode can hide a type. Markers are matched by their stored
                        // data, a poi by its tipoPoi string and the other bean classes by the
                        // PoiType they stand for; they are collected first because removing from
                        // markersInfo while iterating its key set throws
                        // ConcurrentModificationException.
                        if (currMenuMode == MenuMode.OpenExtended){
                            poiTypeShown.remove(selected);
							Object[] menuUpdated = {menuNames.get(position)[0], false};

							menuNames.set(position, menuUpdated);
                            List<Marker> markersToRemove = new ArrayList<Marker>();
                            // remove markers
                            Iterator markerIterator = markersInfo.keySet().iterator();
							while (markerIterator.hasNext()) {
                                Marker marker = (Marker) markerIterator.next();
                                if (markersInfo.get(marker) instanceof AbstractPoi) {
                                    if (  ((AbstractPoi) markersInfo.get(marker)).getTipoPoi().equals(selected.getStringValue()))
                                    markersToRemove.add(marker);
                                } else if (markersInfo.get(marker) instanceof OrariApprodoBean){
                                    if (selected.equals(PoiType.kPoiTypeApprodo))
                                        markersToRemove.add(marker);
                                } else if (markersInfo.get(marker) instanceof TicketPoint){
                                    if (selected.equals(PoiType.kPoiTypeTicketPoint))
                                    markersToRemove.add(marker);
                                } else if (markersInfo.get(marker) instanceof TaxiBoat){
                                    if (selected.equals(PoiType.kPoiTypeTaxiPoint))
                                        markersToRemove.add(marker);
                                } else if (markersInfo.get(marker) instanceof Gondole){
                                    if (selected.equals(PoiType.kPoiTypeGondolePoint))
                                        markersToRemove.add(marker);
                                } else if (markersInfo.get(marker) instanceof GondoleTraghetto){
                                    if (selected.equals(PoiType.kPoiTypeGondoleTraghettoPoint))
                                        markersToRemove.add(marker);
                                }
                            }
                            markerIterator = markersToRemove.iterator();
                            while (markerIterator.hasNext()) {
                                Marker m = (Marker)markerIterator.next();
                                m.remove();
                                markersInfo.remove(m);
                            }
                            markersToRemove.clear();

                            ta.setChangeStatus(currMenuMode == MenuMode.OpenExtended ? menuNames : null);

                        }
                    }

                    // After All, updateMenuSelections sets flags true and the adapter is refreshed
                    // when in extended mode.
                    if (PoiType.kPoiTypeAll.equals(selected)){
                        updateMenuSelections(true);
                        ta.setChangeStatus(currMenuMode == MenuMode.OpenExtended ? menuNames : null);

                    }



				}
			}
		});
	}

	/**
	 * Offline only: configures the MapView, adds the MBTiles base layer from the APK expansion
	 * file, then the marker, user-position and geometry layers, and centres from the tile
	 * metadata. Without the expansion file, dbLayer and the three layers stay unset.
	 */
	private void setupMap() {
        try {
            if (appoffline) {
                // Once per map view: configureContainer sets up each new view, and
                // onActivityCreated finds it set up already.
                if (mapView != null && mapView.getComponents() == null) {
                    Components components = new Components();
                    mapView.setComponents(components);
                    mapView.setRotation(0f); // in degrees
                    mapView.setTilt(90.0f); // 90 is default and means no tilt

                    // optional, but the following ensures smooth scrolling and
                    // better performance
                    mapView.getOptions().setPreloading(true);
                    mapView.getOptions().setSeamlessHorizontalPan(true);
                    mapView.getOptions().setTileFading(true);
                    mapView.getOptions().setKineticPanning(true);
                    mapView.getOptions().setDoubleClickZoomIn(true);
                    mapView.getOptions().setDualClickZoomOut(true);

                    mapView.getOptions().setKineticRotation(false);

                    mapView.setRenderMode(0);

                    mapView.getOptions().setBackgroundPlaneDrawMode(2);

                    mapView.getOptions().setBackgroundPlaneBitmap(UnscaledBitmapLoader.decodeResource(resources, R.drawable.background_plane));
                    mapView.getOptions().setClearColor(Color.WHITE);

                    // configure texture caching
                    mapView.getOptions().setTextureMemoryCacheSize(20 * 1024 * 1024);
                    mapView.getOptions().setCompressedMemoryCacheSize(8 * 1024 * 1024);

                    // define constraints to map
                    mapView.getConstraints().setRotatable(false);
                    // Zoom is held between 13 and 18 and tilt fixed at 90; the bounds are in
                    // EPSG:3857 metres, and createMarkerFromPoi drops markers outside them.
                    mapView.getConstraints().setZoomRange(new Range(13f, 18f));
                    mapView.getConstraints().setTiltRange(new Range(90f, 90f));
                    mapView.getConstraints().setMapBounds(new Bounds(1.36000987976e6, 5.706428529703e6, 1.389053574963e6, 5.674808180992e6));

                    File expansionFile = DataFacade.getInstance().getAPKExpansionFile();
                    if (expansionFile != null && expansionFile.exists()) {
                        // Levels 0 to 18 come from the tile database, and the file's hashCode is
                        // passed as the layer id.
                        dbLayer = new MBTilesMapLayer(new EPSG3857(), 0, 18, expansionFile.hashCode(), expansionFile.getAbsolutePath(), activity);

                        mapView.getLayers().setBaseLayer(dbLayer);
                        // Only label clicks act: a Nutiteq marker's userData is the bean given at
                        // construction, and openPoiDetail opens it when it is an AbstractPoi.
                        mapListener = new MapListener() {

                            @Override
                            public void onSurfaceChanged(GL10 gl, int width, int height) {
                            }

                            @Override
                            public void onMapMoved() {
                            }

                            @Override
                            public void onMapClicked(double x, double y, boolean longClick) {
                                try {
                                    Log.d(TAG, String.format("x: %f y: %f", x, y));
                                    Log.d(TAG, "there are " + markerLayer.getVisibleElements().size() + " visible markers");
                                } catch (Exception ex) {

                                }
                            }

                            @Override
                            public void onLabelClicked(VectorElement item, boolean longClick) {

                                if (item instanceof com.nutiteq.geometry.Marker) {
                                    Object data = ((com.nutiteq.geometry.Marker) item).userData;
                                    openPoiDetail(data);

                                }
                            }

                            @Override
                            public void onDrawFrameBefore3D(GL10 gl, float zoomPow2) {
                            }

                            @Override
                            public void onDrawFrameAfter3D(GL10 gl, float zoomPow2) {
                            }

                            @Override
                            public void onVectorElementClicked(VectorElement element, double x, double y, boolean longClick) {
                            }
                        };

                        mapView.getOptions().setMapListener(mapListener);
                        mapView.startMapping();

                        // add marker layer
                        markerLayer = new MarkerLayer(dbLayer.getProjection());
                        mapView.getLayers().addLayer(markerLayer);

                        userPosLayer = new MarkerLayer(dbLayer.getProjection());
                        mapView.getLayers().addLayer(userPosLayer);

                        // add geometry layer
                        geomLayer = new GeometryLayer(dbLayer.getProjection());
                        mapView.getLayers().addLayer(geomLayer);

                        // center map
                        centerMap();

                    } else {
                        Log.e(getClass().getName(), "Expansion File not ready: " + expansionFile);
                    }

                }
            }
        } catch (IOException e) {
            Log.e(getClass().getName(), e.getLocalizedMessage());
            Log.e(TAG, "Exception", e);
        }
	}

	/**
	 * Offline, poi markers and routes are cleared but the user marker stays. Online, runOnUiThread
	 * runs the clear at once on the UI thread and queues it otherwise, as when called from a
	 * SpinTask callable; any exception is printed and ignored.
	 */
	public void clearMap() {
		try {
            if (appoffline) {
                markerLayer.clear();
                geomLayer.clear();
            }else {
                activity.runOnUiThread(new ClearGoogleMap());
            }
		} catch (Exception ex) {
			ex.printStackTrace();
		}
    }

	/**
	 * Centres from the MBTiles metadata in order of preference: the center entry, then the bounds
	 * entry, then a fixed WGS84 point at zoom 5. clearMap runs first, so recentring also empties
	 * poi markers and routes.
	 */
	public void centerMap() {
		clearMap();
		HashMap<String, String> dbMetaData = dbLayer.getDatabase().getMetadata();
		double xCenter;
		double yCenter;
		String center = dbMetaData.get("center");
		String bounds = dbMetaData.get("bounds");
		if (center != null) { // center: 7.7666016,48.58139,8
			// The center entry is lon,lat,zoom; the position is projected from WGS84 and the
			// stored zoom raised by one, so 8 becomes 9.
			String[] centerParams = center.split(",");
			xCenter = Double.parseDouble(centerParams[0]);
			yCenter = Double.parseDouble(centerParams[1]);
			MapPos centerPos = mapView.getLayers().getBaseLayer().getProjection().fromWgs84(xCenter, yCenter);

			mapView.setFocusPoint(centerPos);
			if (defaultCenter == null)
				defaultCenter = centerPos;
			float zoom = Float.parseFloat(centerParams[2]) + 1;
			mapView.setZoom(zoom);
		} else if (bounds != null) { // bounds: 7.659180,48.573570,7.839110,48.680050
			// Bounds are west,south,east,north; the centre is the mean of each pair and is handed
			// to setFocusPoint as computed, with no projection call.
			String[] boundsParams = bounds.split(",");
			xCenter = (Double.parseDouble(boundsParams[0]) + Double.parseDouble(boundsParams[2])) / 2;
			yCenter = (Double.parseDouble(boundsParams[1]) + Double.parseDouble(boundsParams[3])) / 2;

			if (defaultCenter == null)
				defaultCenter = new MapPos(xCenter, yCenter);

			mapView.setFocusPoint(xCenter, yCenter);
		} else {
			MapPos centerPos = mapView.getLayers().getBaseLayer().getProjection().fromWgs84(26.483230800000037, 42.550218000000044);
			mapView.setFocusPoint(centerPos);
			if (defaultCenter == null)
				defaultCenter = centerPos;
			mapView.setZoom(5);
		}
		Log.d(TAG, "map centered, zoom: " + mapView.getZoom());
	}

	/**
	 * Focuses at zoom 18, the top of the allowed range. On tablets x drops by x divided by the
	 * mapview_centeron_offset resource: with offset 100 and x 1,370,000 the focus x is 1,356,300,
	 * so the target appears right of the view centre.
	 */
	public void centerOn(MapPos mapPos) {
		if (TDApplication.isTablet()) {
			double newX = mapPos.x - (mapPos.x / resources.getInteger(R.integer.mapview_centeron_offset));
			mapPos = new MapPos(newX, mapPos.y, mapPos.z);
		}

		mapView.setFocusPoint(mapPos);
		mapView.setZoom(18);
	}

	public void centerOnMarkers(boolean useOffset) {
		Envelope extent = markerLayer.getDataExtent();
		// Each axis gives zoom = log2(2·π·6378137·pixels / (256·extent)), the level at which the
		// extent fills the view in 256-pixel tiles. With 1000 pixels across 2,000 m:
		// 40,075,017·1000 / 512,000 ≈ 78,271, log2 ≈ 16.26.
		double zoomX = Math.log(2 * Math.PI * 6378137 * mapView.getWidth() / (256 * (extent.maxX - extent.minX))) / Math.log(2);
		double zoomY = Math.log(2 * Math.PI * 6378137 * mapView.getHeight() / (256 * (extent.maxY - extent.minY))) / Math.log(2);
        // The smaller axis wins so both fit, and 0.95 lowers the zoom a little for a margin; 16.26
        // becomes about 15.44.
        double zoom = Math.min(zoomX, zoomY) * 0.95f;

		// Kept just inside the 13 to 18 constraint. A zero-width and zero-height extent gives an
		// infinite zoom and ends at 17.9.
		if (zoom > 18.) {
			zoom = 17.9;
		} else if (zoom < 13) {
			zoom = 13.1;
		}

		mapView.setZoom((float) zoom);
		// The focus is the midpoint of the extent; with useOffset on tablets it shifts like
		// centerOn.
		MapPos centerPoint = new MapPos((extent.maxX + extent.minX) / 2f, (extent.maxY + extent.minY) / 2f);
		if (useOffset && TDApplication.isTablet()) {
			double newX = centerPoint.x - (centerPoint.x / resources.getInteger(R.integer.mapview_centeron_offset));
			centerPoint = new MapPos(newX, centerPoint.y, centerPoint.z);
		}
		mapView.setFocusPoint(centerPoint);

	}

	/**
	 * Draws one poi type inside a SpinTask. A task still running is cancelled and replaced; the
	 * task clears the map unless in extended mode, re-adds the current poi, loads the beans and
	 * adds one marker each. The post-execute callable then warns on an empty around-me result or
	 * fits the offline view.
	 */
	private void showPoiType(final PoiType type, final Boolean centerOn) {

        if (spinTask != null && spinTask.isRunning()) spinTask.cancel(true);
        spinTask = new SpinTask(activity);

        Callable<Boolean> task = new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                try{
                    if (currMenuMode != MenuMode.OpenExtended){
                        clearMap();
                    }
                    if (poi != null) {
                        if (appoffline) {
                            com.nutiteq.geometry.Marker marker = createMarkerFromPoi(poi, false);
                            if (marker != null) {
                                markerLayer.add(marker);
                            }
                        } else {
                            createGoogleMarkerFromPoi(poi, full_alpha);
                        }
                    }
                    List beans;
                    // Around-me reads currLocation. An empty result sets poiListEmpty for the
                    // dialog and doNotFit so the view is not fitted to nothing.
                    if (type == PoiType.kPoiAroundMe) {
                        double mLat = currLocation.getLatitude();
                        double mLng = currLocation.getLongitude();
                        beans = DataFacade.getInstance().poisArrayForAroundMe(mLat, mLng);

                        poiListEmpty = beans.isEmpty();
                        doNotFit = poiListEmpty;

                    } else if (type == PoiType.kPoiTypeApprodo) {
                        // Landing stops keep the current view; the other transport types allow
                        // fitting.
                        beans = getApprodiBeans();
                        doNotFit = true;
                    } else if (type == PoiType.kPoiTypeTicketPoint) {
                        beans = getTicketBeans();
                        doNotFit = false;
                    } else if (type == PoiType.kPoiTypeTaxiPoint) {
                        beans = getTaxiBeans();
                        doNotFit = false;
                    }else if (type == PoiType.kPoiTypeGondolePoint) {
                        beans = getGondoleBeans();
                        doNotFit = false;
                    }else if (type == PoiType.kPoiTypeGondoleTraghettoPoint) {
                        beans = getGondoleTraghettiBeans();
                        doNotFit = false;
                    } else {
                        beans = DataFacade.getInstance().poisArrayForPoiType(type);
                        if (type == PoiType.kPoiTypeAll && allBeans == null){
                            allBeans = beans;
                        }
                        doNotFit = false;
                    }

                    long currtime = System.currentTimeMillis();
                    Log.d(TAG, "Numbers of pois to show: " + beans.size() + " pois");

                    ArrayList<com.nutiteq.geometry.Marker> markers = new ArrayList<com.nutiteq.geometry.Marker>();

                    // collect points
                    for (Object bean : beans) {
                        // Offline, markers go into markerLayer straight from the task; online each
                        // bean becomes a runnable posted to the UI thread, which adds the Google
                        // marker and records it in markersInfo.
                        if (appoffline) {
                            com.nutiteq.geometry.Marker marker = createMarkerFromObject(bean, false);
                            if (marker != null) {
                                markerLayer.add(marker);
                                markers.add(marker);
                            }
                        } else {
                            createGoogleMarkerFromObject(bean);
                        }
                    }
                    Log.i(TAG, "Pois placed on map in " + (System.currentTimeMillis() - currtime) + " ms");
                }
                catch (Exception ex){
                    Log.e("ff", "Errore in Callable: ", ex);
                    return false;
                }
                return true;
            }
        };

        // Reads the flags the task left: poiListEmpty is reset after the dialog so the next call
        // starts clean, and the view is fitted only offline, with centerOn true and doNotFit
        // false.
        spinTask.postExecuteTask = new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {

                if (poiListEmpty) {
                    AlertDialog d = new AlertDialog.Builder(activity)
                            .setTitle(R.string.warning)
                            .setMessage(R.string.around_me_no_results)
                            .setPositiveButton(R.string.ok, null)
                            .create();
                    d.show();
                    poiListEmpty = false;

                } else {
                    if (centerOn && !doNotFit && appoffline) {
                        centerOnMarkers(false);
                    }
                }
                return true;
            }
        };
        spinTask.execute(task);
	}

    /**
     * Each getter loads its list on first use and returns the cached list afterwards; a null
     * result is fetched again on the next call.
     */
    private List getApprodiBeans(){
        if (approdiBeans == null) {
            approdiBeans = DBFacade.getInstance().allApprodi();
        }
        return approdiBeans;
    }
    private List getTicketBeans(){
        if (ticketBeans == null) {
            ticketBeans = DataFacade.getInstance().getTicketPointList();
        }
        return ticketBeans;
    }
    private List getTaxiBeans(){
        if (taxiBeans == null) {
            taxiBeans = DataFacade.getInstance().getTaxiBoatsList();
        }
        return taxiBeans;
    }
    private List getGondoleBeans(){
        if (gondoleBeans == null) {
            gondoleBeans = DataFacade.getInstance().getGondoleList();
        }
        return gondoleBeans;
    }
    private List getGondoleTraghettiBeans(){
        if (gondoleTraghettiBeans == null) {
            gondoleTraghettiBeans = DataFacade.getInstance().getGondoleTraghettoList();
        }
        return gondoleTraghettiBeans;
    }

    /**
     * Draws a given list of pois, optionally highlighting aPoi and tracing a GPX route; a null
     * list does nothing. The task clears the map and adds one marker per poi, skipping any that
     * throws; the post-execute callable then frames them.
     */
    private void showPois(final ArrayList<AbstractPoi> pois, final AbstractPoi aPoi, final String gpxFileName) {
        if (pois != null ) {
            if (spinTask != null && spinTask.isRunning()) spinTask.cancel(true);
            spinTask = new SpinTask(activity);

            Callable<Boolean> task = new Callable<Boolean>() {
                @Override
                public Boolean call() throws Exception {
                    try{
                        clearMap();

                        ArrayList<com.nutiteq.geometry.Marker> markers = new ArrayList<com.nutiteq.geometry.Marker>();

                        // collect points
                        for (AbstractPoi poi : pois) {
                            try {
                                if (appoffline) {
                                    com.nutiteq.geometry.Marker marker = createMarkerFromPoi(poi, false);
                                    if (marker != null) {
                                        markerLayer.add(marker);
                                        markers.add(marker);
                                    }
                                } else {
                                    // Online, aPoi keeps full alpha and the other pois are dimmed
                                    // to medium alpha; equals decides which poi is aPoi.
                                    if (aPoi != null)
                                        createGoogleMarkerFromPoi(poi, aPoi.equals(poi) ? full_alpha : medium_alpha);
                                    else
                                        createGoogleMarkerFromPoi(poi, full_alpha);
                                }

                            } catch (Exception ex) {
                                Log.e(TAG, ex.getLocalizedMessage());
                            }
                        }

                        // loadPathWithFilename draws only when mapView exists, so a route appears
                        // on the offline map only.
                        if (gpxFileName != null && gpxFileName.length() > 0)
                            loadPathWithFilename(gpxFileName);
                    }
                    catch (Exception ex){
                        return false;
                    }
                    return true;
                }
            };

            spinTask.postExecuteTask = new Callable<Boolean>() {
                @Override
                public Boolean call() throws Exception {

                    // Online, the camera fits every marker position in markersInfo, padded by
                    // multiple_pois_padding pixels; those markers come from runnables posted to
                    // the UI thread by the task.
                    if (!appoffline) {
                        LatLngBounds.Builder builder = new LatLngBounds.Builder();
                        for (Marker marker : markersInfo.keySet()) {
                            builder.include(marker.getPosition());
                        }
                        LatLngBounds bounds = builder.build();
                        CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, multiple_pois_padding);
                        mMap.animateCamera(cu);
                    }

                    // Offline with aPoi the view centres on it at zoom 18; offline without one it
                    // fits all markers with the tablet offset. Online mapView is null, so neither
                    // branch runs.
                    if (aPoi != null && mapView != null) {
                        MapPos pos = mapView.getLayers().getBaseLayer().getProjection().fromWgs84(aPoi.getLongitude(), aPoi.getLatitude());
                        centerOn(pos);
                    }else if (appoffline)
                        centerOnMarkers(true);
                    return true;
                }
            };
            spinTask.execute(task);
        }
    }

    /**
     * Offline only: the user layer is cleared and given one new marker at each position update.
     * Online the Google map's own my-location layer, enabled when the map loads, shows the user.
     */
    private void showUserPosition(double lon, double lat) {
        if (appoffline) {
            if (mapView != null) {
                userPosLayer.clear();
                Projection proj = mapView.getLayers().getBaseLayer().getProjection();
                MapPos newLocation = proj.fromWgs84(lon, lat);

                com.nutiteq.geometry.Marker marker = createMarkerForUserPosition(newLocation);

                if (marker != null) {
                    userPosLayer.add(marker);
                }
            }
        }
    }

    /**
     * Shows one poi alone. Offline, the marker is added and centred on when centerOn is set;
     * online the camera animates to it at single_poi_zoom regardless of centerOn. Last, the poi
     * becomes the current one, which is saved and redrawn.
     */
    private void showPoi(AbstractPoi aPoi, Boolean centerOn) {
        clearMap();
        if (appoffline) {
            com.nutiteq.geometry.Marker marker = createMarkerFromPoi(aPoi, centerOn);
            if (marker != null) {
                markerLayer.add(marker);
            }
        } else {
            createGoogleMarkerFromPoi(aPoi, full_alpha);
            mMap.animateCamera(CameraUpdateFactory.newCameraPosition(getGoogleMapCameraPosition(
                Float.parseFloat(String.valueOf(aPoi.getLatitude())),
                Float.parseFloat(String.valueOf(aPoi.getLongitude())),
                    single_poi_zoom)));
        }

        poi = aPoi;
    }

    /**
     * Draws one landing stop and sets poiType as a side effect. Null coordinates become 0, and the
     * icon is the image for the landing poi type. Online the data stored for the marker is the
     * markerLayer field instead of the bean, so an info-window click on it opens nothing.
     */
    private void showApprodo(OrariApprodoBean approdo) {

        poiType = PoiType.kPoiTypeApprodo;
        clearMap();

        String nome = approdo.descrizione;
        String indirizzo = "";
        double lat = 0;
        double lng = 0;

        if (approdo.lat_wgs84 != null)
            lat = approdo.lat_wgs84.doubleValue();
        if (approdo.long_wgs84 != null)
            lng = approdo.long_wgs84.doubleValue();

        int res = Tools.getResId(DataFacade.getInstance().imageNameForPoiType(this.poiType));

        if (appoffline) {

            Bitmap pointMarker = UnscaledBitmapLoader.decodeResource(resources, res);
            float f = TDApplication.isTablet() ? 0.5f : 0.3f;
            MarkerStyle markerStyle = MarkerStyle.builder().setBitmap(pointMarker).setSize(f).setColor(Color.WHITE).build();

            LabelStyle.Builder labelStyle = Tools.getLabelStyle();

            DefaultLabel markerLabel = new DefaultLabel(String.format("%s", nome), null, labelStyle.build());
            MapPos markerLocation = dbLayer.getProjection().fromWgs84(lng, lat);
            markerLayer.add(new com.nutiteq.geometry.Marker(markerLocation, markerLabel, markerStyle, markerLayer));
        } else {
            Runnable addMarker = new AddGoogleMarker(new MarkerOptions()
                    .position(new LatLng(lat, lng))
                    .draggable(false)
                    .title(nome)
                    .snippet(indirizzo)
                    .icon(BitmapDescriptorFactory.fromResource(res)),
                    markerLayer);
            activity.runOnUiThread(addMarker);
        }
    }

    /**
     * Polls setUpGoogleMap once a second on its own thread until mMap is set, then broadcasts
     * kGoogleMapLoaded; LocalBroadcastManager delivers it on the main thread, where the map setup
     * runs. An interrupt ends the poll without a broadcast.
     */
    private class GoggleMapLoaded implements Runnable{

        @Override
        public void run() {

            while (mMap == null) {
                try {
                    setUpGoogleMap();

                    Thread.sleep(1000);
                    Log.d(TAG, "map is NULL.... wait...");
                }catch (InterruptedException ex){
                    Log.e(TAG,"Exception", ex);
                    return;
                }
            }

            Log.d(TAG, "google map loaded successfully.");
            Intent intent = new Intent(kGoogleMapLoaded);
            LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
        }
    }
    /**
     * Clears the map and markersInfo together, so markersInfo only lists markers that are on the
     * map; before the map exists it does nothing.
     */
    private class ClearGoogleMap implements Runnable{

        @Override
        public void run() {
            // Code to be executed in an GUI thread
            if (mMap != null) {
                mMap.clear();
                markersInfo.clear();
                Log.d(TAG,"clear google marks!!!");
            }
        }
    }
    /**
     * Adds one marker on the UI thread and stores its data in markersInfo. Since runnables run in
     * posting order, the first of two markers at the same position is kept and the later one
     * skipped.
     */
    private class AddGoogleMarker implements Runnable{

        private MarkerOptions options;
        private Object additionalData;

        public AddGoogleMarker( MarkerOptions options, Object data){
            this.options = options;
            this.additionalData = data;
        }

        /**
         * Rounds each existing marker's coordinates to seven decimals with DecimalFormat,
         * replacing a decimal comma from the locale with a point, then compares both axes.
         * Latitudes 12.3456781 and 12.3456790 differ by 0.0000009, under 0.000002, so with
         * matching longitudes they count as one place.
         */
        private boolean haveMarkerWithSamePosition(double lat, double lng){
            boolean retVal = false;

            for (Marker marker : markersInfo.keySet()){
                DecimalFormat format = new DecimalFormat("#.#######");
                if (Math.abs(Double.valueOf(format.format(marker.getPosition().latitude).replace(",",".")) - lat) < lat_lng_tollerance &&
                    Math.abs(Double.valueOf(format.format(marker.getPosition().longitude).replace(",",".")) - lng) < lat_lng_tollerance)
                {
                    retVal = true;
                    break;
                }
            }
            return retVal;
        }

        @Override
        public void run() {
            if (mMap != null) {
                Marker marker = null;
                try {
                    if (!haveMarkerWithSamePosition(options.getPosition().latitude, options.getPosition().longitude))
                        marker = mMap.addMarker(options);

                    // marker stays null when the position is taken, so nothing is stored in
                    // markersInfo.
                    if (marker != null) {
                        markersInfo.put(marker, additionalData);
                    }
                } catch (Exception ex) {
                    Log.e(TAG, "Cannot add Google Marker: " + ex.getLocalizedMessage());

                }
            }
        }
    }

    /**
     * Online marker for any bean a menu type can list: artists are skipped, pois go to
     * createGoogleMarkerFromPoi, and the other classes supply name, coordinates and type string.
     * The icon drawn is the bitmap built from the type's colour and mapIcon at full alpha; a type
     * absent from poiTypes leaves obm null and adds no marker.
     */
    private void createGoogleMarkerFromObject(Object bean){

        int res = 0;
        String nome = "";
        String indirizzo = "";
        String tipoPoi = "";
        double lat = 0;
        double lng = 0;

        if (bean instanceof ArtistaJB){
            return;
        } else if (bean instanceof AbstractPoi) {
            createGoogleMarkerFromPoi((AbstractPoi) bean, full_alpha);
            return;
        } else if (bean instanceof OrariApprodoBean){
            OrariApprodoBean approdo = (OrariApprodoBean) bean;
            nome = approdo.descrizione;
            indirizzo = "";
            tipoPoi = PoiType.kPoiTypeApprodo.getStringValue();
            lat = approdo.lat_wgs84.doubleValue();
            lng = approdo.long_wgs84.doubleValue();

        } else if (bean instanceof TicketPoint){
            TicketPoint tp = (TicketPoint) bean;
            nome = tp.title;
            tipoPoi = PoiType.kPoiTypeTicketPoint.getStringValue();
            lat = tp.lat;
            lng = tp.lng;
            res = tp.iconResId;
        } else if (bean instanceof TaxiBoat){
            TaxiBoat tb = (TaxiBoat) bean;
            nome = tb.title;
            tipoPoi = PoiType.kPoiTypeTaxiPoint.getStringValue();
            lat = tb.lat;
            lng = tb.lng;
            res = tb.iconResId;
        }else if (bean instanceof Gondole){
            Gondole gondole = (Gondole) bean;
            nome = gondole.title;
            tipoPoi = PoiType.kPoiTypeGondolePoint.getStringValue();
            lat = gondole.lat;
            lng = gondole.lng;
            res = gondole.iconResId;
        } else if (bean instanceof GondoleTraghetto){
            GondoleTraghetto gondole = (GondoleTraghetto) bean;
            nome = gondole.title;
            tipoPoi = PoiType.kPoiTypeGondoleTraghettoPoint.getStringValue();
            lat = gondole.lat;
            lng = gondole.lng;
            res = gondole.iconResId;
        }

        if (res <= 0) {

            PoiType poiType = PoiType.fromString(tipoPoi);
            String resId = DataFacade.getInstance().imageNameForPoiType(poiType);

            res = Tools.getResId(resId);
        }

        Bitmap obm = null;

        try {
            JSONObject jobj = (JSONObject) DataFacade.getInstance().poiTypes.get(tipoPoi);

            obm = Tools.createPoiBitmap(String.valueOf(jobj.get("color")),
                    String.valueOf(jobj.get("mapIcon")),
                    resources,
                    activity,
                    full_alpha);
        } catch (JSONException e){
            Log.e(TAG,"cannot create poi bitmap for poi " + nome + ": " + e.getLocalizedMessage());
        }

        if (obm != null){

            Runnable addMarker = new AddGoogleMarker(new MarkerOptions()
                    //create marker
                    .position(new LatLng(lat, lng))
                    .draggable(false)
                    .title(nome)
                    .snippet(indirizzo)
                    .icon(BitmapDescriptorFactory.fromBitmap(obm)),
                    bean);

            activity.runOnUiThread(addMarker);
        }
    }

    /**
     * Offline counterpart of createGoogleMarkerFromObject: returns null for artists, delegates
     * pois to createMarkerFromPoi, and otherwise builds a Nutiteq marker carrying the bean as
     * userData, so a label click passes it to openPoiDetail.
     */
    private com.nutiteq.geometry.Marker createMarkerFromObject(Object bean, Boolean centerOn){
        com.nutiteq.geometry.Marker marker = null;

        int res = 0;
        String nome = "";
        String indirizzo = "";
        String tipoPoi = "";
        String imagePath = "";
        double lat = 0;
        double lng = 0;

        if (bean instanceof ArtistaJB){
            return marker;
        } else if (bean instanceof AbstractPoi) {
            marker = createMarkerFromPoi((AbstractPoi) bean, centerOn);
            return marker;

        } else if (bean instanceof OrariApprodoBean){
            OrariApprodoBean approdo = (OrariApprodoBean) bean;
            nome = approdo.descrizione;
            indirizzo = "";
            tipoPoi = PoiType.kPoiTypeApprodo.getStringValue();
            lat = approdo.lat_wgs84.doubleValue();
            lng = approdo.long_wgs84.doubleValue();

        } else if (bean instanceof TicketPoint){
            TicketPoint tp = (TicketPoint) bean;
            nome = tp.title;
            tipoPoi = PoiType.kPoiTypeTicketPoint.getStringValue();
            lat = tp.lat;
            lng = tp.lng;
            res = tp.iconResId;
        } else if (bean instanceof TaxiBoat){
            TaxiBoat tb = (TaxiBoat) bean;
            nome = tb.title;
            tipoPoi = PoiType.kPoiTypeTaxiPoint.getStringValue();
            lat = tb.lat;
            lng = tb.lng;
            res = tb.iconResId;
        }else if (bean instanceof Gondole){
            Gondole gondole = (Gondole) bean;
            nome = gondole.title;
            tipoPoi = PoiType.kPoiTypeGondolePoint.getStringValue();
            lat = gondole.lat;
            lng = gondole.lng;
            res = gondole.iconResId;
        } else if (bean instanceof GondoleTraghetto){
            GondoleTraghetto gondole = (GondoleTraghetto) bean;
            nome = gondole.title;
            tipoPoi = PoiType.kPoiTypeGondoleTraghettoPoint.getStringValue();
            lat = gondole.lat;
            lng = gondole.lng;
            res = gondole.iconResId;
        }

        // Beans without their own icon resource fall back to the default image for their poi type.
        if (res <= 0) {

            PoiType poiType = PoiType.fromString(tipoPoi);
            String resId = DataFacade.getInstance().imageNameForPoiType(poiType);

            res = Tools.getResId(resId);
        }

        Bitmap pointMarker = UnscaledBitmapLoader.decodeResource(
                resources, res);

        // Markers are drawn at 0.3 on tablets and 0.5 on phones.
        float pointSize = TDApplication.isTablet() ? 0.3f : 0.5f;

        MarkerStyle markerStyle = MarkerStyle.builder().setBitmap(pointMarker).setSize(pointSize).setColor(Color.WHITE).build();
        LabelStyle.Builder labelStyle = Tools.getLabelStyle();

        Label markerLabel = null;

        if (imagePath != null && imagePath.length() > 0) {
            labelStyle.setTitleAlign(Paint.Align.LEFT);
            labelStyle.setDescriptionAlign(Paint.Align.LEFT);

            try {
                markerLabel = new ImageLabel(String.format("%s", nome), String.format("%s", indirizzo), imagePath.substring(1), activity.getApplicationContext(), labelStyle.build(), null);
            } catch (Exception e) {
                Log.e(TAG, "Exception", e);
            }
        } else {
            labelStyle.setTitleAlign(Paint.Align.LEFT);
            labelStyle.setDescriptionAlign(Paint.Align.LEFT);
            try {
                markerLabel = new ImageLabel(String.format("%s", nome), String.format("%s", indirizzo), null, null, labelStyle.build(), null);
            } catch (Exception e) {
                Log.e(TAG, "Exception", e);
            }
        }

        // fromWgs84 takes longitude first.
        MapPos l = dbLayer.getProjection().fromWgs84(lng, lat);
        marker = new com.nutiteq.geometry.Marker(l, markerLabel, markerStyle, bean);
        return marker;
    }

    private void createGoogleMarkerForUserPosition(double lon, double lat){
        if (mMap == null){
            Tools.trace("Map is not added!");
        } else {

            Runnable addMarker = new AddGoogleMarker(new MarkerOptions()
                    //create marker
                    .position(new LatLng(lat, lon))
                    .draggable(false)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.user_position)),
                    userPosLayer);
            activity.runOnUiThread(addMarker);
        }



    }

    /**
     * Returns null when the fragment is not added, and showUserPosition then adds nothing. The
     * marker has no label and carries userPosLayer as its data.
     */
    private com.nutiteq.geometry.Marker createMarkerForUserPosition(MapPos newLocation){
        com.nutiteq.geometry.Marker marker = null;
        if (!isAdded()) {
            Tools.trace("Map is not added!");
        } else {

                Bitmap pointMarker = UnscaledBitmapLoader.decodeResource(resources, R.drawable.user_position);
                float f = TDApplication.isTablet() ? 0.3f : 0.5f;
                MarkerStyle markerStyle = MarkerStyle.builder().setBitmap(pointMarker).setSize(f).setColor(Color.WHITE).build();

            marker = new com.nutiteq.geometry.Marker(newLocation, null, markerStyle, userPosLayer);

        }

        return marker;
    }

    /**
     * Posts a Google marker for a poi when the map exists. The icon uses the type's colour and
     * mapIcon at the given alpha, the title is name#address for getInfoWindow to split, and the
     * snippet is the cached path of the first small photo, which the click listener loads. Sets
     * poiType as a side effect.
     */
    private void createGoogleMarkerFromPoi(AbstractPoi aPoi, int alpha) {
        if (aPoi != null && !(aPoi instanceof ArtistaJB) && mMap != null) {
            poiType = PoiType.fromString(aPoi.getTipoPoi());

            String nome = aPoi.getName();
            String indirizzo = aPoi.getIndirizzo();
            String tipoPoi = aPoi.getTipoPoi();
            String imagePath = aPoi.getFoto();
            double lat = aPoi.getLatitude();
            double lng = aPoi.getLongitude();

            String resId = DataFacade.getInstance().imageNameForPoiType(poiType);

            int res = Tools.getResId(resId);

            Bitmap obm = null;

            try {
                JSONObject jobj = (JSONObject) DataFacade.getInstance().poiTypes.get(String.valueOf(poiType.getValue()));

                obm = Tools.createPoiBitmap(String.valueOf(jobj.get("color")),
                                            String.valueOf(jobj.get("mapIcon")),
                                            resources,
                                            activity, alpha);
            } catch (JSONException e){
                Log.e(TAG,"cannot create poi bitmap for poi " + nome + ": " + e.getLocalizedMessage());
            }
            // make sure coordinates are sane
            if (Double.isNaN(lat) || lat == 0 || Double.isNaN(lng) || lng == 0) {

                Log.e(getClass().getName(), "coordinates not valid for: " + nome);
            } else {

                String image = "";

                if (imagePath != null && imagePath.length() > 0) {

                    try {
                        String imageUrl = "";
                        // Only PoiJB and EventoJB carry a photo list; an empty list throws inside
                        // the try, the snippet stays empty, and clicks then show the window
                        // without an image.
                        if (aPoi instanceof PoiJB)
                            imageUrl = ((PoiJB)aPoi).foto.get(0).fotoPiccola;
                        else if (aPoi instanceof EventoJB)
                            imageUrl = ((EventoJB)aPoi).foto.get(0).fotoPiccola;
                        if (!"".equals(imageUrl)) {
                            image = ImageViewHelper.localPathWith(imageUrl, CacheFrom.CacheFromWeb);
                        }

                    } catch (Exception e) {
                        Log.e(TAG, e.getLocalizedMessage());
                        Log.e(TAG, "Exception", e);
                    }
                }
                String title = String.format("%s%s%s", nome, SEPARATOR, indirizzo);

                if (obm != null) {
                    Runnable addMarker = new AddGoogleMarker(new MarkerOptions()
                            //create marker
                            .position(new LatLng(lat, lng))
                            .draggable(false)
                            .title(title)
                            .snippet(image)
                            .icon(BitmapDescriptorFactory.fromBitmap(obm)),
                            aPoi);
                    activity.runOnUiThread(addMarker);
                }
            }

        }

    }

	/**
	 * Offline counterpart of createGoogleMarkerFromPoi: centres first when asked, then builds a
	 * marker styled with the type's icon, an ImageLabel when the poi has a photo and a centred
	 * DefaultLabel otherwise. Returns null for null pois, artists, 0 or NaN coordinates, and
	 * positions on or outside the map bounds.
	 */
	private com.nutiteq.geometry.Marker createMarkerFromPoi(AbstractPoi aPoi, Boolean centerOn) {
		com.nutiteq.geometry.Marker marker = null;
		if (aPoi != null && !(aPoi instanceof ArtistaJB)) {

			if (centerOn) {
				MapPos poiPos = dbLayer.getProjection().fromWgs84(aPoi.getLongitude(), aPoi.getLatitude());
				centerOn(poiPos);
			}
            poiType =  PoiType.fromString(aPoi.getTipoPoi());


			String nome = aPoi.getName();
			String indirizzo = aPoi.getIndirizzo();
			String tipoPoi = aPoi.getTipoPoi();
			String imagePath = aPoi.getFoto();
			double lat = aPoi.getLatitude();
            double lng = aPoi.getLongitude();

            String resId = DataFacade.getInstance().imageNameForPoiType(poiType);

            int res = Tools.getResId(resId);

			Bitmap pointMarker = UnscaledBitmapLoader.decodeResource(
					resources, res);

            float pointSize = TDApplication.isTablet() ? 0.3f : 0.5f;

			MarkerStyle markerStyle = MarkerStyle.builder().setBitmap(pointMarker).setSize(pointSize).setColor(Color.WHITE).build();
			LabelStyle.Builder labelStyle = Tools.getLabelStyle();

			Label markerLabel = null;

			// The label gets imagePath without its first character; events also pass the absolute
			// path of their cached first small photo.
			if (imagePath != null && imagePath.length() > 0) {
				labelStyle.setTitleAlign(Paint.Align.LEFT);
                labelStyle.setDescriptionAlign(Paint.Align.LEFT);

				String assetImage = null;
				try {
					if(aPoi instanceof EventoJB) {
						ArrayList<PoiJB.Photo> fotos = ((EventoJB) aPoi).foto;
						if (fotos != null && !fotos.isEmpty()) {
                            String file = ImageViewHelper.localPathWith(fotos.get(0).fotoPiccola, CacheFrom.CacheFromFotoEventi);
                            // new File(URI) accepts only an absolute file: URI and throws
                            // IllegalArgumentException otherwise; the catch below then leaves the
                            // label null and the marker is built without one.
                            URI uri = URI.create(file);
                            File f = new File(uri);

                            assetImage = f.getAbsolutePath();
						}
					}
					markerLabel = new ImageLabel(String.format("%s", nome), String.format("%s", indirizzo), imagePath.substring(1), activity.getApplicationContext(), labelStyle.build(), assetImage);
				} catch (Exception e) {
					Log.e(TAG, "Exception", e);
				}
			} else {
				labelStyle.setTitleAlign(Paint.Align.CENTER);
				labelStyle.setDescriptionAlign(Paint.Align.CENTER);
				try {

					markerLabel = new DefaultLabel(String.format("%s", nome), String.format("%s", indirizzo), labelStyle.build());
				} catch (Exception e) {
					Log.e(TAG, "Exception", e);
				}
			}

			// make sure coordinates are sane
			if (Double.isNaN(lat) || lat == 0 || Double.isNaN(lng) || lng == 0) {

				Log.e(getClass().getName(), "coordinates not valid for: " + nome);
			} else {
				MapPos l = dbLayer.getProjection().fromWgs84(lng, lat);
				// Only points strictly inside the constraint bounds get a marker; a point exactly
				// on an edge is dropped too.
				Bounds bounds = mapView.getConstraints().getMapBounds();
				// ignore out-of-bounds markers
				if (l.x <= bounds.left || l.x >= bounds.right || l.y <= bounds.bottom || l.y >= bounds.top) {
					Log.e(getClass().getName(), "coordinates out of bounds for: " + nome);
				} else {
					marker = new com.nutiteq.geometry.Marker(l, markerLabel, markerStyle, aPoi);
				}
			}
		}
        return marker;
	}

	/**
	 * Replaces the drawn route with the GPX track at assets/itinerari/<name>: visible elements are
	 * removed, the points are parsed into the base projection and added as one line labelled
	 * Percorso. Nothing is drawn when mapView is null, as it is online.
	 */
	private void loadPathWithFilename(String gpxFileName) {
		try {

			geomLayer.removeAll(geomLayer.getVisibleElements());
		} catch (Exception e) {
			Log.e(TAG, "Exception", e);
		}

        Bitmap.Config conf = Bitmap.Config.ARGB_8888;
        int w = 1;
        int h = 1;
        // The line is textured with a 1×1 bitmap filled with one ARGB colour, and its width is
        // 0.05 times the display density, so density 3 gives 0.15.
        Bitmap lineMarker = Bitmap.createBitmap(w, h, conf);
        Canvas canvas = new Canvas(lineMarker);
        canvas.drawARGB(0x96, 0xcc, 0x99, 0x00);
        LineStyle.Builder lineStyle = new LineStyle.Builder<>();
        float tickness = 0.05f;
        lineStyle.setWidth(resources.getDisplayMetrics().density * tickness);
        lineStyle.setBitmap(lineMarker);
        lineStyle.setPointStyle(null);
        lineStyle.setLineJoinMode(2);

		try {
			if (mapView != null) {
				InputStream gpxStream = activity.getAssets().open("itinerari/" + gpxFileName);
				List<MapPos> paths = GpxParser.getPoints(gpxStream, mapView.getLayers().getBaseLayer().getProjection());
				geomLayer.add(new Line(paths, new DefaultLabel("Percorso"), lineStyle.build(), null));
				Log.d(TAG, String.format("Caricato gpx con nome: %s", gpxFileName));
			}
		} catch (Exception ex) {
			Log.d(TAG, ex.toString());
		}
	}

	/////////////////////////////
	// Location manager listeners
	////////////////////////////
	private TDLocationManagerListener locationListener = new TDLocationManagerListener() {

		@Override
		public void onProviderDisabled(String provider) {
		}

		// Each new position is stored first, so the around-me menu accepts clicks from then on;
		// any exception while logging or drawing is printed and ignored.
		@Override
		public void onLocationChanged(Location newLocation) {
            try {
                currLocation = newLocation;
                Tools.trace("##### my position is: " + currLocation.toString());
                showUserPosition(newLocation.getLongitude(), newLocation.getLatitude());

            }catch (Exception ex){
                ex.printStackTrace();
            }

		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	};

    /**
     * Builds the default camera from float dimen resources. getValue fills the one TypedValue and
     * getFloat copies it out before the next call overwrites it; configureContainer and the
     * camera-change listener both use this position.
     */
    private CameraPosition getGoogleMapCameraPosition(){
        TypedValue typedValue = new TypedValue();

        resources.getValue(R.dimen.city_latitude, typedValue, true);
        float city_latitude = typedValue.getFloat();

        resources.getValue(R.dimen.city_longitude, typedValue, true);
        float city_longitude = typedValue.getFloat();

        resources.getValue(R.dimen.city_zoom, typedValue, true);
        float city_zoom = typedValue.getFloat();

        resources.getValue(R.dimen.city_tilt, typedValue, true);
        float city_tilt = typedValue.getFloat();

        resources.getValue(R.dimen.city_bearing, typedValue, true);
        float city_bearing = typedValue.getFloat();

        CameraPosition retVal = new CameraPosition(new LatLng(city_latitude, city_longitude ), city_zoom, city_tilt, city_bearing);
        return retVal;
    }

    /**
     * Same tilt and bearing as the default camera with a caller-given target and zoom; used to
     * move to a single poi.
     */
    private CameraPosition getGoogleMapCameraPosition(float lat, float lng, float zoom){
        TypedValue typedValue = new TypedValue();

        resources.getValue(R.dimen.city_tilt, typedValue, true);
        float city_tilt = typedValue.getFloat();

        resources.getValue(R.dimen.city_bearing, typedValue, true);
        float city_bearing = typedValue.getFloat();

        CameraPosition retVal = new CameraPosition(new LatLng(lat, lng ), zoom, city_tilt, city_bearing);
        return retVal;
    }
}
