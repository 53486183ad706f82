/*
 * Loads, caches and refreshes the app's point-of-interest data and related lists, and exposes them
 * through one lazily built shared instance. Each list is read from a downloaded file under bundle/
 * in the external cache, or from the bundled assets when no download exists. Building the instance
 * reads saved settings, the language and the asset configs. For apps not flagged offline it then
 * starts an online refresh: a settings request, the POI list download, then one download per
 * config, counted down until the full parse runs on the main looper. parsePois clears the shared
 * pois map and poisByType index, so artists and events must be parsed after it.
 */
package com.quanonia.arteformat.data;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.quanonia.arteformat.R;
import com.quanonia.arteformat.TDApplication;
import com.quanonia.arteformat.beans.ADBean;
import com.quanonia.arteformat.beans.AbstractPoi;
import com.quanonia.arteformat.beans.AbstractPoiPreferiti;
import com.quanonia.arteformat.beans.ArtistaJB;
import com.quanonia.arteformat.beans.ConfigParse;
import com.quanonia.arteformat.beans.DaVedereJB;
import com.quanonia.arteformat.beans.EventoJB;
import com.quanonia.arteformat.beans.ExtraMenus;
import com.quanonia.arteformat.beans.Gondole;
import com.quanonia.arteformat.beans.GondoleTraghetto;
import com.quanonia.arteformat.beans.ItinerarioJB;
import com.quanonia.arteformat.beans.PhotoJB;
import com.quanonia.arteformat.beans.PoiItemJB;
import com.quanonia.arteformat.beans.PoiJB;
import com.quanonia.arteformat.beans.Setting;
import com.quanonia.arteformat.beans.TaxiBoat;
import com.quanonia.arteformat.beans.TicketPoint;
import com.quanonia.arteformat.beans.TimelineJB;
import com.quanonia.arteformat.beans.VaporettoListJB;
import com.quanonia.arteformat.beans.rss.FontiRss;
import com.quanonia.arteformat.beans.rss.News;
import com.quanonia.arteformat.db.DBFacade;
import com.quanonia.arteformat.enums.PoiType;
import com.quanonia.arteformat.enums.UpdateTask;
import com.quanonia.arteformat.fragments.PreferitiMainFragment;
import com.quanonia.arteformat.services.ArteHttpSpiceService;
import com.quanonia.arteformat.utils.Decompress;
import com.quanonia.arteformat.utils.DownloadTask;
import com.quanonia.arteformat.utils.RssCallback;
import com.quanonia.arteformat.utils.Tools;
import com.quanonia.arteformat.utils.UpdateAsyncTask;
import com.google.android.vending.expansion.downloader.Helpers;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.octo.android.robospice.GsonSpringAndroidSpiceService;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.SpiceRequest;
import com.octo.android.robospice.request.listener.RequestListener;
import com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class DataFacade {
    // logger
    private static final String TAG = DataFacade.class.getSimpleName();
    // singleton
    private static DataFacade dataFacade;

    public static final String JSON_VERSION_FIELD = "version";

    /**
     * Name of the main preferences file, opened in the constructor; it holds the saved Setting
     * JSON, the three installed version strings and the favourites with their save times.
     */
    public static final String SHARED_PREFERENCES_KEY = "SHARED_PREFERENCES_KEY";
    /**
     * Action of the local broadcast sent after events are parsed from the downloaded cache file,
     * so listeners can reload their event lists.
     */
    public static final String EVENTI_UPDATED_NOTIFICATION = "EVENTI_UPDATED_NOTIFICATION";

    /**
     * Preference keys under which the installed version of each update kind is stored as text;
     * checkUpdate compares the fetched version against them and saveVersion writes them.
     */
    public static final String EVENTS_VERSION_KEY = "EVENTS_VERSION";
    public static final String BUNDLE_VERSION_KEY = "BUNDLE_VERSION";
    public static final String DB_VERSION_KEY = "DB_VERSION";

    /**
     * Latest versions fetched by checkUpdate or saveVersionAfterFirstInstall. They are static and
     * shared by all callers, and saveVersion persists whatever value is held here, so one of those
     * checks must have run for the same kind before saveVersion is called.
     */
    public static String currentEventiVersion = "";
    public static String currentBundleVersion = "";
    public static String currentDBVersion = "";

    // data models
    private HashMap<String, AbstractPoi> pois;
    /**
     * Index from a POI type string to the POIs of that type. The artist and event sections are the
     * artisti and eventi lists themselves, and a POI with a null tipoPoi gets no section.
     */
    private HashMap<String, List<? extends AbstractPoi>> poisByType;
    private ArrayList<PoiItemJB> vaporetto;
    private ArrayList<ArtistaJB> artisti;
    private ArrayList<EventoJB> eventi;
    private ArrayList<DaVedereJB> daVedere;
    /**
     * Photos keyed by fotoID, filled alongside photos; a repeated fotoID keeps only the last photo
     * in this map while photos keeps every copy.
     */
    private HashMap<String, PhotoJB> cartoline;
    private ArrayList<PhotoJB> photos;
    private ArrayList<GondoleTraghetto> gondoleTraghetto;
    private ArrayList<TaxiBoat> taxiBoats;
    private ArrayList<TicketPoint> ticketPoints;
    private ArrayList<TimelineJB> timeline;
    private ArrayList<ItinerarioJB> itinerari;
    private ArrayList<Gondole> gondole;
    private ExtraMenus extraMenus = null;

    private String rssCss = null;
    public HashMap<String, ArrayList<News>> rssCache = new HashMap<String, ArrayList<News>>();

    // spice
    private SpiceManager gsonManager = new SpiceManager(GsonSpringAndroidSpiceService.class);
    /**
     * gsonManager runs the requests that map JSON straight to beans (settings, extra menus);
     * httpManager runs the file downloads and raw HTTP calls. Both are started in the constructor,
     * before any request is submitted.
     */
    private SpiceManager httpManager = new SpiceManager(ArteHttpSpiceService.class);

    // Main preferiti fragment
    private PreferitiMainFragment preferitiFragment;

    /**
     * Number of downloads still pending in the online refresh; a nonzero value makes
     * parseOnlineDataCallback refuse to start another refresh. Written from request callbacks,
     * hence the synchronized accessors.
     */
    private int tasksCounter = 0;
    private boolean updatingEvents = false;

    /**
     * Server settings, restored from preferences at construction and replaced by each successful
     * settings request; its json_basepath prefixes the POI list URL and every non-rss config
     * download.
     */
    public Setting setting = null;

    // current app language
    public String language = "en";

    // contesto applicativo
    private Context context;
    /**
     * Handler on the main looper: the offline parse and all request submissions are posted here,
     * so they run on the main thread after the posting method has returned.
     */
    private Handler handler;

    // the version checks' response handlers until they have run: the HTTP client holds them
    // weakly, so a garbage collection would drop an answer that is waiting for the main thread
    private final Set<AsyncHttpResponseHandler> versionResponses = Collections.synchronizedSet(new HashSet<AsyncHttpResponseHandler>());

    // shared preferences
    private SharedPreferences sp;

    /**
     * Download list rebuilt by parseConfigs: the POI list entry first, then one entry per arte or
     * tab-bar menu item that has a non-empty URL.
     */
    public ArrayList<ConfigParse> configs;

    /**
     * The order of steps matters: preferences, setting and language must be ready before
     * parseConfigs, which may start the online refresh that reads them, and both managers must be
     * started before that refresh submits its first request.
     */
    public DataFacade() {
        // inizializza il contesto
        this.context = TDApplication.getInstance();
        this.handler = new Handler(this.context.getMainLooper());

        // shared preferences
        this.sp = this.context.getSharedPreferences(SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE);
        // Restores the last saved Setting from its JSON; if reading or parsing throws, the
        // exception is logged and setting stays null until a settings request succeeds.
        try {
            String settingJson = this.sp.getString(SHARED_PREFERENCES_SETTINGS_KEY, "");
            Gson gson = new Gson();
            this.setting = gson.fromJson(settingJson, Setting.class);
        } catch (Exception ex) {
            Log.e(TAG, "Exception during Setting read: ", ex);
        }

        // inizializza la lingua
        this.language = this.context.getString(R.string.lang);
        Log.i(TAG, "language: " + this.language);

        this.pois = new HashMap<String, AbstractPoi>();
        this.poisByType = new HashMap<String, List<? extends AbstractPoi>>();
        this.configs = new ArrayList<>();

        this.httpManager.start(this.context);
        this.gsonManager.start(this.context);

        this.parseConfigs();
    }

    /**
     * Builds the shared instance on first use; that first call therefore reads the config assets
     * and, when the app is not offline, also starts the online refresh.
     */
    public static DataFacade getInstance() {
        // allocazione lazy del singleton
        if (DataFacade.dataFacade == null) {
            // allocazione effettiva
            DataFacade.dataFacade = new DataFacade();
        }

        return DataFacade.dataFacade;
    }

    /**
     * Delivers the extra menus through the callback: the cached object at once when an earlier
     * request succeeded, otherwise a network request whose success fills the cache. A failure
     * reports false with null and leaves the cache empty, so the next call tries the network
     * again.
     */
    public void getExtraMenuCallback(final ResourceCallback callback) {
        if (this.extraMenus != null) {
            if (callback != null) {
                callback.callback(true, this.extraMenus);
            }
        } else {
            SpringAndroidSpiceRequest<ExtraMenus> request = new SpringAndroidSpiceRequest<ExtraMenus>(ExtraMenus.class) {
                @Override
                public ExtraMenus loadDataFromNetwork() throws Exception {
                    // The city id resource is sent as a query value, so the server returns the
                    // menus for this app's city.
                    int cityId = DataFacade.this.context.getResources().getInteger(R.integer.CITTAID);
                    String url = "http://feeds.example/json/extramenu.php?citta=" + String.valueOf(cityId);
                    ExtraMenus response = this.getRestTemplate().getForObject(url, ExtraMenus.class);
                    return response;
                }
            };

            RequestListener<ExtraMenus> listener = new RequestListener<ExtraMenus>() {
                @Override
                public void onRequestSuccess(ExtraMenus responseObject) {
                    Log.i(TAG, "responseObject: " + responseObject);
                    DataFacade.this.extraMenus = responseObject;
                    if (callback != null) {
                        callback.callback(true, responseObject);
                    }
                }

                @Override
                public void onRequestFailure(SpiceException ex) {
                    Log.e(TAG, "exception: " + ex);
                    if (callback != null) {
                        callback.callback(false, null);
                    }
                }
            };

            this.gsonManager.execute(request, listener);
        }
    }

    /**
     * Completa il parse della lista di POI
     */
    private void parsePois() {
        long t1 = System.currentTimeMillis();
        // Reads the POI array from the downloaded cache file or the language asset; null means
        // opening or parsing both failed, and then the existing caches are left untouched.
        PoiJB[] jsonDoc_poi = this.createPoiList();
        // check parsing
        if (jsonDoc_poi != null) {
            Tools.trace("completing parse of pois\npoisCount: #" + jsonDoc_poi.length);

            // update cache
            // pois
            this.pois.clear();
            // poisByType
            this.poisByType.clear();


            // compila la cache dei POI
            for (PoiJB poiJB : jsonDoc_poi) {
                // fill pois
                this.pois.put(poiJB.poiID, poiJB);
                // fill poisByType
                String currTipoPoi = poiJB.tipoPoi;
                // A POI with a null type stays in pois but gets no section, and an empty type is
                // filed under UNCATEGORIZED. A repeated poiID keeps only the last POI in pois,
                // while every copy is still appended to its section list.
                if (currTipoPoi != null) {
                    if (currTipoPoi.length() == 0) {
                        currTipoPoi = "UNCATEGORIZED";
                    }

                    // check and allocate section
                    List<PoiJB> arr = (List<PoiJB>) poisByType.get(currTipoPoi);
                    // Sections are created on first use, so a type with no POIs has no entry, and
                    // poisArrayForPoiType then returns a new empty list for it.
                    if (arr == null) {
                        arr = new ArrayList<PoiJB>();
                        this.poisByType.put(currTipoPoi, arr);
                    }

                    // insert item
                    arr.add(poiJB);
                }
            }

            Log.i(TAG, "Benchmark: parsePois cache built in " + (System.currentTimeMillis() - t1) + " ms");
        } else {
            Log.w("ff", " /!\\ Poi parser has failed!");
        }
    }

    private void parsePhotos() {
        long t2 = System.currentTimeMillis();
        PhotoJB[] jsonDoc_photo = this.createPhotoList();
        // Both collections are replaced before the loop, so after a failed read the getters return
        // empty collections rather than the previous photos.
        this.photos = new ArrayList<PhotoJB>();
        this.cartoline = new HashMap<String, PhotoJB>();

        if (jsonDoc_photo != null) {
            Tools.trace("completing parse of pois\nphotos count: " + jsonDoc_photo.length);

            for (PhotoJB photoItem : jsonDoc_photo) {
                this.cartoline.put(photoItem.fotoID, photoItem);
                this.photos.add(photoItem);
            }

            Log.i(TAG, "Benchmark: parsePhotos built in " + (System.currentTimeMillis() - t2) + " ms");
        } else {
            Log.w("ff", " /!\\ PhotoList parser has failed!");
        }
    }

    private void parseArtists() {
        long t3 = System.currentTimeMillis();
        ArtistaJB[] jsonDoc_artisti = this.createArtistiList();
        this.artisti = new ArrayList<ArtistaJB>();

        if (jsonDoc_artisti != null) {
            Tools.trace("completing parse of artisti\nartisti count: " + jsonDoc_artisti.length);

            // Artists reuse their artistaID as poiID and are tagged with the artists type string,
            // so id lookups, search and type listings treat them like other POIs.
            for (ArtistaJB artistaJB : jsonDoc_artisti) {
                // fix missing poiID
                artistaJB.poiID = artistaJB.artistaID;
                // fix string tipoPoi
                artistaJB.tipoPoi = PoiType.kPoiTypeArtisti.getStringValue();
                this.artisti.add(artistaJB);
                // Artists go into the same pois map after parsePois has filled it; an artistaID
                // equal to an existing poiID replaces that entry.
                this.pois.put(artistaJB.poiID, artistaJB);
            }

            // The section is the artisti list object itself; when the read fails no section is
            // set, and because parsePois cleared the index, the artists type then lists nothing.
            this.poisByType.put(PoiType.kPoiTypeArtisti.getStringValue(), artisti);

            Log.i(TAG, "Benchmark: parseArtists in " + (System.currentTimeMillis() - t3) + " ms");
        } else {
            Log.w("ff", " /!\\ Artisti parser has failed!");
        }
    }

    private void parseDaVedere() {
        long t5 = System.currentTimeMillis();
        // The list is replaced before reading, so a failed read leaves it empty instead of keeping
        // older entries; the same holds for vaporetto, itinerari and timeline below.
        this.daVedere = new ArrayList<DaVedereJB>();

        DaVedereJB[] jsonDoc_daVedere = this.createDaVedereList();
        if (jsonDoc_daVedere != null) {
            Tools.trace("completing parse of da vedere\nda vedere count: " + jsonDoc_daVedere.length);

            for (DaVedereJB daVedereJB : jsonDoc_daVedere) {
                this.daVedere.add(daVedereJB);
            }

            Log.i(TAG, "Benchmark: parseDaVedere built in " + (System.currentTimeMillis() - t5) + " ms");
        }
        else {
            Log.w("ff", " /!\\ DaVedere parser has failed!");
        }
    }

    private void parseVaporetto() {
        long t6 = System.currentTimeMillis();
        VaporettoListJB vaporettoOBj = this.createVaporettoList();
        this.vaporetto = new ArrayList<PoiItemJB>();

        if (vaporettoOBj != null) {
            Tools.trace("completing parse of vaporetto\nvaporetto count: " + vaporettoOBj.tappa.length);

            // Copies the stops from the tappa array of the parsed object, keeping the order they
            // have in the file.
            for (PoiItemJB item : vaporettoOBj.tappa) {
                this.vaporetto.add(item);
            }

            Log.i(TAG, "Benchmark: parseVaporetto built in " + (System.currentTimeMillis() - t6) + " ms");
        } else {
            Log.w("ff", " /!\\ Vaporetto parser has failed!");
        }
    }

    private void parseItinerari() {
        long t7 = System.currentTimeMillis();
        ItinerarioJB[] jsonDoc_itinerari = this.createItinerariList();
        this.itinerari = new ArrayList<ItinerarioJB>();

        if (jsonDoc_itinerari != null) {
            Tools.trace("completing parse of itinerari\nitinerari count: " + jsonDoc_itinerari.length);

            for (ItinerarioJB itinerarioJB : jsonDoc_itinerari) {
                this.itinerari.add(itinerarioJB);
            }

            Log.i(TAG, "Benchmark: parseItinerari built in " + (System.currentTimeMillis() - t7) + " ms");
        } else {
            Log.w("ff", " /!\\ Itinerari parser has failed!");
        }
    }

    private void parseTimeline() {
        long t8 = System.currentTimeMillis();
        this.timeline = new ArrayList<TimelineJB>();

        TimelineJB[] jsonDoc = this.createTimelineList();
        if (jsonDoc != null) {
            Tools.trace("completing parse of timeline\ntimeline count: " + jsonDoc.length);

            for (TimelineJB timelineJB : jsonDoc) {
                this.timeline.add(timelineJB);
            }

            Log.i(TAG, "Benchmark: parseTimeline built in " + (System.currentTimeMillis() - t8) + " ms");
        } else {
            Log.w("ff", " /!\\ Itinerari parser has failed!");
        }

    }

    /**
     * The four CSV-based lists below come only from the assets and are never null after parsing,
     * because their readers return an empty or partial list on error.
     */
    private void parseTicketPoints() {
        long t9 = System.currentTimeMillis();
        this.ticketPoints = this.createTicketPointList();
        Log.i(TAG, "Benchmark: parseTicketPoints built in " + (System.currentTimeMillis() - t9) + " ms");
    }

    private void parseTaxiBoats() {
        long t9 = System.currentTimeMillis();
        this.taxiBoats = this.createTaxiboatList();
        Log.i(TAG, "Benchmark: parseTaxiBoats built in " + (System.currentTimeMillis() - t9) + " ms");
    }

    private void parseGondole() {
        long t9 = System.currentTimeMillis();
        this.gondole = this.createGondoleList();
        Log.i(TAG, "Benchmark: parseTaxiBoats built in " + (System.currentTimeMillis() - t9) + " ms");
    }

    private void parseGondoleTraghetto() {
        long t9 = System.currentTimeMillis();
        this.gondoleTraghetto = this.createGondoleTraghettoList();
        Log.i(TAG, "Benchmark: parseTaxiBoats built in " + (System.currentTimeMillis() - t9) + " ms");
    }

    /**
     * Posts the whole parse to the main looper, so it runs after the caller returns and never
     * overlaps another posted parse. parsePois must come before parseArtists and parseEvents
     * because it clears the maps they add to; the later steps only replace their own lists.
     */
    public void parseOfflineData() {
        // parse on the handler's (main) looper
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                Log.w(TAG, "BEGIN parseOfflineData");
                parsePois();
                parsePhotos();
                parseArtists();
                parseEvents();
                parseDaVedere();
                parseVaporetto();
                parseItinerari();
                parseTimeline();
                parseTicketPoints();
                parseTaxiBoats();
                parseGondoleTraghetto();
                parseGondole();
                Log.w(TAG, "END parseOfflineData");
            }
        });
    }

    /**
     * Asset names under configs/, without the .json suffix, read once by parseConfigs during
     * construction.
     */
    private static String kTabBarConfig = "tabbar-config";
    private static String kArteConfig = "arte-config";
    private static String kInViaggioConfig = "in-viaggio-config";
    private static String kInfoConfig = "info-config";
    private static String kMapSideConfig = "map-side-config";
    private static String kPoiTypes = "poi-types";
    private static String kRSSSConfig = "rss-config";
    private static String kLinee = "linee";

    /**
     * Parsed config assets; each is null when its file is missing or is not valid JSON of the
     * expected kind. linee is searched by getLineaFrom.
     */
    public JSONArray arteMenu;
    public JSONArray tabbarMenu;
    public JSONArray inViaggioMenu;
    public JSONArray infoMenu;
    public JSONArray mapSideMenu;
    public JSONArray rssMenu;
    public JSONArray linee;
    public JSONObject poiTypes;

    /**
     * Loads every config asset, rebuilds configs from the POI list plus the arte and tab-bar menu
     * entries, and finally starts the online refresh unless the APPOFFLINE flag is set.
     */
    private void parseConfigs() {
        this.arteMenu = this.parseJSONFileFromAssetsFolder(this.context, kArteConfig);
        this.tabbarMenu = this.parseJSONFileFromAssetsFolder(this.context, kTabBarConfig);
        this.inViaggioMenu = this.parseJSONFileFromAssetsFolder(this.context, kInViaggioConfig);
        this.infoMenu = this.parseJSONFileFromAssetsFolder(this.context, kInfoConfig);
        this.mapSideMenu = this.parseJSONFileFromAssetsFolder(this.context, kMapSideConfig);
        this.poiTypes = this.parseJSONObjectFileFromAssetsFolder(this.context, kPoiTypes);
        this.rssMenu = this.parseJSONFileFromAssetsFolder(this.context, kRSSSConfig);
        this.linee = this.parseJSONFileFromAssetsFolder(this.context, kLinee);

        ArrayList<ConfigParse> configs = new ArrayList<>();

        // Offline apps use the POI list file name as its path; online ones use the list path
        // followed by the city id, e.g. path resource P and city 7 give P7.
        boolean appoffline = this.context.getResources().getBoolean(R.bool.APPOFFLINE);

        String kPoiListFileName = this.context.getResources().getString(R.string.kPoiListFileName);
        String poiListPath = this.context.getResources().getString(R.string.pathPoiList) + this.context.getResources().getInteger(R.integer.CITTAID);
        ConfigParse poiList = new ConfigParse(kPoiListFileName, appoffline ? kPoiListFileName : poiListPath);
        configs.add(poiList);

        // A menu item becomes a download only when it has an id and a non-empty userInfo.url; an
        // item missing any of them throws JSONException, which is logged and skips only that item.
        for (int i = 0; i < this.arteMenu.length(); i++) {
            try {
                JSONObject obj = this.arteMenu.getJSONObject(i);
                JSONObject userInfo = obj.getJSONObject("userInfo");
                String idString = obj.getString("id");
                String urlString = userInfo.getString("url");
                if (urlString != null && urlString.length() > 0) {
                    ConfigParse configParse = new ConfigParse(idString, urlString);
                    configs.add(configParse);
                }
            } catch (Exception ex) {
                Log.e(TAG, "parseConfigs arteMenu exception: " + ex);
            }
        }

        for (int i = 0; i < this.tabbarMenu.length(); i++) {
            try {
                JSONObject obj = this.tabbarMenu.getJSONObject(i);
                JSONObject userInfo = obj.getJSONObject("userInfo");
                String idString = obj.getString("id");
                String urlString = userInfo.getString("url");
                if (urlString != null && urlString.length() > 0) {
                    ConfigParse configParse = new ConfigParse(idString, urlString);
                    configs.add(configParse);
                }
            } catch (Exception ex) {
                Log.e(TAG, "parseConfigs tabbarMenu exception: " + ex);
            }
        }

        // clear and addAll refill the same list object that other code may already hold, rather
        // than swapping in the local one.
        this.configs.clear();
        this.configs.addAll(configs);

        // Started without a callback, so the outcome of this refresh shows only through the
        // rebuilt caches and the events broadcast.
        if (!appoffline) {
            this.parseOnlineDataCallback(this.gsonManager, null);
        }
    }

    /**
     * Reads configs/<fileName>.json from the assets, joining lines without separators, and parses
     * the text as a JSON array; a missing file or text that is not an array is logged and yields
     * null.
     */
    private JSONArray parseJSONFileFromAssetsFolder(Context context, String fileName) {

        StringBuffer sb = new StringBuffer();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(context.getAssets().open("configs/" + fileName + ".json")));
            String temp;
            while ((temp = reader.readLine()) != null)
                sb.append(temp);
        } catch (IOException e) {
            Log.e(TAG, "Exception", e);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    Log.e(TAG, "Exception", e);
                }
            }
        }

        String myjsonstring = sb.toString();
        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray(myjsonstring);
        } catch (JSONException e) {
            Log.e(TAG, "parseJSONFileFromAssetsFolder exception: " + e);
        }

        return jsonArray;
    }

    /**
     * Same reading as the array version but expects a JSON object at the top level; null on either
     * failure.
     */
    private JSONObject parseJSONObjectFileFromAssetsFolder(Context context, String fileName) {

        StringBuffer sb = new StringBuffer();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(context.getAssets().open("configs/" + fileName + ".json")));
            String temp;
            while ((temp = reader.readLine()) != null)
                sb.append(temp);
        } catch (IOException e) {
            Log.e(TAG, "Exception", e);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    Log.e(TAG, "Exception", e);
                }
            }
        }

        String myjsonstring = sb.toString();
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(myjsonstring);
        } catch (JSONException e) {
            Log.e(TAG, "Exception", e);
        }

        return jsonObject;
    }

    /**
     * Runs the online refresh in three stages chained by callbacks: a settings request, the POI
     * list download, then one download per remaining config. When the last download reports back,
     * parseOfflineData rebuilds every cache and the callback receives true. tasksCounter keeps a
     * second refresh from starting while downloads are pending.
     */
    public void parseOnlineDataCallback(final SpiceManager manager, final ResourceCallback callback) {
        // A nonzero counter means downloads are pending; the caller gets false with a one-entry
        // map naming the reason instead of a second refresh.
        if (this.tasksCounter != 0) {
            Log.i(TAG, "ci sono task gi\u00e0 in corso, impossibile iniziare parse online data. skipping...");
            if (callback != null) {
                callback.callback(false, new HashMap() {
                    {
                        this.put("com.quanonia.arteformat", "already in progress");
                    }
                });
            }
        } else {
            this.updatingEvents = true;

            // first setting
            SpringAndroidSpiceRequest<Setting> request = new SpringAndroidSpiceRequest<Setting>(Setting.class) {
                @Override
                public Setting loadDataFromNetwork() throws Exception {
                    // The settings URL is the resource string followed by the city id, sent as a
                    // POST with no body.
                    String kSettingsUrl = DataFacade.this.context.getResources().getString(R.string.kSettingsUrl);
                    // crea la richiesta
                    kSettingsUrl = kSettingsUrl + String.valueOf(DataFacade.this.context.getResources().getInteger(R.integer.CITTAID));
                    Setting response = this.getRestTemplate().postForObject(kSettingsUrl, null, Setting.class);
                    return response;
                }
            };

            // Request a POI list to refresh cache
            RequestListener<Setting> listener = new RequestListener<Setting>() {
                @Override
                public void onRequestFailure(SpiceException ex) {
                    // Without settings nothing is downloaded: the counter is left as it was and
                    // the callback receives false.
                    Log.e(TAG, "requestSetting exception: " + ex);
                    if (callback != null) {
                        callback.callback(false, null);
                    }
                }

                @Override
                public void onRequestSuccess(Setting responseObject) {
                    Log.i(TAG, "requestSetting responseObject: " + responseObject);

                    // The fresh settings are kept in memory and also saved as JSON, so the next
                    // construction can restore them before any network request.
                    DataFacade.this.setting = responseObject;
                    try {
                        Gson gson = new Gson();
                        String settingJson = gson.toJson(DataFacade.this.setting);
                        DataFacade.this.getSharedPreferences().edit()
                                .putString(SHARED_PREFERENCES_SETTINGS_KEY, settingJson).commit();
                    } catch (Exception ex) {
                        Log.e(TAG, "Exception during save Setting to shared preferences: ", ex);
                    }

                    // initialize the task counter
                    DataFacade.this.setTasksCounter(1);

                    // leggi POI-list.json
                    String pathPoiList = DataFacade.this.context.getResources().getString(R.string.pathPoiList) + DataFacade.this.context.getResources().getInteger(R.integer.CITTAID);
                    // The counter is now 1 for the POI list alone. Its URL joins the settings base
                    // path, the list path with city id and the language, e.g. base B, path P7 and
                    // language en give B/P7&lang=en.
                    String urlString = String.format("%s/%s&lang=%s", DataFacade.this.setting.json_basepath, pathPoiList, DataFacade.this.language);
                    // get the download file
                    File downloadFile = new File(DataFacade.this.context.getExternalCacheDir(), "bundle/" + PoiJB.getFileName(DataFacade.this.context));
                    // This callback runs whether or not the download succeeded: parsePois then
                    // reads whatever file is in the cache, or the asset when there is none.
                    DataFacade.this.downloadJsonDataTo(urlString, "poi-list", downloadFile, new ResourceCallback() {
                        @Override
                        public void callback(boolean success, Object result) {
                            // parse the data in main thread
                            DataFacade.this.parsePois();
                            // start all other downloads
                            int cs = DataFacade.this.configs.size() - 1;
                            DataFacade.this.setTasksCounter(cs);
                            Log.i(TAG, "tasks count: " + cs);
                            for (ConfigParse config : DataFacade.this.configs) {
                                if ("poi-list".equals(config.id)) {
                                    continue; // skip ;)
                                }
                                // partial json path
                                String urlString = config.urlWithLang(DataFacade.this.language);
                                Log.d(TAG, "partial json path: " + urlString);
                                // check if local or remote
                                if (!("rss".equals(config.id))) {
                                    // update urlString value
                                    urlString = String.format("%s/%s", DataFacade.this.setting.json_basepath, urlString);
                                }
                                // get the download file
                                File downloadFile = new File(DataFacade.this.context.getExternalCacheDir(), "bundle/" + config.getFileName(DataFacade.this.context));
                                // Each download, successful or not, lowers the counter by one; the
                                // one that brings it to zero starts the full parse and reports
                                // true, so a failed download still counts as done.
                                DataFacade.this.downloadJsonDataTo(urlString, config.id, downloadFile, new ResourceCallback() {
                                    @Override
                                    public void callback(boolean success, Object result) {
                                        Log.i(TAG, "download of " + config.id + " success: " + success);
                                        int tc = DataFacade.this.getTasksCounter() - 1;
                                        DataFacade.this.setTasksCounter(tc);
                                        Log.w(TAG, "activities remaining: " + tc);

                                        if (tc == 0) {
                                            Log.i(TAG, "download sequence completed successfully");
                                            DataFacade.this.parseOfflineData();
                                            Log.e(TAG, "parse completed");
                                            if (callback != null) {
                                                callback.callback(true, null);
                                            }
                                        }
                                    }
                                });
                            }
                        }
                    });
                }
            };

            // finally execute the request with listener
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    // The settings request is submitted on the main looper, after
                    // parseOnlineDataCallback has returned.
                    manager.execute(request, listener);
                }
            });

        }
    }

    /**
     * The counter is changed from request callbacks as well as from parseOnlineDataCallback, so
     * both accessors lock on this instance.
     */
    private int getTasksCounter() {
        synchronized (this) {
            return this.tasksCounter;
        }
    }

    private void setTasksCounter(int counter) {
        synchronized (this) {
            this.tasksCounter = counter;
        }
    }

    /**
     * Downloads url into downloadFile on httpManager and reports through callback: false with null
     * for a null argument or any download error, otherwise true with the file.
     */
    private void downloadJsonDataTo(final String url, final String cacheId, final File downloadFile, final ResourceCallback callback) {
        if (url == null) {
            Log.e(TAG, "ILLEGAL ARGUMENT: url");
            if (callback != null) {
                callback.callback(false, null);
            }
        } else if (cacheId == null) {
            Log.e(TAG, "ILLEGAL ARGUMENT: cacheId");
            if (callback != null) {
                callback.callback(false, null);
            }
        } else if (downloadFile == null) {
            Log.e(TAG, "ILLEGAL ARGUMENT: downloadFile");
            if (callback != null) {
                callback.callback(false, null);
            }
        } else {

            if (!this.httpManager.isStarted()) {
                Log.i(TAG, "starting http manager");
                this.httpManager.start(this.context);
            }

            SpiceRequest<File> request = new SpiceRequest<File>(File.class) {
                @Override
                public File loadDataFromNetwork() throws Exception {
                    InputStream in = null;
                    FileOutputStream outputStream = null;
                    BufferedReader r = null;

                    try {
                        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                        in = connection.getInputStream();
                        r = new BufferedReader(new InputStreamReader(in));

                        // The connection is opened before the old file is deleted, so a failed
                        // connection leaves the previous cached file in place for the readers.
                        if (downloadFile.exists()) {
                            Log.i(TAG, "writeToCache file already exists: delete");
                            downloadFile.delete();
                        }

                        try {
                            downloadFile.getParentFile().mkdirs();
                        } catch (Exception ex) {
                            Log.e(TAG, "writeToCache mkdirs exception:" + ex);
                        }
                        try {
                            downloadFile.createNewFile();
                            outputStream = new FileOutputStream(downloadFile, false);
                        } catch (Exception e) {
                            Log.e(TAG, "writeToCache exception: " + e);
                        }

                        // Lines are written without their separators, in the platform's default
                        // charset, so the cached file holds the whole response as one line.
                        while (true) {
                            String line = r.readLine();
                            if (line == null) {
                                break;
                            }

                            outputStream.write(line.getBytes());
                        }
                    } catch (Exception ex) {
                        Log.e(TAG, "downloadJsonDataTo exception: " + ex);
                        // Any exception becomes a null result, which the listener reports as a
                        // failure.
                        return null;
                    } finally {
                        if (in != null) {
                            in.close();
                            if (outputStream != null) outputStream.close();
                        }
                    }

                    return downloadFile;
                }
            };

            RequestListener<File> listener = new RequestListener<File>() {
                @Override
                public void onRequestFailure(SpiceException e) {
                    Log.e(TAG, "downloadJsonDataTo exception: " + e);
                    if (callback != null) {
                        callback.callback(false, null);
                    }
                }

                @Override
                public void onRequestSuccess(File responseObject) {
                    Log.i(TAG, "downloadJsonDataTo responseObject: " + responseObject);
                    if (callback != null) {
                        // Success is reported only for a non-null file, so a download that failed
                        // inside the request also reaches the callback as false.
                        callback.callback(responseObject != null, responseObject);
                    }
                }
            };

            // finally execute the request with listener
            this.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Each request is submitted 2000 ms after being posted to the main looper, so
                    // the downloads queued by one loop all start after that delay.
                    Log.i(TAG, "starting execute request " + cacheId);
                    DataFacade.this.httpManager.execute(request, listener);
                }
            }, 2000);
        }
    }

    private void writeToCache(String content, File file) {
        if (file.exists()) {
            file.delete();
        }

        try {
            file.getParentFile().mkdirs();
        } catch (Exception ex) {
            Log.e(TAG, "writeToCache mkdirs exception:" + ex);
        }
        try {
            file.createNewFile();
            FileOutputStream outputStream = new FileOutputStream(file, false);
            outputStream.write(content.getBytes());
            outputStream.close();
        } catch (Exception e) {
            Log.e(TAG, "writeToCache exception: " + e);
        }
    }

    /**
     * Rss
     */
    public FontiRss[] getFontiRss() {
        // Reads the RSS source list from rss/rss-config.json in the assets; any error is logged
        // and yields null.
        FontiRss[] response = null;
        try {
            InputStream source = this.context.getAssets().open("rss/rss-config.json");
            Gson gson = new Gson();
            Reader reader = new InputStreamReader(source);
            response = gson.fromJson(reader, FontiRss[].class);
        } catch (Exception e) {
            Log.e("ff", "Errore", e);
        }

        return response;
    }

    /**
     * Loads rss/rss.css once and caches it; a failed read leaves the cache empty, so the next call
     * tries again. The text is wrapped in a style element for inclusion in HTML.
     */
    public String getRssCss() {
        if (this.rssCss == null) {
            try {
                this.rssCss = Tools.getStringFromInputStream(this.context.getAssets().open("rss/rss.css"));
            } catch (Exception e) {
                Tools.trace("Errore: " + e.getMessage());
            }
        }

        return String.format("<style type=\"text/css\">%s</style>", this.rssCss);
    }

    @Deprecated
    private static String buildJsonData(Context ctx) {
        AssetManager manager = ctx.getAssets();
        String jsonData = "";
        try {
            InputStream file = manager.open("poi.json");
            jsonData = Tools.getStringFromInputStream(file);
            file.close();
        } catch (Exception e) {
            Log.e("ff", "/!\\ IOE on poi.json", e);
        }

        return jsonData;
    }

    /**
     * Photo
     */
    public ArrayList<PhotoJB> getPhotoList() {
        // These getters return the cached lists themselves, not copies, so changes made by a
        // caller alter the cache. Each is null until its parse method has run, and the next parse
        // replaces the list rather than updating it.
        return photos;
    }

    /**
     * Artisti
     */
    public ArrayList<ArtistaJB> getArtistiList() {
        return artisti;
    }

    /**
     * Eventi
     */
    public ArrayList<EventoJB> getEventiList() {
        return eventi;
    }

    /**
     * daVedere
     */
    public ArrayList<DaVedereJB> getDaVedereList() {
        return daVedere;
    }

    /**
     * Vaporetto
     */
    public ArrayList<PoiItemJB> getVaporettoList() {
        return vaporetto;
    }

    /**
     * Itinerari
     */
    public ArrayList<ItinerarioJB> getItinerariList() {
        return itinerari;
    }

    /**
     * TicketPoints
     */
    public ArrayList<TicketPoint> getTicketPointList() {
        return ticketPoints;
    }

    /**
     * TaxiBoats
     */
    public ArrayList<TaxiBoat> getTaxiBoatsList() {
        return taxiBoats;
    }

    /**
     * Gondole
     */
    public ArrayList<Gondole> getGondoleList() {
        return gondole;
    }

    /**
     * GondoleTraghetto
     */
    public ArrayList<GondoleTraghetto> getGondoleTraghettoList() {
        return gondoleTraghetto;
    }

    /**
     * Timeline
     */
    public ArrayList<TimelineJB> getTimelineList() {
        return timeline;
    }

    private void firstInstallIfNeeded() {
        File zipDir = zipCacheDir();
        if (!zipDir.exists()) {
            zipDir.mkdirs();
        }
        File bundleLowCopy = new File(zipCacheDir(), "bundle_low.zip");
        File bundleLowFolder = new File(zipCacheDir(), "200x200");

        if (bundleLowCopy.exists()) {
            bundleLowCopy.delete();
        }
        if (bundleLowFolder.exists()) {
            bundleLowFolder.delete();
        }

        if (!bundleLowCopy.exists()) {
            try {
                InputStream bundleLowStream = this.context.getAssets().open("bundle_low.zip");
                OutputStream bundleOutputStream = new FileOutputStream(bundleLowCopy);
                Tools.copyFile(bundleLowStream, bundleOutputStream);
                bundleOutputStream.flush();
                bundleOutputStream.close();
                bundleLowStream.close();

                Decompress decompress = new Decompress(bundleLowCopy, zipCacheDir());
                decompress.unzip();

                if (!bundleLowFolder.exists()) {
                    Log.e(this.getClass().getName(), "cartella bundle non esiste dopo unzip");
                } else if (!bundleLowFolder.isDirectory()) {
                    Log.e(this.getClass().getName(), "bundle non \u00e8 una Directory dopo unzip");
                } else {
                    Log.d(this.getClass().getName(), "unzip bundle completato");
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Runs a DownloadTask for the activity, always passing en as its argument whatever the current
     * language.
     */
    public void updateFromRemote(Activity activity, boolean showDialog) {
        DownloadTask task = new DownloadTask(activity, showDialog);
        task.execute("en");
    }

    /**
     * Scrive la versione dei file scaricati al primo lancio
     *
     * @param task
     */
    public void saveVersionAfterFirstInstall(final UpdateTask task) {
        // Picks the preference key and version URL for the task; each URL is its resource string
        // followed by the city id.
        String spKey = "";
        String url = "";

        switch (task) {
            case EVENTI:
                spKey = EVENTS_VERSION_KEY;
                url = this.context.getResources().getString(R.string.eventiVersion) + this.context.getResources().getInteger(R.integer.CITTAID);
                break;
            case BUNDLE:
                spKey = BUNDLE_VERSION_KEY;
                url = this.context.getResources().getString(R.string.bundleVersion) + this.context.getResources().getInteger(R.integer.CITTAID);
                break;
            case DB:
                spKey = DB_VERSION_KEY;
                url = this.context.getResources().getString(R.string.bundleVersionDB) + this.context.getResources().getInteger(R.integer.CITTAID);
                break;
            default:
                break;
        }

        AsyncHttpClient client = new AsyncHttpClient();

        final String s = spKey;

        // The handler registers itself in versionResponses as it is built and removes itself in
        // onFinish, which the client calls when the request ends either way.
        client.get(url, new AsyncHttpResponseHandler() {
            {
                versionResponses.add(this);
            }

            @Override
            public void onFinish() {
                versionResponses.remove(this);
            }

            @Override
            public void onSuccess(String response) {
                Tools.trace(" - saveEventVersionAfterFirstInstall: " + response);
                try {
                    // The version is read as a string, falling back to an integer converted to
                    // text when getString throws, e.g. a version of 4 is stored as 4.
                    JSONObject versionObject = new JSONObject(response);
                    String version;
                    try {
                        version = versionObject.getString("version");
                    } catch (JSONException e) {
                        version = versionObject.getInt("version") + "";
                    }
                    // Sets the static current version and also writes it straight to preferences,
                    // so the fetched version counts as installed without asking the user.
                    switch (task) {
                        case EVENTI:
                            currentEventiVersion = version;
                            break;
                        case BUNDLE:
                            currentBundleVersion = version;
                            break;
                        case DB:
                            currentDBVersion = version;
                            break;
                        default:
                            break;
                    }

                    DataFacade.this.getSharedPreferences().edit().putString(s, version).commit();
                    Tools.trace("Saved event version: " + version);
                } catch (Exception e) {
                    Log.e("ff", "Errore: ", e);
                }
            }
        });
    }

    /**
     * Controlla se ci sono aggiornamenti.
     *
     * @param activity : Activity
     */
    public void checkUpdate(final Activity activity, final UpdateTask task, final Handler update, final boolean notifyUpToDate) {
        // The APPOFFLINE flag only produces a log line; the check runs the same way for online
        // apps.
        boolean appoffline = activity.getResources().getBoolean(R.bool.APPOFFLINE);
        if (!appoffline) {
            Log.i(TAG, "this feature is for OFFLINE apps only");
        }

        String spKey = "";
        String url = "";

        switch (task) {
            case EVENTI:
                spKey = EVENTS_VERSION_KEY;
                url = this.context.getResources().getString(R.string.eventiVersion) + this.context.getResources().getInteger(R.integer.CITTAID);
                break;
            case BUNDLE:
                spKey = BUNDLE_VERSION_KEY;
                url = this.context.getResources().getString(R.string.bundleVersion) + this.context.getResources().getInteger(R.integer.CITTAID);
                break;
            case DB:
                spKey = DB_VERSION_KEY;
                url = this.context.getResources().getString(R.string.bundleVersionDB) + this.context.getResources().getInteger(R.integer.CITTAID);
                break;
            default:
                break;
        }

        AsyncHttpClient client = new AsyncHttpClient();

        final String s = spKey;

        client.get(url, new AsyncHttpResponseHandler() {
            {
                versionResponses.add(this);
            }

            @Override
            public void onFinish() {
                versionResponses.remove(this);
            }

            @Override
            public void onSuccess(String response) {
                System.out.println(response);
                try {
                    JSONObject versionObject = new JSONObject(response);
                    String version;
                    try {
                        version = versionObject.getString("version");
                    } catch (JSONException e) {
                        version = versionObject.getInt("version") + "";
                    }
                    // The stored version is compared below as text, with no stored version
                    // counting as different.
                    String currentVersion = DataFacade.this.getSharedPreferences().getString(s, "");
                    int titleResource = 0;
                    int msgResource = 0;
                    int okBtnResource = 0;
                    int noBtnResource = 0;
                    int updatedResource = 0;

                    // The fetched version is kept in the static field before the user decides;
                    // saveVersion, when called later, writes that value to preferences. BUNDLE and
                    // DB share the same dialog texts.
                    switch (task) {
                        case EVENTI:
                            currentEventiVersion = version;
                            titleResource = R.string.alert_dialog_scarica_eventi_title;
                            msgResource = R.string.alert_dialog_scarica_eventi_message;
                            okBtnResource = R.string.alert_dialog_scarica_eventi_positive_button;
                            noBtnResource = R.string.alert_dialog_scarica_eventi_negative_button;
                            updatedResource = R.string.alert_dialog_eventi_uptodate_message;
                            break;
                        case BUNDLE:
                            currentBundleVersion = version;
                            titleResource = R.string.warning;
                            msgResource = R.string.alert_dialog_check_bundle_message;
                            okBtnResource = R.string.alert_dialog_scarica_foto_positive_button;
                            noBtnResource = R.string.alert_dialog_scarica_foto_negative_button;
                            updatedResource = R.string.alert_dialog_bundle_uptodate_message;
                            break;
                        case DB:
                            currentDBVersion = version;
                            titleResource = R.string.warning;
                            msgResource = R.string.alert_dialog_check_bundle_message;
                            okBtnResource = R.string.alert_dialog_scarica_foto_positive_button;
                            noBtnResource = R.string.alert_dialog_scarica_foto_negative_button;
                            updatedResource = R.string.alert_dialog_bundle_uptodate_message;
                            break;
                        default:
                            break;
                    }
                    // Any difference offers the update, e.g. stored 3 and fetched 4 open the
                    // download dialog, while stored 4 and fetched 4 only show the up-to-date
                    // message when notifyUpToDate is set.
                    if (currentVersion.length() == 0 || !currentVersion.contentEquals(version)) {

                        // The task is built before the dialog so the positive button can run it
                        // for this update kind; the negative button only closes the dialog and
                        // leaves the stored version unchanged.
                        final UpdateAsyncTask aTask = new UpdateAsyncTask(activity, true, update);
                        AlertDialog dialog = new AlertDialog.Builder(activity).setTitle(titleResource).setMessage(msgResource)
                                .setPositiveButton(okBtnResource, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        aTask.execute(task);
                                    }
                                }).setNegativeButton(noBtnResource, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                    }
                                }).create();
                        dialog.show();
                    } else {
                        if (notifyUpToDate) {
                            AlertDialog dialog = new AlertDialog.Builder(activity).setTitle(R.string.alert_dialog_uptodate_title)
                                    .setMessage(updatedResource).setPositiveButton("Ok", null).create();
                            dialog.show();
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Restituisce il nome del POI in base al tipo.
     *
     * @return
     */
    public String nameForPoiType(PoiType t) {
        // Looks up the localized name for the type and upper-cases it with the default locale; any
        // type not listed, such as kPoiTypeAll, gives an empty string.
        String ret = "";
        switch (t) {
            case kPoiTypeChiesa:
                ret = context.getString(R.string.kPoiTypeChiesa);
                break;
            case kPoiTypeMusei:
                ret = context.getString(R.string.kPoiTypeMusei);
                break;
            case kPoiTypeMonumenti:
                ret = context.getString(R.string.kPoiTypeMonumenti);
                break;
            case kPoiTypePonti:
                ret = context.getString(R.string.kPoiTypePonti);
                break;
            case kPoiTypeIsoleSestrieri:
                ret = context.getString(R.string.kPoiTypeIsoleSestrieri);
                break;
            case kPoiTypeTeatri:
                ret = context.getString(R.string.kPoiTypeTeatri);
                break;
            case kPoiTypeSpiagge:
                ret = context.getString(R.string.kPoiTypeSpiagge);
                break;
            case kPoiTypeOpere:
                ret = context.getString(R.string.kPoiTypeOpere);
                break;
            case kPoiTypeEventi:
                ret = context.getString(R.string.kPoiTypeEventi);
                break;
            case kPoiTypeArtisti:
                ret = context.getString(R.string.kPoiTypeArtisti);
                break;
            case kPoiTypeApprodo:
                ret = context.getString(R.string.kPoiTypeApprodo);
                break;
            case kPoiTypeRistoranti:
                ret = context.getString(R.string.kPoiTypeRistoranti);
                break;
            case kPoiTypeDrink:
                ret = context.getString(R.string.kPoiTypeDrink);
                break;
            case kPoiTypeShopping:
                ret = context.getString(R.string.kPoiTypeShopping);
                break;
            case kPoiTypeMercati:
                ret = context.getString(R.string.kPoiTypeMercati);
                break;
            case kPoiTypeBiblio:
                ret = context.getString(R.string.kPoiTypeBiblio);
                break;
            case kPoiTypeGalleriaArte:
                ret = context.getString(R.string.kPoiTypeGalleriaArte);
                break;
            case kPoiTypeParco:
                ret = context.getString(R.string.kPoiTypeParco);
                break;
            case kPoiTypeLocale:
                ret = context.getString(R.string.kPoiTypeLocale);
                break;
            case kPoiTypeTeatro:
                ret = context.getString(R.string.kPoiTypeTeatro);
                break;
            default:
                break;
        }

        return ret.toUpperCase();

    }

    /**
     * The app's external cache directory, the same root under which the bundle/ download cache
     * lives.
     */
    public static File zipCacheDir() {
        return TDApplication.getInstance().getExternalCacheDir();
    }

    /**
     * Restituisce la collection di tutti i POI.
     *
     * @return
     */
    public Collection<AbstractPoi> allPois() {
        // A live view of the pois map values: it changes when the caches are rebuilt and has no
        // set order.
        return this.pois.values();
    }

    /**
     * Restituisce un POI a partire dal suo ID.
     *
     * @param id : POI ID.
     * @return
     */
    public AbstractPoi getPoiFromID(String id) {
        // Finds artists and events as well as plain POIs, since their ids share the same map; null
        // for an unknown id.
        return this.pois.get(id);
    }

    /**
     * Restituisce l'array dei POI attorno a te
     *
     * @param mLat
     * @param mLng
     * @return @list
     */
    public List<AbstractPoi> poisArrayForAroundMe(double mLat, double mLng) {
        // Keeps the POIs within 100 m of the given point; Location.distanceBetween puts the
        // distance in metres into results[0], e.g. a POI 80 m away is kept and one 120 m away is
        // not. The same array is reused for every POI.
        List<AbstractPoi> res = new ArrayList<AbstractPoi>();
        List<AbstractPoi> pois = getAllPois();
        float[] results = new float[3];
        for (AbstractPoi pb : pois) {

            Location.distanceBetween(mLat, mLng, pb.getLatitude(), pb.getLongitude(), results);
            if (results[0] <= 100) {
                res.add(pb);
            }
        }
        return res;
    }

    /**
     * Restituisce la lista dei POI corrispondenti a uno specifico POI Type.
     *
     * @param type : tipo di POI
     * @return
     */
    public List<? extends AbstractPoi> poisArrayForPoiType(PoiType type) {
        List<? extends AbstractPoi> res;
        // The all-types case returns a fresh unsorted copy; any other type returns the cached
        // section sorted in place, so the list held in poisByType is itself reordered, or a new
        // empty list for an unknown type.
        if (type.equals(PoiType.kPoiTypeAll)) {
            res = getAllPois();
        } else {
            res = this.poisByType.get(type.getStringValue());
            if (res == null) {
                res = new ArrayList<AbstractPoi>();
            }
            Collections.sort(res);
        }

        return res;
    }

    /**
     * Copies the map values into a new list in the map's iteration order, so callers can sort or
     * change it without touching the cache.
     */
    private List<AbstractPoi> getAllPois() {
        List<AbstractPoi> res = new ArrayList<AbstractPoi>();
        Set<String> keys = this.pois.keySet();
        for (String key : keys) {
            res.add(this.pois.get(key));
        }
        return res;
    }

    /**
     * Turns route items into POIs by looking up each integer poiId as a string and skipping ids
     * not in the cache. It writes the item's ordine onto the shared POI object, so that value
     * stays on the POI for every other holder until another list overwrites it.
     */
    public List<? extends AbstractPoi> poisArrayForPoiItemJBList(List<PoiItemJB> pois) {
        ArrayList<AbstractPoi> result = new ArrayList<AbstractPoi>();

        for (PoiItemJB bean : pois) {
            Integer ordine = bean.ordine;
            AbstractPoi poi = this.getPoiFromID(Integer.toString(bean.poiId));
            if (poi != null) {
                poi.ordine = ordine;
                result.add(poi);
            }
        }

        return result;
    }

    /**
     * Restituisce il nome dell'immagine da utilizzare per index relativo al POI
     * Type.
     */
    public String imageNameForPoiType(PoiType type) {
        return type.getImageName();
    }

    /**
     * Builds an icon name: each slash becomes _barrato, NLN and NMU in any case map to n,
     * otherwise dots become underscores and the text is lower-cased, e.g. 4.1 gives linea_4_1 and
     * 5/ gives linea_5_barrato.
     */
    public String getIconNameFromLineaName(String iconName) {
        if (iconName.contains("/")) {
            iconName = iconName.replaceAll("/", "_barrato");
        }
        String output = "";
        if (iconName.equalsIgnoreCase("NLN") || iconName.equalsIgnoreCase("NMU"))
            output = "n";
        else
            output = iconName.replace('.', '_').toLowerCase();

        return "linea_" + output;
    }

    /**
     * Utilities
     */
    private String getJsonBasePath() {
        // Asset folder for the current language's JSON, e.g. lang en gives json/en/; the readers
        // fall back to it when no downloaded file exists.
        return "json/" + this.context.getString(R.string.lang) + "/";
    }

    private String getDataBasePath() {
        return "data/";
    }

    /**
     * Vaporetto Object
     */
    private VaporettoListJB createVaporettoList() {
        // The JSON readers share one pattern: prefer the file downloaded into bundle/ under the
        // external cache, fall back to the asset copy, and return null if opening or parsing
        // throws.
        VaporettoListJB response = null;
        try {
            InputStream source;
            File f = new File(this.context.getExternalCacheDir(), "bundle/" + VaporettoListJB.getFileName(this.context));
            if (f.exists()) {
                source = new FileInputStream(f);
            } else {
                source = this.context.getAssets().open(getJsonBasePath() + "vaporetto-list.json");
            }
            Gson gson = new Gson();
            Reader reader = new InputStreamReader(source);
            response = gson.fromJson(reader, VaporettoListJB.class);
        } catch (Exception e) {
            Log.e(TAG, "createVaporettoList Exception: " + e.getLocalizedMessage());
        }

        return response;
    }

    private ArtistaJB[] createArtistiList() {
        ArtistaJB[] response = null;
        try {
            InputStream source;
            File f = new File(this.context.getExternalCacheDir(), "bundle/" + ArtistaJB.getFileName(this.context));
            if (f.exists()) {
                source = new FileInputStream(f);
            } else {
                source = this.context.getAssets().open(getJsonBasePath() + "artisti-list.json");
            }
            Gson gson = new Gson();
            Reader reader = new InputStreamReader(source);
            response = gson.fromJson(reader, ArtistaJB[].class);
        } catch (Exception e) {
            Log.e("ff", "Errore", e);
        }

        return response;
    }

    private DaVedereJB[] createDaVedereList() {
        DaVedereJB[] response = null;
        try {
            InputStream source;
            File f = new File(this.context.getExternalCacheDir(), "bundle/" + DaVedereJB.getFileName(this.context));
            if (f.exists()) {
                source = new FileInputStream(f);
            } else {
                source = this.context.getAssets().open(getJsonBasePath() + "da-vedere.json");
            }
            Gson gson = new Gson();
            Reader reader = new InputStreamReader(source);
            response = gson.fromJson(reader, DaVedereJB[].class);
        } catch (Exception e) {
            Log.e("ff", "Errore", e);
        }

        return response;
    }

    private PhotoJB[] createPhotoList() {
        PhotoJB[] response = null;
        try {
            InputStream source;
            File f = new File(this.context.getExternalCacheDir(), "bundle/" + PhotoJB.getFileName(this.context));
            if (f.exists()) {
                source = new FileInputStream(f);
            } else {
                source = this.context.getAssets().open(getJsonBasePath() + "photo-list.json");
            }
            Gson gson = new Gson();
            Reader reader = new InputStreamReader(source);
            response = gson.fromJson(reader, PhotoJB[].class);
        } catch (Exception e) {
            Log.e("ff", "Errore", e);
        }

        return response;
    }

    /**
     * Unlike the other readers this one opens the downloaded file without checking that it exists;
     * a missing file throws, and the catch falls back to the events asset. The update broadcast is
     * sent only when the downloaded file was parsed.
     */
    private EventoJB[] createEventiList() {
        EventoJB[] response = null;
        try {
            File f = new File(this.context.getExternalCacheDir(), "bundle/" + EventoJB.getFileName(this.context));
            InputStream source = new FileInputStream(f);
            Gson gson = new Gson();
            Reader reader = new InputStreamReader(source);
            response = gson.fromJson(reader, EventoJB[].class);

            Intent intent = new Intent(EVENTI_UPDATED_NOTIFICATION);
            LocalBroadcastManager.getInstance(this.context).sendBroadcast(intent);
        } catch (Exception e) {
            Log.e("ff", "Errore", e);
            // last resource: try to load the *** default *** data given with application
            try {
                InputStream source = this.context.getAssets().open(getJsonBasePath() + "eventi-list.json");
                Gson gson = new Gson();
                Reader reader = new InputStreamReader(source);
                response = gson.fromJson(reader, EventoJB[].class);
            } catch (Exception e2) {
                Log.e("ff", "Errore", e);
            }
        }

        return response;
    }

    /**
     * Legge la lista dei POI dalla cache scaricata o, in mancanza, dagli assets
     */
    private PoiJB[] createPoiList() {
        PoiJB[] response = null;
        try {
            InputStream source;
            File f = new File(this.context.getExternalCacheDir(), "bundle/" + PoiJB.getFileName(this.context));
            if (f.exists()) {
                source = new FileInputStream(f);
            }
            else {
                // Here the asset name comes from the same getFileName as the cached file, inside
                // the language folder.
                source = this.context.getAssets().open(getJsonBasePath() + PoiJB.getFileName(this.context));
            }
            Gson gson = new Gson();
            Reader reader = new InputStreamReader(source);
            response = gson.fromJson(reader, PoiJB[].class);
        } catch (Exception e) {
            Log.e("ff", "Errore", e);
        }

        return response;
    }

    private ItinerarioJB[] createItinerariList() {
        ItinerarioJB[] response = null;
        try {
            InputStream source;
            File f = new File(this.context.getExternalCacheDir(), "bundle/" + ItinerarioJB.getFileName(this.context));
            if (f.exists()) {
                source = new FileInputStream(f);
            } else {
                source = this.context.getAssets().open(getJsonBasePath() + ItinerarioJB.getFileName(this.context));
            }
            Gson gson = new Gson();
            Reader reader = new InputStreamReader(source);
            response = gson.fromJson(reader, ItinerarioJB[].class);
        } catch (Exception e) {
            Log.e("ff", "Errore intinerari", e);
        }
        return response;
    }

    private TimelineJB[] createTimelineList() {
        TimelineJB[] response = null;
        try {
            InputStream source;
            File f = new File(this.context.getExternalCacheDir(), "bundle/" + TimelineJB.getFileName(this.context));
            if (f.exists()) {
                source = new FileInputStream(f);
            } else {
                source = this.context.getAssets().open(getJsonBasePath() + TimelineJB.getFileName(this.context));
            }
            Gson gson = new Gson();
            Reader reader = new InputStreamReader(source);
            response = gson.fromJson(reader, TimelineJB[].class);
        } catch (Exception e) {
            Log.e("ff", "Errore", e);
        }
        return response;
    }

    /**
     * Reads the asset CSV line by line as UTF-8; lines that createFromString rejects with null are
     * dropped, and an I/O error keeps the rows read so far.
     */
    private ArrayList<TicketPoint> createTicketPointList() {
        ArrayList<TicketPoint> tpList = new ArrayList<TicketPoint>();
        try {
            InputStream source = this.context.getAssets().open(getDataBasePath() + "ticketpoints.csv");

            BufferedReader br = new BufferedReader(new InputStreamReader(source, "UTF-8"));
            String line;
            while ((line = br.readLine()) != null) {
                TicketPoint tp = TicketPoint.createFromString(line);
                if (tp != null) {
                    tpList.add(tp);
                }
            }

        } catch (IOException e) {
            Log.e("ff", "Error to open ticketpoints.csv resource in Assets folder");
        }

        return tpList;
    }

    private ArrayList<TaxiBoat> createTaxiboatList() {
        ArrayList<TaxiBoat> tbList = new ArrayList<TaxiBoat>();
        try {
            InputStream source = this.context.getAssets().open(getDataBasePath() + "taxiboat.csv");

            BufferedReader br = new BufferedReader(new InputStreamReader(source, "UTF-8"));
            String line;
            while ((line = br.readLine()) != null) {
                TaxiBoat tb = TaxiBoat.createFromString(line);
                if (tb != null) {
                    tbList.add(tb);
                }
            }

        } catch (IOException e) {
            Log.e("ff", "Error to open taxiboat.csv resource in Assets folder");
        }

        return tbList;
    }

    private ArrayList<Gondole> createGondoleList() {
        ArrayList<Gondole> gList = new ArrayList<Gondole>();
        try {
            // Same CSV reading as the ticket points, with the asset name taken from
            // Gondole.fileName under data/.
            InputStream source = this.context.getAssets().open(getDataBasePath() + Gondole.fileName);

            BufferedReader br = new BufferedReader(new InputStreamReader(source, "UTF-8"));
            String line;
            while ((line = br.readLine()) != null) {
                Gondole g = Gondole.createFromString(line);
                if (g != null) {
                    gList.add(g);
                }
            }

        } catch (IOException e) {
            Log.e("ff", "Error to open " + Gondole.fileName + " resource in Assets folder");
        }

        return gList;
    }

    private ArrayList<GondoleTraghetto> createGondoleTraghettoList() {
        ArrayList<GondoleTraghetto> gtList = new ArrayList<GondoleTraghetto>();
        try {
            // Same CSV reading again, with the asset name taken from GondoleTraghetto.fileName
            // under data/.
            InputStream source = this.context.getAssets().open(getDataBasePath() + GondoleTraghetto.fileName);

            BufferedReader br = new BufferedReader(new InputStreamReader(source, "UTF-8"));
            String line;
            while ((line = br.readLine()) != null) {
                GondoleTraghetto gt = GondoleTraghetto.createFromString(line);
                if (gt != null) {
                    gtList.add(gt);
                }
            }

        } catch (IOException e) {
            Log.e("ff", "Error to open " + GondoleTraghetto.fileName + " resource in Assets folder");
        }

        return gtList;
    }

    /**
     * Search Methods
     */
    public List<AbstractPoi> searchPoisWithText(String text) {
        // Splits the text on whitespace into lower-case tokens and keeps a POI only when every
        // token occurs in at least one of its text fields, e.g. san marco needs both words,
        // possibly in different fields. Null or empty text returns an empty list.
        List<AbstractPoi> items = new ArrayList<AbstractPoi>();
        if (text != null && text.length() > 0) {
            String[] tokensRaw = text.split("\\s+");
            List<String> tokens = new ArrayList<String>();
            for (String tokenRaw : tokensRaw) {
                // Leading whitespace makes split produce an empty first token, which this length
                // check discards.
                if (tokenRaw.length() >= 1) {
                    tokens.add(tokenRaw.toLowerCase());
                }
            }
            Collection<AbstractPoi> allItems = this.allPois();

            for (AbstractPoi abstractPoi : allItems) {

                boolean failed = false;
                for (int i = 0; i < tokens.size() && !failed; i++) {
                    String token = tokens.get(i);
                    // Fields are chosen by the POI's class; a POI of any other class never fails a
                    // token and so always appears in the results.
                    if (abstractPoi instanceof PoiJB) {
                        PoiJB poiJB = (PoiJB) abstractPoi;
                        if (!poiJB.nome.toLowerCase().contains(token) && !poiJB.indirizzo.toLowerCase().contains(token) && !poiJB.descrizione.toLowerCase().contains(token)) {
                            failed = true;
                        }
                    } else if (abstractPoi instanceof ArtistaJB) {
                        ArtistaJB artistaJB = (ArtistaJB) abstractPoi;
                        if (!artistaJB.nome.toLowerCase().contains(token) && !artistaJB.cognome.toLowerCase().contains(token) && !artistaJB.alias.toLowerCase().contains(token) && !artistaJB.biografia.toLowerCase().contains(token)) {
                            failed = true;
                        }
                    } else if (abstractPoi instanceof EventoJB) {
                        EventoJB eventoJB = (EventoJB) abstractPoi;
                        if (!eventoJB.nome.toLowerCase().contains(token) && !eventoJB.titolo.toLowerCase().contains(token) && !eventoJB.indirizzo.toLowerCase().contains(token) && !eventoJB.descrizione.toLowerCase().contains(token)) {
                            failed = true;
                        }
                    }
                }
                if (!failed) {
                    items.add(abstractPoi);
                }
            }

            // Results are ordered by the POIs' natural ordering.
            Collections.sort(items);
        }

        return items;
    }

    public SharedPreferences getSharedPreferences() {
        return this.sp;
    }

    /**
     * Preferiti
     */
    public String PREFERITI_KEY = "PREFERIT_KEY";

    /**
     * Favourites are the ids in the PREFERITI_KEY string set; each id is also a long preference
     * holding when it was saved, read with 0 when missing. The wrappers are sorted by their own
     * ordering and then unwrapped; an id no longer in the POI cache gives a null entry.
     */
    public List<AbstractPoi> getPreferiti() {
        List<AbstractPoiPreferiti> preferiti = new ArrayList<AbstractPoiPreferiti>();
        Set<String> items = this.sp.getStringSet(PREFERITI_KEY, null);
        if (items != null) {
            for (String poiId : items) {
                AbstractPoiPreferiti pPoi = new AbstractPoiPreferiti();
                pPoi.abstractPoi = this.getPoiFromID(poiId);
                pPoi.timestamp = this.sp.getLong(poiId, 0);
                preferiti.add(pPoi);
            }
        }
        Collections.sort(preferiti);
        return this.convertAbstractPoiPreferiti(preferiti);
    }

    /**
     * Membership only; no saved set means nothing is a favourite.
     */
    public boolean isAPreferito(String poiId) {
        Set<String> items = this.sp.getStringSet(PREFERITI_KEY, null);
        return items != null && items.contains(poiId);
    }

    /**
     * Adds or removes poiId and returns whether the set changed. The set is copied first because
     * the one from getStringSet must not be modified. The save time is written under the id itself
     * on add and removed on delete; saving an id already present returns false and keeps its
     * original time.
     */
    public boolean updatePreferito(String poiId, boolean save) {
        Set<String> items = new HashSet<String>();
        boolean response;

        Set<String> currItems = this.sp.getStringSet(PREFERITI_KEY, null);
        if (currItems != null) {
            items.addAll(currItems);
        }

        if (save) {
            response = items.add(poiId);
        } else {
            response = items.remove(poiId);
        }

        if (response) {
            SharedPreferences.Editor editor = this.sp.edit();
            editor.putStringSet(PREFERITI_KEY, items);
            if (save) {
                editor.putLong(poiId, System.currentTimeMillis());
            } else {
                editor.remove(poiId);
            }
            editor.commit();
        }

        return response;
    }

    private List<AbstractPoi> convertAbstractPoiPreferiti(List<AbstractPoiPreferiti> preferiti) {
        List<AbstractPoi> pois = new ArrayList<AbstractPoi>();
        for (AbstractPoiPreferiti pPoi : preferiti) {
            pois.add(pPoi.abstractPoi);
        }
        return pois;
    }

    /**
     * Fetches and parses the feed at url on a background thread, then passes the list to callback
     * on the main thread, so callback must not be null. Parser, XML and stream errors are
     * swallowed and give an empty list.
     */
    public void parseXml(String url, final RssCallback callback) {
        AsyncTask<String, Void, List<News>> task = new AsyncTask<String, Void, List<News>>() {
            @Override
            protected List<News> doInBackground(String... urls) {
                List<News> news = new ArrayList<News>();

                try {
                    URL rssUrl = new URL(urls[0]);
                    SAXParserFactory mySAXParserFactory = SAXParserFactory.newInstance();
                    mySAXParserFactory.setNamespaceAware(true);
                    try {
                        // External entities are switched off where the parser supports these
                        // features; a parser that rejects them still parses with its defaults.
                        mySAXParserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                        mySAXParserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                    } catch (Exception e) {
                        // features not supported by this parser
                    }
                    SAXParser mySAXParser = mySAXParserFactory.newSAXParser();
                    XMLReader myXMLReader = mySAXParser.getXMLReader();
                    RSSHandler myRSSHandler = new RSSHandler();
                    myXMLReader.setContentHandler(myRSSHandler);
                    InputSource myInputSource = new InputSource(rssUrl.openStream());
                    myXMLReader.parse(myInputSource);
                    news = myRSSHandler.getFeed();
                } catch (ParserConfigurationException e) {
                } catch (SAXException e) {
                } catch (IOException e) {
                }

                return news;
            }

            @Override
            protected void onPostExecute(List<News> result) {
                callback.onParseCompleted(result);
            }
        };
        task.execute(url);
    }

    /**
     * Per scaricare bundle fotografico una volta sola
     * scriviamo il suo download nelle sharedPreference.
     */
    private SharedPreferences firstDownloadSP;
    /**
     * One-time download flags live in their own preferences file, opened lazily by
     * getFirstDownloadSharedPreferences.
     */
    private final String FIRST_START_SHARED_PREFERENCE = "FIST_START_SHARED_PREFERENCE";
    private final String IS_FOTO_BUNDLE_DOWNLOADED_KEY = "IS_FOTO_BUNDLE_DOWNLOADED_KEY";
    private final String IS_EVENTS_DOWNLOADED_KEY = "IS_EVENTS_DOWNLOADED_KEY";
    private final String IS_DB_DOWNLOADED_KEY = "IS_DB_DOWNLOADED_KEY";

    public SharedPreferences getFirstDownloadSharedPreferences() {
        if (this.firstDownloadSP == null) {
            this.firstDownloadSP = this.context.getSharedPreferences(FIRST_START_SHARED_PREFERENCE, Context.MODE_PRIVATE);
        }
        return this.firstDownloadSP;
    }

    /**
     * Each flag reads false until its setter has run once.
     */
    public boolean isFotoBundledDownloaded() {
        return this.getFirstDownloadSharedPreferences().getBoolean(IS_FOTO_BUNDLE_DOWNLOADED_KEY, false);
    }

    public boolean isEventsDownloaded() {
        return this.getFirstDownloadSharedPreferences().getBoolean(IS_EVENTS_DOWNLOADED_KEY, false);
    }

    public boolean isDBDownloaded() {
        return this.getFirstDownloadSharedPreferences().getBoolean(IS_DB_DOWNLOADED_KEY, false);
    }

    public void setDBBundleDownloaded() {
        SharedPreferences.Editor editor = this.getFirstDownloadSharedPreferences().edit();
        editor.putBoolean(IS_DB_DOWNLOADED_KEY, true);
        editor.commit();
    }

    public void setFotoBundleDownloaded() {
        SharedPreferences.Editor editor = this.getFirstDownloadSharedPreferences().edit();
        editor.putBoolean(IS_FOTO_BUNDLE_DOWNLOADED_KEY, true);
        editor.commit();
    }

    /**
     * Besides setting the flag it re-parses events, so eventi and the shared POI caches reflect
     * the newly downloaded events file.
     */
    public void setEventBundleDownloaded() {
        SharedPreferences.Editor editor = this.getFirstDownloadSharedPreferences().edit();
        editor.putBoolean(IS_EVENTS_DOWNLOADED_KEY, true);
        editor.commit();

        this.parseEvents();
    }

    /**
     * Completa il parse della lista di EVENTI
     */
    private void parseEvents() {
        // Copies titolo into nome and eventoID into poiID, tags each event with the events type
        // and adds it to the shared pois map, so events appear in search and id lookups. The
        // eventi list itself then becomes the events section of poisByType.
        long t4 = System.currentTimeMillis();
        EventoJB[] jsonDoc_eventi = this.createEventiList();
        this.eventi = new ArrayList<EventoJB>();
        // check parsing
        if (jsonDoc_eventi != null) {
            Tools.trace("completing parse of eventi\neventi count: " + jsonDoc_eventi.length);

            // compila la cache degli EVENTI
            for (EventoJB eventoJB : jsonDoc_eventi) {
                // fix missing poiID
                eventoJB.nome = eventoJB.titolo;
                eventoJB.poiID = eventoJB.eventoID;
                // some fixes
                eventoJB.tipoPoi = PoiType.kPoiTypeEventi.getStringValue();

                // fill eventi
                this.eventi.add(eventoJB);
                this.pois.put(eventoJB.poiID, eventoJB);
            }

            // Events are ordered by end date, earliest first, with equal end dates ordered by
            // name; e.g. of two events ending on different days, the earlier one comes first
            // whatever their names.
            Collections.sort(this.eventi, new Comparator<EventoJB>() {
                @Override
                public int compare(EventoJB lhs, EventoJB rhs) {

                    GregorianCalendar dataFine1 = Tools.createDateFromString(lhs.dataFine);
                    GregorianCalendar dataFine2 = Tools.createDateFromString(rhs.dataFine);
                    int res = dataFine1.compareTo(dataFine2);
                    if (res == 0) {
                        res = lhs.getName().compareTo(rhs.getName());
                    }

                    return res;
                }
            });

            // fill poisByType
            this.poisByType.put(PoiType.kPoiTypeEventi.getStringValue(), this.eventi);

            Tools.trace("Benchmark: eventi built in " + (System.currentTimeMillis() - t4) + " ms");
            Tools.trace(">> now pois.size is: #" + this.pois.size());
        } else {
            Log.w("ff", " /!\\ Eventi parser has failed!");
        }
    }

    /**
     * Apk expansion files (OBB)
     */
    public static final String EXP_PATH = "/Android/obb/com.quanonia.arteformat/";
    public static final String SHARED_PREFERENCES_SETTINGS_KEY = "SHARED_PREFERENCES_SETTINGS_KEY";

    /**
     * Controlla se esiste l'APK Expansion file (obb) nel device.
     *
     * @return
     */
    public File getAPKExpansionFile() {
        // Returns the main expansion file for the version in obb_exp_version when external storage
        // is mounted and the file exists under EXP_PATH there, otherwise null.
        File result = null;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File root = Environment.getExternalStorageDirectory();
            int expansionVersion = this.context.getResources().getInteger(R.integer.obb_exp_version);
            File file = new File(root, EXP_PATH + Helpers.getExpansionAPKFileName(this.context, true, expansionVersion));
            if (file.exists()) {
                result = file;
            }
        }

        return result;
    }

	/* Save version */

    /**
     * Salva la versione dell'aggiornamento in Shared Preferences.
     *
     * @param currentTask : UpdateTask
     */
    public void saveVersion(UpdateTask currentTask) {
        // Marks the update kind as downloaded and stores its last fetched version. The flag is
        // committed at once in the first-download preferences, while the version reaches the main
        // preferences only on the final commit; for EVENTI the flag setter also re-parses events.
        SharedPreferences.Editor editor = this.getSharedPreferences().edit();

        switch (currentTask) {
            case EVENTI:
                this.setEventBundleDownloaded();
                editor.putString(EVENTS_VERSION_KEY, currentEventiVersion);

                break;
            case BUNDLE:
                this.setFotoBundleDownloaded();
                editor.putString(BUNDLE_VERSION_KEY, currentBundleVersion);

                break;
            case DB:
                this.setDBBundleDownloaded();
                editor.putString(DB_VERSION_KEY, currentDBVersion);

                break;
            default:
                break;
        }
        editor.commit();
    }

    private static final boolean DEBUG_POST_REQUESTS = true;
    private static final boolean DEBUG_POST_RESPONSES = true;

    /**
     * Posts postData form-encoded to a fixed endpoint on httpManager and passes the response body
     * to callback; a null postData fails at once without a request.
     */
    public void postDeviceId(final List<NameValuePair> postData, final ResourceCallback callback) {
        if (postData == null) {
            Log.e(TAG, "ILLEGAL ARGUMENT: postData");
            callback.callback(false, null);
        } else {

            SpiceRequest<String> request = new SpiceRequest<String>(String.class) {
                @Override
                public String loadDataFromNetwork() throws Exception {

                    HttpClient httpclient = new DefaultHttpClient();
                    HttpPost httppost = new HttpPost("http://feeds.example/push/gettoken.php");
                    // Add your data
                    httppost.setEntity(new UrlEncodedFormEntity(postData));
                    // Execute HTTP Post Request
                    HttpResponse response = httpclient.execute(httppost);
                    String ret = EntityUtils.toString(response.getEntity());

                    return ret;
                }
            };

            RequestListener<String> listener = new RequestListener<String>() {
                @Override
                public void onRequestFailure(SpiceException ex) {
                    Log.e(TAG, "postDeviceId exception: ", ex);
                    if (callback != null) {
                        callback.callback(false, null);
                    }
                }

                @Override
                public void onRequestSuccess(String responseObject) {
                    Log.i(TAG, "postDeviceId responseObject: " + responseObject);
                    if (callback != null) {
                        callback.callback(true, responseObject);
                    }
                }
            };

            this.httpManager.execute(request, listener);
        }
    }

    /**
     * Fetches url and maps the body to an ADBean; an empty body still counts as success, so the
     * callback can receive true with null.
     */
    public void getADCallback(final String url, final ResourceCallback callback) {
        if (url == null || url.length() == 0) {
            Log.e(TAG, "ILLEGAL ARGUMENT: url");
            if (callback != null) {
                callback.callback(false, null);
            }
        } else {
            SpiceRequest<ADBean> request = new SpiceRequest<ADBean>(ADBean.class) {
                @Override
                public ADBean loadDataFromNetwork() throws Exception {
                    HttpClient httpclient = new DefaultHttpClient();
                    HttpGet httpGet = new HttpGet(url);

                    // Execute HTTP Get Request
                    HttpResponse response = httpclient.execute(httpGet);
                    String ret = EntityUtils.toString(response.getEntity());

                    ADBean bean = null;
                    if (ret != null && ret.length() != 0) {
                        Gson gson = new Gson();
                        bean = gson.fromJson(ret, ADBean.class);
                    }

                    return bean;
                }
            };

            RequestListener<ADBean> listener = new RequestListener<ADBean>() {
                @Override
                public void onRequestSuccess(ADBean responseObject) {
                    Log.i(TAG, "getADCallback responseObject: " + responseObject);
                    if (callback != null) {
                        callback.callback(true, responseObject);
                    }
                }

                @Override
                public void onRequestFailure(SpiceException ex) {
                    Log.e(TAG, "getADCallback exception: ", ex);
                    if (callback != null) {
                        callback.callback(false, null);
                    }
                }
            };

            this.httpManager.execute(request, listener);
        }
    }

    /**
     * Parses the stored DB version as an integer, 0 when none is stored; a stored value that is
     * not a whole number throws NumberFormatException.
     */
    public Integer getVersionDBInstalled() {
        return Integer.parseInt(this.getSharedPreferences().getString(DB_VERSION_KEY, "0"));
    }

    /**
     * Converts each entry of the linee config to an approdi object and returns the first whose
     * linea matches name ignoring case, or null; entries that cannot be read are skipped.
     */
    public DBFacade.AnteprimaElencoApprodi getLineaFrom(String name) {
        for (int i = 0; i < linee.length(); i++) {
            try {
                Gson gson = new Gson();
                DBFacade.AnteprimaElencoApprodi approdi = gson.fromJson(this.linee.get(i).toString(), DBFacade.AnteprimaElencoApprodi.class);
                if (approdi.linea.equalsIgnoreCase(name)) {
                    return approdi;
                }
            } catch (JSONException e) {
            }
        }
        return null;
    }
}
