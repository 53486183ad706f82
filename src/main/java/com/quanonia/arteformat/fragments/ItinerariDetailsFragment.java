/*
 * Shows the details of one itinerary and its stages, switching between a main screen and three
 * tabs inside the same container. Taps on the icon bar go through clickListener, which sets
 * currStatus and calls updateLayout. updateLayout clears the container and builds one of three
 * tabs: an HTML description, a horizontal gallery of stage cards that flip in 3D, or a map. On the
 * map, setupMap creates the tile and overlay layers, showItinerarioTappePoi places and frames the
 * stage markers, and loadPathWithFilename draws the GPX route. On tablets the map tab is hidden,
 * and the stage POIs and route file name go out as local broadcasts instead. Location updates run
 * between onResume and onStop and move the user marker when a map exists.
 */
package com.quanonia.arteformat.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanonia.arteformat.R;
import com.quanonia.arteformat.TDApplication;
import com.quanonia.arteformat.adapters.ThumbnailAdapter;
import com.quanonia.arteformat.beans.AbstractPoi;
import com.quanonia.arteformat.beans.ArtistaJB;
import com.quanonia.arteformat.beans.EventoJB;
import com.quanonia.arteformat.beans.ItinerarioJB;
import com.quanonia.arteformat.beans.ItinerarioJB.TappeItinerario;
import com.quanonia.arteformat.beans.PoiJB;
import com.quanonia.arteformat.callout.ImageLabel;
import com.quanonia.arteformat.data.DataFacade;
import com.quanonia.arteformat.enums.InCittaMainMenuType;
import com.quanonia.arteformat.enums.PoiType;
import com.quanonia.arteformat.utils.FontManager;
import com.quanonia.arteformat.utils.GpxParser;
import com.quanonia.arteformat.utils.HSPagerListener;
import com.quanonia.arteformat.utils.ImageViewHelper;
import com.quanonia.arteformat.utils.MyHScrollView;
import com.quanonia.arteformat.utils.TDLocationManager;
import com.quanonia.arteformat.utils.TDLocationManagerListener;
import com.quanonia.arteformat.utils.Tools;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nutiteq.MapView;
import com.nutiteq.components.Bounds;
import com.nutiteq.components.Components;
import com.nutiteq.components.Envelope;
import com.nutiteq.components.MapPos;
import com.nutiteq.components.Range;
import com.nutiteq.geometry.Line;
import com.nutiteq.geometry.Marker;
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
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only the itinerary is written to the saved bundle. currStatus lives in the instance, so a
 * rebuilt view returns to the last tab, while a fragment created again from saved state starts on
 * the main screen.
 */
public class ItinerariDetailsFragment extends AbstractContainerFragment {
   
   /**
    * The same key is read from the arguments and from the saved state, and its value must be a
    * serializable ItinerarioJB.
    */
   public static final String SELECTED_ITINERARIO_KEY = "SELECTED_ITINERARIO_KEY";
   
   /**
    * Selectors for the screen that configureContainer and updateLayout build; they are instance
    * constants with package visibility.
    */
   final int STATUS_MAIN = 0, STATUS_DESCRIPTION = 1, STATUS_GALLERY = 2, STATUS_MAP = 3;
   
   /**
    * Written only by clickListener just before updateLayout, and read again by configureContainer
    * when the container is rebuilt.
    */
   private int currStatus = STATUS_MAIN;

   private ItinerarioJB itinerario;

   /**
    * View.inflate with a parent returns that parent, so this holds root itself and findViewById
    * searches the whole container.
    */
   private View currView;

   private DataFacade df;

   private TextView lbl;
   private Context ctx;
   private ImageView backgroundImageView;
   /**
    * Repointed on every layout change, because clickListener tells the icons apart by comparing
    * references.
    */
   private View descriptionIcon, tappeIcon, mapIcon;

   /**
    * tappe, image, imageBack and descriptions are parallel arrays indexed by stage position; only
    * the gallery branch of updateLayout fills them.
    */
   private ItinerarioJB.TappeItinerario[] tappe;

   private RelativeLayout[] image, imageBack;

   /**
    * Index of the card whose back is showing, or -1 when none is; updateLayout resets it because
    * the old cards are discarded.
    */
   private int currentFlippedView;

   private View[] descriptions;

   private DisplayMetrics dm;

   private HorizontalScrollView horizontalScrollView;

   private MapView mapView;
   private MBTilesMapLayer dbLayer;
   private GeometryLayer geomLayer;
   private ArrayList<Marker> markers;
   private MarkerLayer markerLayer;
   private MarkerLayer userPosLayer;

   private MapListener mapListener;

   private View rightMenu;

   private View menuBtn;
  
   private ListView iconList;

   /** Stato iniziale del menu laterale */
   private boolean isOpen = true;

   /**
    * These stay -1 until initializeFragmentMap reads the screen width and the menu dimensions that
    * updateRightMenu uses for its positions.
    */
   private int displayWidth = -1;

   private int iconWidth = -1;

   private int menuWidth = -1;

   /**
    * Shared location source; onResume registers the listener and onStop removes it, so position
    * updates arrive only while the fragment is started.
    */
   private TDLocationManager manager;

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // A saved bundle takes precedence over the arguments, so a recreated fragment keeps the
      // itinerary it showed before.
      if(savedInstanceState!=null) {
         itinerario = (ItinerarioJB) savedInstanceState.getSerializable(SELECTED_ITINERARIO_KEY);
      } else {
         Bundle b = getArguments();
         if(b!=null) {
            itinerario = (ItinerarioJB) b.getSerializable(SELECTED_ITINERARIO_KEY);
         }
      }
      ctx=getActivity().getApplicationContext();
      df = DataFacade.getInstance();
      dm = ctx.getResources().getDisplayMetrics();
      
        manager = TDLocationManager.getInstance(getActivity());
   }


   @Override
   public void onStop() {
      manager.removeListener(locationListener);
      manager.pauseUpdatingLocation();
      super.onStop();
   }

   @Override
   public void onDestroyView() {
      // the map started by the map tab stops with the view; the tab starts it again
      if (mapView != null) {
         mapView.stopMapping();
      }
      super.onDestroyView();
   }

   @Override
   public void onResume() {
      manager.addListener(locationListener);
      manager.resumeUpdatingLocation();
      super.onResume();
   }


   /**
    * Stores only the itinerary under the same key that onCreate reads back.
    */
   @Override
   public void onSaveInstanceState(Bundle outState) {
      super.onSaveInstanceState(outState);
      outState.putSerializable(SELECTED_ITINERARIO_KEY, itinerario);
   }
   
   /**
    * Always inflates the main layout first; for any other status, updateLayout then removes it and
    * builds that tab, so returning to the fragment lands on the last tab.
    */
   @Override
   protected void configureContainer() {
      currView = View.inflate(getActivity().getApplicationContext(), R.layout.component_itinerari_details_main, root);
      if(currStatus==STATUS_DESCRIPTION) {
         updateLayout(R.layout.component_itinerari_details_description);
      } else if(currStatus==STATUS_GALLERY) {
         updateLayout(R.layout.component_itinerari_details_gallery);
      } else if(currStatus==STATUS_MAP) {
         updateLayout(R.layout.component_itinerari_details_map);
      } else {
         FontManager fm = FontManager.getInstance(getActivity().getApplicationContext());
         
         lbl = (TextView) currView.findViewById(R.id.iLbl);
         lbl.setTypeface(fm.getTypeFace(FontManager.FontType.LATO_BOLD));
         lbl.setText(getString(R.string.itinerari_details_laStoria).toUpperCase());
         
         lbl = (TextView) currView.findViewById(R.id.tLbl);
         lbl.setTypeface(fm.getTypeFace(FontManager.FontType.LATO_BOLD));
         lbl.setText(getString(R.string.itinerari_details_tappe).toUpperCase());

         lbl = (TextView) currView.findViewById(R.id.mLbl);
         // The map label and icon appear only on smartphones, so the map tab can be reached only
         // there.
         if ( Tools.isSmartphone(ctx)) {
            lbl.setTypeface(fm.getTypeFace(FontManager.FontType.LATO_BOLD));
            lbl.setText(getString(R.string.itinerari_details_mappa).toUpperCase());
         } else {
            lbl.setVisibility(View.GONE);
         }

         
         descriptionIcon = currView.findViewById(R.id.iImg);
         tappeIcon = currView.findViewById(R.id.tImg);
         mapIcon = currView.findViewById(R.id.mImg);
         descriptionIcon.setOnClickListener(clickListener);
         tappeIcon.setOnClickListener(clickListener);
         if ( Tools.isSmartphone(ctx)) {
            mapIcon.setOnClickListener(clickListener);
         } else {
            mapIcon.setVisibility(View.GONE);
         }

         try {
            backgroundImageView = (ImageView) currView.findViewById(R.id.image);
            // Cover choice: non-smartphones get the iPad cover, wide phones the 720 cover, others
            // the 640 cover. A missing or empty photo array throws, and the catch shows the
            // placeholder.
            ImageViewHelper.displayImage(!Tools.isSmartphone(ctx) ? 
                  itinerario.foto[0].fotoCoverIpad : 
                     isWide() ? itinerario.foto[0].fotoCover720 : itinerario.foto[0].fotoCover640,backgroundImageView);
         } catch (Exception e) {
            backgroundImageView.setImageResource(R.drawable.placeholder_itinerari_cover);
         }
         
         
      }
      // On tablets each configure broadcasts one POI per stage, in stage order, plus the name
      // "<itinerarioID>.gpx". That is the same name loadPathWithFilename opens under
      // assets/itinerari on phones.
      if(TDApplication.isTablet()) {
         String gpxFilename = itinerario.itinerarioID + ".gpx";
         ArrayList<AbstractPoi> pois = new ArrayList<AbstractPoi>();
         for (TappeItinerario tappa : itinerario.tappeItinerario) {
           AbstractPoi poi = df.getPoiFromID(tappa.tappaPoiID);
           pois.add(poi);
         }
         Intent intent = new Intent("kMapPoisNotification");
         intent.putExtra("pois", pois);
         intent.putExtra("gpxfile", gpxFilename);
         LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
      }
   }

   /**
    * Wide means a smartphone more than 320 dp across. For example, 1080 px at density 3 is 360 dp
    * and counts as wide, while 480 px at density 1.5 is exactly 320 dp and does not.
    * Non-smartphones always get false.
    */
   private boolean isWide() {
      return Tools.isSmartphone(getActivity().getApplicationContext()) && ( dm.widthPixels * 1.0f / dm.density ) > 320 ; 
   }
   
   @Override
   protected View inflateLayoutIntoNavbar(ViewGroup navBarContainer) {
      return View.inflate(getActivity().getApplicationContext(), R.layout.component_navbar_sections, navBarContainer);
   }

   /**
    * The title comes from a fixed entry of the main menu array, drawn white over a black header
    * with a red line; the back icon is swapped only when the back button is an ImageView.
    */
   @Override
   protected void configureNavBar() {
      sectionTitle = (TextView) navBar.findViewById(R.id.title);
      setSectionTitle(getResources().getStringArray(R.array.arte_main_menu)[5]);
      sectionTitle.setTextColor(getResources().getColor(android.R.color.white));

      if (backButton instanceof ImageView) {
         ((ImageView) backButton).setImageResource(R.drawable.header_back_negative);
      }

      setLineColor(R.color.red);
      setHeaderBackground(R.color.black);
   }

   
   /**
    * Callers must set currStatus first, because the switch below decides what to build from it.
    * Each call replaces the whole container and rewires the icon bar of the new layout.
    */
   private void updateLayout(int newResID) {
      // a map shown before stops rendering; STATUS_MAP starts a new one below
      if (mapView != null) {
         mapView.stopMapping();
      }
      root.removeAllViews(); // toglie la main che nel caso rimuove tutto
      currentFlippedView=-1;
      currView = View.inflate(getActivity().getApplicationContext(), newResID, root);
      View iconBar = currView.findViewById(R.id.iconbar);
      // The icons are repointed at the new layout's icons because clickListener matches clicks
      // by identity with these fields.
      descriptionIcon = iconBar.findViewById(R.id.iImg);
      tappeIcon = iconBar.findViewById(R.id.tImg);
      mapIcon = iconBar.findViewById(R.id.mImg);
      descriptionIcon.setOnClickListener(clickListener);
      tappeIcon.setOnClickListener(clickListener);
      if ( Tools.isSmartphone(ctx)) {
         mapIcon.setOnClickListener(clickListener);
      } else {
         mapIcon.setVisibility(View.GONE);
      }

      
      // The banner also uses isWide, so tablets, which are never wide, get the 640 header image.
      if(currStatus==STATUS_GALLERY || currStatus==STATUS_DESCRIPTION) {
         ImageView banner = (ImageView)currView.findViewById(R.id.banner);
         ImageViewHelper.displayImage(
                  isWide() ? 
                        itinerario.foto[0].fotoTestatina720 : itinerario.foto[0].fotoTestatina640, banner);
      }
      
      switch(currStatus) {
      case STATUS_DESCRIPTION:
         TextView descriptionTextView = (TextView)currView.findViewById(R.id.descrizione);
         if(itinerario.descrizione != null) {
            descriptionTextView.setText(Html.fromHtml(itinerario.descrizione));
         }
         break;
      case STATUS_GALLERY:
         LinearLayout ll = (LinearLayout)currView.findViewById(R.id.container);
         
          // Phones use the full screen width; other devices use a 320 dp column converted to
          // pixels, for example 640 px at density 2.
          int deviceWidth = Tools.isSmartphone(ctx)?
          getResources().getDisplayMetrics().widthPixels:
          (int) (320 * getResources().getDisplayMetrics().density);
          
         int itemWidth = (int) getResources().getDimension(R.dimen.timeline_item_width);
         
         // Half the leftover width is padded before the first card and after the last one, so both
         // end cards can scroll to the centre. For example, 1080 px wide with 600 px cards gives
         // 240 px on each side.
         int space = (deviceWidth - itemWidth)/2;
         View headSpacer = new View(getActivity().getApplicationContext());
         headSpacer.setLayoutParams(new LayoutParams(space, LayoutParams.MATCH_PARENT));
         ll.addView(headSpacer);
         
         horizontalScrollView = (HorizontalScrollView) currView.findViewById(R.id.horizontalScrollView);
         ((MyHScrollView)horizontalScrollView).setHSPagerListener(new HSPagerListener(deviceWidth, itemWidth, space) {
            @Override
            public void action(int position) {
               if(currentFlippedView>-1 && position!=currentFlippedView) {
                  flipView(currentFlippedView);
                  currentFlippedView = -1;
               }
               
            }
         });
         
         // The arrays are sized to the stage count and rebuilt each time the gallery opens, with
         // one card per stage in order.
         tappe = itinerario.tappeItinerario;
         image = new RelativeLayout[tappe.length];
         imageBack = new RelativeLayout[tappe.length];
         descriptions = new View[tappe.length];
         
         // Each card's front shows the title and image, and its back shows the title and the HTML
         // description. The front, the back and the text all share clickListener, which finds the
         // card index by reference.
         for(int i = 0; i < tappe.length; i++) {
            final TappeItinerario tappa = tappe[i];
            View item = View.inflate(getActivity().getApplicationContext(), R.layout.component_imageflip3d, null);
            item.setLayoutParams(new LayoutParams(itemWidth, LayoutParams.MATCH_PARENT));
            ImageView currImage = (ImageView) item.findViewById(R.id.image);
            
            image[i] = (RelativeLayout)item.findViewById(R.id.imageFront);
            image[i].setOnClickListener(clickListener);
            TextView txt = (TextView)item.findViewById(R.id.frontTitleTextView);
            txt.setText(tappa.titolo);
            
            imageBack[i] = (RelativeLayout)item.findViewById(R.id.imageBack);
            imageBack[i].setOnClickListener(clickListener);
            
            TextView txt1 = (TextView)item.findViewById(R.id.title);
            txt1.setText(tappa.titolo);
            
            TextView txt2 = (TextView)item.findViewById(R.id.description);
            txt2.setText(Html.fromHtml(tappa.descrizione));
            descriptions[i] = txt2;
            descriptions[i].setOnClickListener(clickListener);

            // Only the first photo of a stage is shown. A load failure shows the placeholder
            // through the loader option, and an exception here sets it directly.
            if ( null != tappa.foto && tappa.foto.length > 0 ) {
               try {
                  String imageUrl = ImageViewHelper.localPathWith(tappa.foto[0].fotoGrande);
                  DisplayImageOptions options =
                     new DisplayImageOptions.Builder().cacheInMemory(true)
                        .showImageOnFail(R.drawable.placeholder_500x500)
                        .build();
                  ImageViewHelper.displayImage(imageUrl, currImage, options);
               } catch (Exception e) {
                  Log.e("ff", "Errore in ItinerariDetailFragment: ",e);
                  currImage.setImageResource(R.drawable.placeholder_500x500);
               }
            }

            // The stage's POI is cast to PoiJB. The type logo and its tap, which opens
            // DetailFragment as a stage of the red section, are set up only when a POI is found.
            final PoiJB poi = (PoiJB) df.getPoiFromID(tappa.tappaPoiID);
            
            if ( null != poi ) {
               PoiType type = PoiType.fromString(poi.tipoPoi);
               
               ImageView logoImageView = (ImageView) item.findViewById(R.id.logoImageView);
               logoImageView.setImageResource(type.getItinerariIconResID());
               logoImageView.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                        DetailFragment f = new DetailFragment();
                        Bundle b = new Bundle();
                        
                        String sectionLabel = getString(R.string.incitta_accordion_header_opere).toUpperCase(); 
                        b.putString("SECTION_TITLE_KEY", sectionLabel);
                        b.putInt("COLOR_RESID_KEY",R.color.red);
                        b.putBoolean("IS_TAPPA_KEY", true);
                        b.putSerializable("POI_KEY", poi);
                        f.setArguments(b);
                        openNextFragment(f);
                  }
               });
            }   
            ll.addView(item);
         }   
         
         View footSpacer = new View(getActivity().getApplicationContext());
         footSpacer.setLayoutParams(new LayoutParams(space, LayoutParams.MATCH_PARENT));
         ll.addView(footSpacer);
         
         break;
         
      // The order matters. initializeFragmentMap finds mapView and creates the markers list,
      // setupMap creates the layers, and only then can the stage markers and the route be added.
      case STATUS_MAP:
         initializeFragmentMap();
         setupMap();
         String gpxFilename = itinerario.itinerarioID + ".gpx";
         showItinerarioTappePoi();
         loadPathWithFilename(gpxFilename);
        break;

      }
   }

   /**
    * Whichever side is showing turns from 0 to 90 degrees in 250 ms while accelerating. When that
    * ends it is hidden, and the other side turns from -90 to 0 in 250 ms while decelerating, so a
    * flip takes 500 ms. A hidden front means the back is showing, so the flip goes towards the
    * front.
    */
   private void flipView(int i) {
      final View visible;
      final View invisible;
      
      if(image[i].getVisibility()==View.GONE) {
         visible = imageBack[i];
         invisible = image[i];
         frontViewShown(visible, i);
      } else {
         visible = image[i];
         invisible = imageBack[i];
         backViewShown(visible, i);
      }

      ObjectAnimator visToInvis = ObjectAnimator.ofFloat(visible, "rotationY", 0f, 90f);
      visToInvis.setDuration(250);
      visToInvis.setInterpolator(accelerator);
      final ObjectAnimator invisToVis = ObjectAnimator.ofFloat(invisible, "rotationY", -90f, 0f);
      invisToVis.setDuration(250);
      invisToVis.setInterpolator(decelerator);

      visToInvis.addListener(new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator anim) {
            visible.setVisibility(View.GONE);
            // The other side becomes visible just as its rotation begins at -90 degrees, edge-on,
            // so it does not appear flat before turning.
            invisToVis.start();
            invisible.setVisibility(View.VISIBLE);
        }
     });
      visToInvis.start();
   }
   
   /**
    * Called at the start of a flip back to the front; it currently does nothing.
    */
   private void frontViewShown(View frontView, int i) {

   }

   /**
    * On tablets only, turning a card to its back broadcasts that stage's POI after 1000 ms, posted
    * on the main looper, by which time the 500 ms flip has finished. A stage without a POI is only
    * logged.
    */
   private void backViewShown(View backView, int i) {
      if(TDApplication.isTablet()) {
         TappeItinerario tappa = tappe[i];
         final AbstractPoi poi = DataFacade.getInstance().getPoiFromID(tappa.tappaPoiID);
       
         if(poi!=null) {
            Handler handler = new Handler(getActivity().getMainLooper());
            handler.postDelayed(new Runnable(){

               @Override
               public void run() {
                  Intent intent = new Intent("kMapPoiNotification");
                  intent.putExtra("poi",poi);
                  // ctx is the application's, which stays when this screen has been left meanwhile
                  LocalBroadcastManager.getInstance(ctx).sendBroadcast(intent);
               }
                 
              }, 1000);
            
         } else {
            Log.e(TAG, "poi not found with poiId: "+tappa.tappaPoiID);
         }
      }
   }

   /**
    * Builds the side menu of POI types and places it without animation. It must run on the map
    * layout, because it looks up the map, menu and button views inside currView.
    */
   private void initializeFragmentMap() {

      markers = new ArrayList<>();
      mapView = (MapView) currView.findViewById(R.id.mapView);

      rightMenu = currView.findViewById(R.id.rightMenu);
      rightMenu.setVisibility(View.GONE);

      menuBtn = currView.findViewById(R.id.btn);
      
      iconList = (ListView) rightMenu.findViewById(R.id.iconList);
      
      // inizio logica caricamento elenco poitypes
      List<Bitmap> menuBitmaps = new ArrayList<Bitmap>();
      
      // items holds, for each PoiType in values() order, the resource id found from that type's
      // image name.
      int[] items = new int[PoiType.values().length];
      for (int i = 0; i < PoiType.values().length; i++) {
         String res = PoiType.values()[i].getImageName();
         items[i] = Tools.getResId(res);
         try {
            // Types and bitmaps stay aligned by index: a type without its colour or icon gets no
            // bitmap, in its place.
            JSONObject jobj = (JSONObject) DataFacade.getInstance().poiTypes.get(String.valueOf(PoiType.values()[i].getValue()));
            menuBitmaps.add(i,Tools.createPoiBitmap(String.valueOf(jobj.get("color")),String.valueOf(jobj.get("mapIcon")), getResources(), getActivity(),MappaMainFragment.full_alpha));
         } catch (JSONException e) {
            Log.e(TAG,"Exception",e);
            menuBitmaps.add(i, null);
         }
      }
     
      // The adapter gets the type icons, the icon size dimension and the coloured bitmaps, matched
      // by position.
      iconList.setAdapter(new ThumbnailAdapter(items, R.dimen.map_rightmenu_iconsize, menuBitmaps, null));


      // These sizes must be read before updateRightMenu, which computes the menu's x from them.
      displayWidth = getResources().getDisplayMetrics().widthPixels;
      iconWidth = getResources().getDimensionPixelSize(R.dimen.map_rightmenu_imagesize);
      menuWidth = getResources().getDimensionPixelSize(R.dimen.map_rightmenu_listsize);

      // The flag still holds its value from the previous call. On the first map setup it starts
      // true, so the menu is placed with only the icon strip on screen.
      updateRightMenu(false);

      menuBtn.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            updateRightMenu(true);
         }
      });

   }

   /**
    * Configures a flat map that cannot rotate: tilt is fixed at 90, rotation is 0 and not allowed,
    * and zoom is limited to 13 through 18, the same range centerOnMarkers clamps to. Tiles come
    * from the expansion MBTiles file. Without that file no layer is created and the map stays
    * empty.
    */
   private void setupMap() {
      try {
         Components components = new Components();
         mapView.setComponents(components);
         mapView.setRotation(0);
         mapView.setTilt(90);
         
         mapView.getOptions().setPreloading(true);
         mapView.getOptions().setSeamlessHorizontalPan(true);
         mapView.getOptions().setTileFading(true);
         mapView.getOptions().setKineticPanning(true);
         mapView.getOptions().setDoubleClickZoomIn(true);
         mapView.getOptions().setDualClickZoomOut(true);

         mapView.getOptions().setKineticRotation(false);

         mapView.setRenderMode(0);
         mapView.getOptions().setBackgroundPlaneDrawMode(2);
         mapView.getOptions().setBackgroundPlaneBitmap(UnscaledBitmapLoader.decodeResource(getResources(), R.drawable.background_plane));
         mapView.getOptions().setClearColor(Color.WHITE);
         // The texture cache gets 20 × 1024 × 1024 = 20,971,520 bytes, and the compressed cache
         // gets 8 MiB.
         mapView.getOptions().setTextureMemoryCacheSize(20 * 1024 * 1024);
         mapView.getOptions().setCompressedMemoryCacheSize(8 * 1024 * 1024);
         
         mapView.getConstraints().setRotatable(false);
         mapView.getConstraints().setZoomRange(new Range(13.0f, 18.0f));
         mapView.getConstraints().setTiltRange(new Range(90.0f, 90.0f));
         
         // Panning is held inside these fixed projected coordinates.
         mapView.getConstraints().setMapBounds(new Bounds(1368821.331121, 5701404.770095, 1379932.478468, 5681791.945508));

         File expansionFile = DataFacade.getInstance().getAPKExpansionFile();
         
         if ((expansionFile != null) && expansionFile.exists()) {
            dbLayer = new MBTilesMapLayer(new EPSG3857(), 0, 18, expansionFile.hashCode(), expansionFile.getAbsolutePath(), getActivity());
            // Set the map base layer
            mapView.getLayers().setBaseLayer(dbLayer);
            
            // Only clicks do anything: a map click is logged, and a label click opens a detail
            // screen for the marker's POI.
            mapListener = new MapListener() {

               @Override
               public void onSurfaceChanged(GL10 gl, int arg1, int arg2) {
               }
               
               @Override
               public void onMapMoved() {
               }
               
               @Override
               public void onMapClicked(double x, double y, boolean longClick) {
                  Log.d(getClass().getName(), String.format("x: %f y: %f", x, y));
               }
               
               @Override
               public void onDrawFrameBefore3D(GL10 gl, float arg1) {
               }
               
               @Override
               public void onDrawFrameAfter3D(GL10 gl, float arg1) {
               }

               @Override
               public void onVectorElementClicked(VectorElement item, double x, double y, boolean longClick) {
               }

               // Acts only for a Marker whose userData is an AbstractPoi.
               @Override
               public void onLabelClicked(VectorElement item, boolean longClick) {
                  if(item instanceof Marker) {
                     Object data = ((Marker) item).userData;
                     if (data instanceof AbstractPoi) {
                        PreferitiDetailFragment fragment = new PreferitiDetailFragment();
                        Bundle b = new Bundle();

                        // Defaults are an empty title and the vaporetto colour. Events use entry 0
                        // with ochre, and artists use entry 6 with red.
                        String title = "";
                        int colorId = R.color.vaporetto;

                        if (data instanceof PoiJB) {
                           String tipoPoi = ((PoiJB) data).tipoPoi;
                           List<PoiType> pt = PoiType.allFromString(tipoPoi);
                           InCittaMainMenuType menuItem = InCittaMainMenuType.fromPoiType(pt);
                           // The title comes from the in-city menu entry at the menu type's
                           // ordinal. If this throws, for a null menu type or an index beyond the
                           // array, it falls back to the name of the first POI type, or stays
                           // empty when there is none. The colour keeps its default if it cannot
                           // be read.
                           try {
                              title = getResources().getStringArray(R.array.incitta_main_menu)[menuItem.ordinal()]; 
                           } catch (Exception e) {

                              if (!pt.isEmpty()) {
                                 title = DataFacade.getInstance().nameForPoiType(pt.get(0));
                              } 

                           }
                           try {
                              colorId = menuItem.getColorResID();
                           } catch (Exception e) {
                           }


                        } else if (data instanceof EventoJB) { 
                           title = getResources().getStringArray(R.array.arte_main_menu)[0];
                           colorId = R.color.ocra;
                        } else if (data instanceof ArtistaJB) {
                           title = getResources().getStringArray(R.array.arte_main_menu)[6];
                           colorId = R.color.red;
                        }

                        b.putInt("COLOR_RESID_KEY",colorId);
                        b.putString("SECTION_TITLE_KEY", title);
                        
                        AbstractPoi currPoi = (AbstractPoi) data;
                        
                        // Only a PoiJB goes into the bundle; events and artists pass just a title
                        // and a colour.
                        if  (currPoi instanceof PoiJB) {
                           b.putSerializable("POI_KEY", (PoiJB) currPoi);
                        }

                        fragment.setArguments(b);
                        openNextFragment(fragment);
                        Tools.trace(" >>> " + ((AbstractPoi) data).getName());
                     }
                  }
               }
            };
            
            mapView.getOptions().setMapListener(mapListener);

            // Start mapping
            mapView.startMapping();

            // All three overlays use the base layer's projection, so positions converted with
            // fromWgs84 line up with the tiles.
            markerLayer = new MarkerLayer(dbLayer.getProjection());
            mapView.getLayers().addLayer(markerLayer);
            
            userPosLayer = new MarkerLayer(dbLayer.getProjection());
            mapView.getLayers().addLayer(userPosLayer);


           geomLayer = new GeometryLayer(dbLayer.getProjection());
            mapView.getLayers().addLayer(geomLayer);
         } else {
            Log.e(getClass().getName(), "Expansion File not ready: " + expansionFile);
         }
      } catch (IOException e) {
         Log.e(getClass().getName(), e.getLocalizedMessage());
         Log.e(TAG,"Exception",e);
      }
   }

   private TDLocationManagerListener locationListener = new TDLocationManagerListener() {

      public void onLocationChanged(Location loc) {
         if(mapView!=null) {
            // Coordinates are converted with longitude first and then latitude. This only happens
            // once a mapView exists, that is after the map tab has been built.
            Projection proj = mapView.getLayers().getBaseLayer().getProjection();
            MapPos l = proj.fromWgs84(loc.getLongitude(), loc.getLatitude());
            showUserPosition(l);
         }
      }

      public void onProviderDisabled(String provider) {
      }

      public void onStatusChanged(String provider, int status, Bundle extras) {

      }
   };

   /**
    * The layer is cleared before adding, so at most one user marker is ever shown.
    */
   private void showUserPosition(MapPos newLocation) {
      userPosLayer.clear();
      Marker marker = createMarkerForUserPosition(newLocation);
      if (marker != null) {
         userPosLayer.add(marker);
      }
   }

   /**
    * The user icon is decoded again on every update and drawn white at size 0.5, with no label.
    */
   private Marker createMarkerForUserPosition(MapPos newLocation) {
      Bitmap pointMarker = UnscaledBitmapLoader.decodeResource(getResources(), R.drawable.user_position);
      float pointSize = 0.5f;
      MarkerStyle markerStyle = MarkerStyle.builder().setBitmap(pointMarker).setSize(pointSize).setColor(Color.WHITE).build();
      return new Marker(newLocation, null, markerStyle, userPosLayer);
   }

   /**
    * Replaces the stage markers and then frames them. Each stage's POI gives the name, address,
    * type icon and photo. Markers are drawn at size 0.3 on tablets and 0.5 elsewhere.
    */
   private void showItinerarioTappePoi() {

      // Without the expansion file setupMap made no layers, and the map stays empty.
      if (markerLayer == null) {
         return;
      }

      // Removing the previous markers and clearing the list stops repeated visits to the map tab
      // from stacking duplicates.
      markerLayer.removeAll(markers);
      markers.clear();

      
      // One builder is shared by all stages, so the alignment is set again in each iteration
      // before build.
      LabelStyle.Builder labelStyle = Tools.getLabelStyle();

   
      TappeItinerario[] tappe = itinerario.tappeItinerario;
      for (TappeItinerario tappa : tappe) {
         PoiJB poi = (PoiJB) DataFacade.getInstance().getPoiFromID(tappa.tappaPoiID);
         
         String nome = poi.nome;
         String indirizzo = poi.indirizzo;
         String tipoPoi = poi.tipoPoi;
         double lat = poi.lat;
         double lng = poi.lng;

         PoiType poiType = PoiType.fromString(poi.getTipoPoi());
         String imagePath = poi.getFoto();
         MarkerStyle markerStyle = null;

         String resId = DataFacade.getInstance().imageNameForPoiType(poiType);
         int res = Tools.getResId(resId);

         Bitmap pointMarker = UnscaledBitmapLoader.decodeResource(getResources(), res);

         float pointSize;
         if (TDApplication.isTablet() ) {
            pointSize = 0.3f;
         } else {
            pointSize = 0.5f;
         }

         markerStyle = MarkerStyle.builder().setBitmap(pointMarker).setSize(pointSize).setColor(Color.WHITE).build();

         // labels
         Label markerLabel = null;
         // A non-empty photo path gives a left-aligned label with the image; otherwise the label
         // is a centred text label. If building a label fails, the marker has no label.
         if(imagePath!=null && imagePath.length()>0) {
            labelStyle.setTitleAlign(Paint.Align.LEFT);
            labelStyle.setDescriptionAlign(Paint.Align.LEFT);
            try {
               // substring(1) drops the first character of the stored path, turning "/a/b.jpg"
               // into "a/b.jpg".
               markerLabel = new ImageLabel(String.format("%s", nome), String.format("%s", indirizzo), imagePath.substring(1), getActivity().getApplicationContext(), labelStyle.build(),null);
            }catch(Exception e) {
               Log.e(TAG,"Exception",e);
            }
         } else {
            labelStyle.setTitleAlign(Paint.Align.CENTER);
            labelStyle.setDescriptionAlign(Paint.Align.CENTER);
            try {
               markerLabel=new DefaultLabel(String.format("%s", nome), String.format("%s", indirizzo), labelStyle.build());
            } catch (Exception e) {
               Log.e(TAG,"Exception", e);
            }
           
         }

         // fromWgs84 takes longitude first, then latitude.
         MapPos markerLocation = dbLayer.getProjection().fromWgs84(lng, lat);

         Marker marker = new Marker(markerLocation, markerLabel, markerStyle, markerLayer);
         markers.add(marker);
      }

      // The markers are added in one call, and framing runs after that because it reads the
      // layer's data extent.
      markerLayer.addAll(markers);
      centerOnMarkers();
   }

   /**
    * Clears the old route, then draws the GPX file as one line textured with a 1×1 bitmap at alpha
    * 150 of 255. Any failure, such as a missing asset or a parse error, is only logged, and the
    * map stays without a route.
    */
   private void loadPathWithFilename(String gpxFileName) {
      try {  
         // The exception is caught so that clearing the old route cannot stop the rest of the
         // method.
         geomLayer.removeAll(geomLayer.getVisibleElements());
      } catch (Exception ex) {
         ex.printStackTrace() ;
      }
      Bitmap.Config conf = Bitmap.Config.ARGB_8888;
      Bitmap lineMarker = Bitmap.createBitmap(1, 1, conf);
      Canvas renderCanvas = new Canvas(lineMarker);
      renderCanvas.drawARGB(150, 204, 153, 0);
      // Create line style
      LineStyle.Builder lineStyle = new LineStyle.Builder();
      
      // Width is 1 dp on tablets and 0.05 dp elsewhere, times density. At density 3 that gives 3
      // px and 0.15 px.
      float tickness = TDApplication.isTablet() ? 1 : .05f;
      lineStyle.setWidth(tickness * getResources().getDisplayMetrics().density );
      lineStyle.setBitmap(lineMarker);
      lineStyle.setPointStyle(null);
      lineStyle.setLineJoinMode(2);
      try {
         // The path is itinerari/ plus the file name, with the name built from the itinerary id as
         // "<id>.gpx".
         InputStream gpxStream = getActivity().getAssets().open("itinerari/" + gpxFileName);
         List<MapPos> paths = GpxParser.getPoints(gpxStream, geomLayer.getProjection());
         geomLayer.add(new Line(paths, null, lineStyle.build(), null));
         Log.d(getClass().getName(), String.format("Caricato gpx con nome: %s", gpxFileName));
      } catch (Exception ex) {
         Log.d(getClass().getName(), ex.toString());
      }
   }

   /**
    * Map size in pixels, cached after the first positive measurement; both stay -1 until then.
    */
   int width = -1,height = -1;

   /**
    * Chooses the zoom and centre so that all stage markers fit inside the map view.
    */
   public void centerOnMarkers() {
      Envelope extent = markerLayer.getDataExtent();

      int currWidth = width, currHeight = height;

      // The map's own size is cached only once it is measured. Before layout the screen size is
      // used for this call only, so a later call can still pick up the real size.
      if (currWidth < 0 && currHeight < 0) {
         currWidth = mapView.getWidth();
         currHeight = mapView.getHeight();
         if (currWidth > 0 && currHeight > 0) {
            width = currWidth;
            height = currHeight;
         } else {
            currWidth = getResources().getDisplayMetrics().widthPixels ;
            currHeight = getResources().getDisplayMetrics().heightPixels;
         }
      }

      // Each zoom is the base-2 log of the view span times the constant, divided by the extent
      // span times 256, so doubling the extent lowers zoom by one. With one marker the span is 0,
      // the ratio becomes infinite, and the result is clamped to 18.
      double zoomX = Math.log(currWidth * 40075016.68557849 / ((extent.maxX - extent.minX) * 256)) / Math.log(2);
      double zoomY = Math.log(currHeight * 40075016.68557849 / ((extent.maxY - extent.minY) * 256)) / Math.log(2);

      // The smaller zoom makes both axes fit, and 0.95 leaves a margin. For example, 16 and 15
      // give 14.25, and results are then held between 13 and 18.
      double zoom = Math.min(zoomX, zoomY) * 0.95f;
      if (zoom > 18.0f) {
         zoom = 18.0f;
      } else if (zoom < 13) {
         zoom = 13.0f;
      }

      mapView.setZoom((float) zoom);
      // The focus point is the midpoint of the extent.
      MapPos centerPoint = new MapPos((extent.maxX + extent.minX) / 2, (extent.maxY + extent.minY) / 2);
      mapView.setFocusPoint(centerPoint);
   }

   /**
    * The turn speeds up towards edge-on and slows down as the new side arrives.
    */
   private Interpolator accelerator = new AccelerateInterpolator();
   private Interpolator decelerator = new DecelerateInterpolator();
   private View.OnClickListener clickListener = new View.OnClickListener() {
      public void onClick(View view) {
       // The three icon taps switch tabs. Any other view reaching here is a gallery card part, so
       // tappe and the card arrays are already filled.
       if(view==descriptionIcon) {
          currStatus = STATUS_DESCRIPTION;
          updateLayout(R.layout.component_itinerari_details_description);
       } else if (view == mapIcon) {
          currStatus = STATUS_MAP;
          updateLayout(R.layout.component_itinerari_details_map);
       } else  if (view == tappeIcon) {
          currStatus = STATUS_GALLERY;
          updateLayout(R.layout.component_itinerari_details_gallery);
       } else {
          // Any open card is turned back first, then the tapped card is flipped and becomes the
          // current one; a tap on the open card only turns it back. A tap on the front, the back
          // or the description text of a card counts as a tap on that card.
          int flipped = currentFlippedView;
          if(currentFlippedView>-1) {  // caso di una carta attiva
             flipView(currentFlippedView);
             currentFlippedView = -1;
          }
          // Example: with card 2 open, a tap on card 4 turns 2 back, flips 4 and makes it current.
          // A second tap on card 4 turns it back, the loop skips index 4, and none stays open.
          for(int i=0; i<tappe.length;i++) {
             if((view==imageBack[i] || view == image[i] || view == descriptions[i]) && i != flipped) {
                flipView(i);
                currentFlippedView=i;
             }
          }
       }
      }
   };
   

   /**
    * With isOpen true the menu sits at screenWidth − iconWidth; otherwise it sits at screenWidth −
    * iconWidth − menuWidth. For example, 1080, 120 and 400 give 960 and 560. The animated form
    * moves there in 300 ms.
    */
   private void updateRightMenu(boolean animated) {
      if (!animated) {
         if (isOpen) {
            rightMenu.setX(displayWidth - iconWidth);
         } else {
            rightMenu.setX(displayWidth - (iconWidth + menuWidth));
         }
      } else {
         ObjectAnimator animator = ObjectAnimator.ofFloat(rightMenu, "x", isOpen ? displayWidth - iconWidth : displayWidth - (iconWidth + menuWidth));
         animator.setDuration(300);
         animator.start();
      }
      // The flag is inverted on every call, animated or not, so successive calls alternate between
      // the two positions. The value persists across map layouts.
      isOpen = !isOpen;
   }
   
   

}
