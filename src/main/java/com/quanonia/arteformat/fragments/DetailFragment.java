/*
 * Shows the detail page for one point of interest, artist or event, passed in the fragment
 * arguments together with a section color and a section title. onCreate reads the arguments and
 * the favourite state. configureContainer inflates the detail layout, tints its headers and icons,
 * and passes the poi to managePoiDetails, manageArtistaDetails or manageEventoDetails according to
 * its runtime type. Those methods fill the collapsible sections and the contact lists, and build
 * rows for related works, parents and events. Every button and row shares one click listener,
 * which tells them apart by comparing the tapped view with the stored views and row lists.
 * Depending on the match it toggles a section, contacts or shares the poi, opens the map, or opens
 * a new DetailFragment for the tapped item.
 */
package com.quanonia.arteformat.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanonia.arteformat.R;
import com.quanonia.arteformat.TDApplication;
import com.quanonia.arteformat.adapters.ArtistaDetailPagerAdapter;
import com.quanonia.arteformat.adapters.PoiDetailPagerAdapter;
import com.quanonia.arteformat.beans.AbstractPoi;
import com.quanonia.arteformat.beans.ApprofondimentoBean;
import com.quanonia.arteformat.beans.ArtistaJB;
import com.quanonia.arteformat.beans.EventoJB;
import com.quanonia.arteformat.beans.Opera;
import com.quanonia.arteformat.beans.PhotoJB;
import com.quanonia.arteformat.beans.PoiJB;
import com.quanonia.arteformat.data.DataFacade;
import com.quanonia.arteformat.enums.ArteMainMenuType;
import com.quanonia.arteformat.enums.DatePattern;
import com.quanonia.arteformat.enums.InCittaMainMenuType;
import com.quanonia.arteformat.enums.PoiType;
import com.quanonia.arteformat.utils.FontManager;
import com.quanonia.arteformat.utils.ImageViewHelper;
import com.quanonia.arteformat.utils.Tools;
import com.quanonia.arteformat.utils.Vars;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.GregorianCalendar;
import java.util.List;

import junit.framework.Assert;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Container fragment whose content is built in configureContainer and whose navbar is built in
 * configureNavBar; the fields set in onCreate are what both of them read.
 */
public class DetailFragment extends AbstractContainerFragment {

    /**
     * Argument keys, also used as the keys in onSaveInstanceState. The value under COLOR_RESID_KEY
     * is used directly as a color with setTextColor and GradientDrawable.setColor, never resolved
     * as a resource.
     */
    public static final String COLOR_RESID_KEY = "COLOR_RESID_KEY";
    public static final String SECTION_TITLE_KEY = "SECTION_TITLE_KEY";
    public static final String POI_KEY = "POI_KEY";
    /**
     * Read with a default of true, so a bundle without this key still allows the map icon.
     */
    public static final String SHOW_MAP_ICON = "SHOW_MAP_ICON";
    /**
     * Read with a default of false when the bundle has no value for it.
     */
    public static final String IS_TAPPA_KEY = "IS_TAPPA_KEY";


    int[] images = new int[3];
    /**
     * Contact choices for the phone, email and web buttons. Each list is filled by a manage method
     * and cleared at the start of configureContainer. A button with one entry acts at once, and a
     * button with more entries opens a picker.
     */
    List<KV> telefonoList = new ArrayList<KV>();
    List<KV> emailList = new ArrayList<KV>();
    List<KV> sitoList = new ArrayList<KV>();
    /**
     * Row views registered by the row builders so the click listener can tell what kind of row was
     * tapped. poisViews receives parent, da-vedere and approfondimento rows, opereViews receives
     * artist work rows, and eventiViews receives event rows.
     */
    List<View> opereViews = new ArrayList<View>();
    List<View> poisViews = new ArrayList<View>();
    List<View> eventiViews = new ArrayList<View>();
    /**
     * Pois of the artist's works that DataFacade could resolve. They are sent to the map in a
     * local broadcast by manageArtistaDetails and again when a work row is tapped.
     */
    ArrayList<AbstractPoi> opereList = new ArrayList<AbstractPoi>();
    ArrayList<AbstractPoi> approfondimentiList = new ArrayList<AbstractPoi>();

    // ui components
    private ViewPager pager;
    private CirclePageIndicator indicator;
    private TextView title;
    private TextView subtitle;
    private TextView summary;
    private View accordionHeaderDaVedere;
    private TextView accordionHeaderDaVedereTitle;
    private LinearLayout accordionBodyDaVedere;
    private View accordionHeaderPadre;
    private TextView accordionHeaderPadreTitle;
    private LinearLayout accordionBodyPadre;
    private View accordionHeaderContatti;
    private TextView accordionHeaderContattiTitle;
    private View accordionBodyContatti;
    private View accordionHeaderOrari;
    private TextView accordionHeaderOrariTitle;
    private View accordionBodyOrari;
    private View accordionHeaderApprofondimenti;
    private TextView accordionHeaderApprofondimentiTitle;
    private LinearLayout accordionBodyApprofondimenti;
    private View accordionHeaderPrezzo;
    private TextView accordionHeaderPrezzoTitle;
    private View accordionBodyPrezzo;
    private View accordionHeaderEticketing;
    private TextView accordionHeaderEticketingTitle;
    private View accordionBodyEticketing;
    private View accordionHeaderTrasporto;
    private TextView accordionHeaderTrasportoTitle;
    private View accordionBodyTrasporto;

    private View accordionHeaderEventi;
    private TextView accordionHeaderEventiTitle;
    private LinearLayout accordionBodyEventi;
    // bottoni contatti
    private TextView contattiTitle;
    private ImageView contattiTelBtn;
    private ImageView contattiEmailBtn;
    private ImageView contattiWebBtn;
    private TextView contattiAddress;

    // icon bar
    private ImageView preferitiBtn;
    private ImageView facebookBtn;
    private ImageView twitterBtn;
    private ImageView emailBtn;
    private ImageView clessidraBtn;
    private ImageView battelloBtn;

    private LinearLayout footerLayout;
    private View footerLine;


    // Btn in navbar
    private View mapViewIcon;

    // data
    private DataFacade df;
    /**
     * Looked up in onCreate. It is flipped only after DataFacade.updatePreferito reports success,
     * so it follows the stored state.
     */
    private boolean isPreferito;
    private boolean isTappa;
    /**
     * Taken from the arguments in onCreate. configureContainer, configureNavBar and most click
     * branches dereference it without a null check.
     */
    private AbstractPoi poi;
    /**
     * Only onCreate sets these three menu types, choosing at most one of them from the poi type;
     * the other two stay null.
     */
    private InCittaMainMenuType inCittaMenuType;
    private ArteMainMenuType eventiMenuType;
    private ArteMainMenuType daVedereMenuType;
    /**
     * Holds a color value, not a resource id. It tints titles, icon backgrounds and the navbar
     * line, and it is handed on to approfondimento details.
     */
    private int colorResId;

    private PoiType tipoPoi;

    /**
     * Pairs a label with a contact target. key is the text shown in the picker dialog, and value
     * is the number, address or URL handed to Tools.
     */
    class KV {
        String key;
        String value;

        public KV(String k, String v) {
            key = k;
            value = v;
        }
    }

    // lets the pager scroll inside the parent scroll view
    View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // This stops the enclosing scroll view from taking over a horizontal swipe. Returning
            // false lets the pager still receive and handle the event itself.
            view.getParent().requestDisallowInterceptTouchEvent(true);
            return false;
        }
    };
    /**
     * Starts true. Each tap on the summary swaps the line limit and flips this flag.
     */
    private boolean isClosedSummary = true;
    /**
     * Combined in configureNavBar with the device and position checks; the icon appears only when
     * both allow it.
     */
    private boolean showMapIcon = true;
    /**
     * Bundle.getString returns null when the key is absent, so this can become null even though it
     * starts as an empty string.
     */
    private String sectionLabel = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When no arguments are set, poi stays null and the favourite lookup below is skipped.
        Bundle b = getArguments();
        if (b != null) {
            this.showMapIcon  = b.getBoolean(SHOW_MAP_ICON, true);

            this.colorResId = b.getInt(COLOR_RESID_KEY);
            this.sectionLabel = b.getString(SECTION_TITLE_KEY);
            this.poi = (AbstractPoi) b.getSerializable(POI_KEY);
            this.isTappa = b.getBoolean(IS_TAPPA_KEY, false);

            // JUnit's Assert throws AssertionFailedError when poi is null, so the fragment cannot
            // be created without a poi in its arguments.
            Assert.assertNotNull("null != poi", poi);

            this.tipoPoi = PoiType.fromString(poi.getTipoPoi());

            // Sets one menu type from the poi type: events get the events menu, artists the artist
            // menu, and sights the da-vedere menu. The in-city kinds map through
            // InCittaMainMenuType.fromPoiType, and any other type sets nothing.
            switch (tipoPoi) {

                case kPoiTypeEventi:
                    eventiMenuType = ArteMainMenuType.EVENTI_E_MOSTRE;
                break;
                case kPoiTypeArtisti:
                    daVedereMenuType = ArteMainMenuType.ARTISTI;
                    break;
                case kPoiTypeMusei:
                case kPoiTypeTeatri:
                case kPoiTypeMonumenti:
                case kPoiTypePonti:
                case kPoiTypeIsoleSestrieri:
                case kPoiTypeChiesa:
                case kPoiTypeOpere:
                    daVedereMenuType = ArteMainMenuType.DA_VEDERE;
                break;

                case kPoiTypeBiblio:
                case kPoiTypeGalleriaArte:
                case kPoiTypeLocale:
                case kPoiTypeMercati:
                case kPoiTypeParco:
                case kPoiTypeRistoranti:
                case kPoiTypeShopping:
                    inCittaMenuType = InCittaMainMenuType.fromPoiType(tipoPoi);
                    break;

                default:
                break;
            }
        }

        // DataFacade is a shared singleton. Both the favourite lookup and the click handlers read
        // pois and poi type data from it.
        df = DataFacade.getInstance();
        if (poi != null)
        isPreferito = df.isAPreferito(poi.getPoiID());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The current values are written under the same keys as the arguments. isTappa goes in as
        // a boxed Boolean through putSerializable.
        super.onSaveInstanceState(outState);
        outState.putInt(COLOR_RESID_KEY, colorResId);
        outState.putString(SECTION_TITLE_KEY, sectionLabel);
        outState.putSerializable(POI_KEY, poi);
        outState.putSerializable(IS_TAPPA_KEY, isTappa);
    }




    @Override
    protected void configureContainer() {

        // A view built again after Back starts from empty contact lists.
        telefonoList.clear();
        emailList.clear();
        sitoList.clear();

        // When View.inflate is given a root, it attaches the layout and returns that root, so v is
        // the container. The findViewById calls below search the whole container.
        View v = View.inflate(getActivity(), R.layout.component_incitta_details, root);
        String packageName = getActivity().getPackageName();

        title = (TextView) v.findViewById(R.id.title);
        subtitle = (TextView) v.findViewById(R.id.subtitle);
        pager = (ViewPager) v.findViewById(R.id.pager);
        indicator = (CirclePageIndicator) v.findViewById(R.id.indicator);
        summary = (TextView) v.findViewById(R.id.summary);

        // colorResId is passed as a color value, so it must be a full ARGB int rather than a
        // resource id.
        title.setTextColor(colorResId);

        accordionHeaderApprofondimenti = v.findViewById(R.id.accordionHeaderApprofondimenti);
        accordionHeaderContatti = v.findViewById(R.id.accordionHeaderContatti);
        accordionHeaderOrari = v.findViewById(R.id.accordionHeaderOrari);
        accordionHeaderPrezzo = v.findViewById(R.id.accordionHeaderPrezzo);
        accordionHeaderEticketing = v.findViewById(R.id.accordionHeaderEticketing);
        accordionHeaderTrasporto = v.findViewById(R.id.accordionHeaderTrasporti);
        accordionHeaderDaVedere = v.findViewById(R.id.accordionHeaderDaVedere);
        accordionHeaderPadre = v.findViewById(R.id.accordionHeaderPadre);
        accordionHeaderEventi = v.findViewById(R.id.accordionHeaderEventi);

        accordionBodyApprofondimenti = (LinearLayout) v.findViewById(R.id.accordionBodyApprofondimenti);
        accordionBodyContatti = v.findViewById(R.id.accordionBodyContatti);
        accordionBodyOrari = v.findViewById(R.id.accordionBodyOrari);
        accordionBodyPrezzo = v.findViewById(R.id.accordionBodyPrezzo);
        accordionBodyEticketing = v.findViewById(R.id.accordionBodyEticketing);
        accordionBodyTrasporto = v.findViewById(R.id.accordionBodyTrasporti);
        accordionBodyDaVedere = (LinearLayout) v.findViewById(R.id.accordionBodyDaVedere);
        accordionBodyPadre = (LinearLayout)v.findViewById(R.id.accordionBodyPadre);
        accordionBodyEventi = (LinearLayout)v.findViewById(R.id.accordionBodyEventi);

        // Each header reuses the same R.id.title child, so each lookup is scoped to its own header
        // view and cannot pick up another header's title.
        accordionHeaderApprofondimentiTitle = (TextView) accordionHeaderApprofondimenti.findViewById(R.id.title);
        accordionHeaderContattiTitle = (TextView) accordionHeaderContatti.findViewById(R.id.title);
        accordionHeaderOrariTitle = (TextView) accordionHeaderOrari.findViewById(R.id.title);
        accordionHeaderPrezzoTitle = (TextView) accordionHeaderPrezzo.findViewById(R.id.title);
        accordionHeaderEticketingTitle = (TextView)accordionHeaderEticketing.findViewById(R.id.title);
        accordionHeaderTrasportoTitle = (TextView)accordionHeaderTrasporto.findViewById(R.id.title);
        accordionHeaderDaVedereTitle = (TextView)accordionHeaderDaVedere.findViewById(R.id.title);
        accordionHeaderPadreTitle = (TextView)accordionHeaderPadre.findViewById(R.id.title);
        accordionHeaderEventiTitle = (TextView)accordionHeaderEventi.findViewById(R.id.title);

        // The approfondimenti title is not tinted here; managePoiDetails tints it only when that
        // section has content.
        accordionHeaderContattiTitle.setTextColor(colorResId);
        accordionHeaderOrariTitle.setTextColor(colorResId);
        accordionHeaderPrezzoTitle.setTextColor(colorResId);
        accordionHeaderEticketingTitle.setTextColor(colorResId);
        accordionHeaderTrasportoTitle.setTextColor(colorResId);
        accordionHeaderDaVedereTitle.setTextColor(colorResId);
        accordionHeaderPadreTitle.setTextColor(colorResId);
        accordionHeaderEventiTitle.setTextColor(colorResId);

        // These views live inside the contact body, so they exist even when a manage method later
        // hides that body.
        contattiTitle = (TextView) accordionBodyContatti.findViewById(R.id.contattiTitle);
        contattiAddress = (TextView) accordionBodyContatti.findViewById(R.id.contattiAddress);
        contattiTelBtn = (ImageView) accordionBodyContatti.findViewById(R.id.tel);
        contattiEmailBtn = (ImageView) accordionBodyContatti.findViewById(R.id.email);
        contattiWebBtn = (ImageView) accordionBodyContatti.findViewById(R.id.web);

        // The cast requires a GradientDrawable shape as the background, otherwise it throws
        // ClassCastException. The Java assert lines take effect only when assertions are enabled.
        GradientDrawable cBg = (GradientDrawable)contattiTelBtn.getBackground();
        assert cBg != null;
        cBg.setColor(colorResId);
        GradientDrawable eBg = (GradientDrawable)contattiEmailBtn.getBackground();
        assert eBg != null;
        eBg.setColor(colorResId);
        GradientDrawable wBg = (GradientDrawable)contattiWebBtn.getBackground();
        assert wBg != null;
        wBg.setColor(colorResId);

        View iconbar = v.findViewById(R.id.iconbar);
        preferitiBtn = (ImageView) iconbar.findViewById(R.id.addPreferiti);
        facebookBtn =  (ImageView) iconbar.findViewById(R.id.shareFacebook);
        twitterBtn = (ImageView) iconbar.findViewById(R.id.shareTwitter);
        emailBtn = (ImageView) iconbar.findViewById(R.id.shareEmail);
        clessidraBtn = (ImageView)iconbar.findViewById(R.id.clessidraBtn);
        battelloBtn = (ImageView)iconbar.findViewById(R.id.battelloBtn);

        // City id configured as an integer resource. The boat button below is shown only when it
        // equals the one value the code compares against, and tapping it opens
        // OrariListViewFragment.
        int cittaId = getResources().getInteger(R.integer.CITTAID);

        battelloBtn.setVisibility(cittaId == 8157 ? View.VISIBLE : View.GONE);


        // Tinted with the section color when the poi is a favourite, and with the neutral icon
        // color otherwise; onClick repeats this after each toggle. The icons share their
        // background's state until mutate, so this one gets its own.
        GradientDrawable preferitoBgDrawable = (GradientDrawable) preferitiBtn.getBackground().mutate();
        if (isPreferito) {

            preferitoBgDrawable.setColor(colorResId);
        } else {
            preferitoBgDrawable.setColor(getResources().getColor(R.color.detail_icon_normal_color));
        }

        // The share, map and boat icons always take the section color, unlike the favourite icon,
        // which depends on its state.
        GradientDrawable facebook = (GradientDrawable) facebookBtn.getBackground();
        facebook.setColor(colorResId);

        GradientDrawable twitter = (GradientDrawable) twitterBtn.getBackground();
        twitter.setColor(colorResId);

        GradientDrawable e = (GradientDrawable) emailBtn.getBackground();
        e.setColor(colorResId);

        GradientDrawable cl = (GradientDrawable) clessidraBtn.getBackground();
        cl.setColor(colorResId);
        GradientDrawable bt = (GradientDrawable)battelloBtn.getBackground();
        bt.setColor(colorResId);

        footerLayout = (LinearLayout)v.findViewById(R.id.detail_footer);
        footerLine = footerLayout.findViewById(R.id.footer_line);

        // The footer text is formatted with the app name. Any failure, such as a missing view or a
        // format mismatch, is logged and leaves the text as inflated.
        try {
            TextView footerTextView = (TextView)v.findViewById(R.id.detail_footer_textview);
            footerTextView.setText(String.format(getResources().getString(R.string.footer_text),getResources().getString(R.string.HUMAN_APP_NAME)));
        } catch (Exception e0) {
            Log.e(TAG,"Exception",e0);
        }

        footerLine.setBackgroundColor(getResources().getColor(R.color.separator_color));

        // The content is chosen by runtime type. A poi of any other AbstractPoi subclass leaves
        // the sections exactly as they were inflated.
        if (poi instanceof PoiJB) {
            managePoiDetails((PoiJB) poi);
        }
        else if (poi instanceof ArtistaJB) {
            manageArtistaDetails((ArtistaJB) poi);
        } else if ( poi instanceof EventoJB) {
            manageEventoDetails((EventoJB )poi);
        }

        // set listeners
        preferitiBtn.setOnClickListener(clickListener);
        facebookBtn.setOnClickListener(clickListener);
        twitterBtn.setOnClickListener(clickListener);
        emailBtn.setOnClickListener(clickListener);
        clessidraBtn.setOnClickListener(clickListener);
        battelloBtn.setOnClickListener(clickListener);
        footerLayout.setOnClickListener(clickListener);
    }

    @Override
    protected View inflateLayoutIntoNavbar(ViewGroup navBarContainer) {
        // The navbar layout is inflated with the application context into the container supplied
        // by the base class.
        return View.inflate(getActivity().getApplicationContext(), R.layout.component_navbar_sections, navBarContainer);
    }

    @Override
    protected void configureNavBar() {


        // navBar, sectionTitle, setSectionTitle and setLineColor come from the base class. The
        // title shown is the label taken from the arguments.
        sectionTitle = (TextView)navBar.findViewById(R.id.title);
        setSectionTitle(sectionLabel);

        setLineColor(colorResId);

        // The icon is wanted on a smartphone when the poi has a valid position, and always for an
        // artist with at least one work. For example, an artist with two works but no position of
        // its own still gets the icon.
        boolean showIcon = false;
        if (Tools.isSmartphone(getActivity().getApplicationContext()) && poi.isPositionValid()) showIcon = true;

        if (poi instanceof ArtistaJB) {
            if (((ArtistaJB)poi).opere != null && ((ArtistaJB)poi).opere.length > 0) {
                showIcon = true;
            }
        }

        // Tablets never show the icon here, whatever the checks above decided.
        if (TDApplication.isTablet()) showIcon = false;

        mapViewIcon = navBar.findViewById(R.id.mapIcon);

        // The listener is attached only when the icon is shown, so a hidden icon can never reach
        // the map branch.
        if (showIcon && showMapIcon) {
            mapViewIcon.setVisibility(View.VISIBLE);
            mapViewIcon.setOnClickListener(clickListener);
        } else
            mapViewIcon.setVisibility(View.GONE);
    }

    /**
     * One listener serves every view on the page. It matches the tapped view by identity against
     * the stored fields in order, and then looks it up in the row lists. A view that matches
     * nothing does nothing.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {


            // The footer has this listener attached, but a tap on it is consumed with no action.
            if (v == footerLayout) {
                return;
            }

            // Each header tap flips its body between GONE and VISIBLE. The manage methods make the
            // filled bodies VISIBLE, so the first tap collapses a section.
            if (v == accordionHeaderDaVedere) {
                boolean isVisible = accordionBodyDaVedere.getVisibility() == View.VISIBLE;
                if (isVisible) {
                    accordionBodyDaVedere.setVisibility(View.GONE);
                } else {
                    accordionBodyDaVedere.setVisibility(View.VISIBLE);
                }
            } else if (v == accordionHeaderApprofondimenti) {
                boolean isVisible = accordionBodyApprofondimenti.getVisibility() == View.VISIBLE;
                accordionBodyApprofondimenti.setVisibility(isVisible ? View.GONE : View.VISIBLE);
            } else if (v == accordionHeaderPadre) {
                boolean isVisible = accordionBodyPadre.getVisibility() == View.VISIBLE;
                if (isVisible) {
                    accordionBodyPadre.setVisibility(View.GONE);
                } else {
                    accordionBodyPadre.setVisibility(View.VISIBLE);
                }
            } else if (v == accordionHeaderEventi) {
                boolean isVisible = accordionBodyEventi.getVisibility() == View.VISIBLE;
                if (isVisible) {
                    accordionBodyEventi.setVisibility(View.GONE);
                } else {
                    accordionBodyEventi.setVisibility(View.VISIBLE);
                }
            } else if (v == accordionHeaderPrezzo) {
                boolean isVisible = accordionBodyPrezzo.getVisibility() == View.VISIBLE;
                if (isVisible) {
                    accordionBodyPrezzo.setVisibility(View.GONE);
                } else {
                    accordionBodyPrezzo.setVisibility(View.VISIBLE);
                }
            } else if (v == accordionHeaderOrari) {
                boolean isVisible = accordionBodyOrari.getVisibility() == View.VISIBLE;
                if (isVisible) {
                    accordionBodyOrari.setVisibility(View.GONE);
                } else {
                    accordionBodyOrari.setVisibility(View.VISIBLE);
                }
            } else if (v == accordionHeaderEticketing) {
                boolean isVisible = accordionBodyEticketing.getVisibility() == View.VISIBLE;
                if (isVisible) {
                    accordionBodyEticketing.setVisibility(View.GONE);
                } else {
                    accordionBodyEticketing.setVisibility(View.VISIBLE);
                }
            } else if (v == accordionHeaderContatti) {
                boolean isVisible = accordionBodyContatti.getVisibility() == View.VISIBLE;
                if (isVisible) {
                    accordionBodyContatti.setVisibility(View.GONE);
                } else {
                    accordionBodyContatti.setVisibility(View.VISIBLE);
                }
            } else if (v == accordionHeaderTrasporto) {
                boolean isVisible = accordionBodyTrasporto.getVisibility() == View.VISIBLE;
                if (isVisible) {
                    accordionBodyTrasporto.setVisibility(View.GONE);
                } else {
                    accordionBodyTrasporto.setVisibility(View.VISIBLE);
                }
            } else if (v == summary) {
                // The first tap lifts the limit to 1000 lines, which in practice shows the whole
                // text. The next tap brings it back to 2 lines, and later taps keep alternating.
                summary.setMaxLines(isClosedSummary ? 1000 : 2);
                isClosedSummary = !isClosedSummary;
            } else if (v == contattiTelBtn) {
                
            	// One phone entry places the call directly. With two entries, for example info and
            	// booking, a dialog lists their labels.
            	if  (telefonoList.size()==1){

	               Tools.call(getActivity(), telefonoList.get(0).value);

            	}
            	else {
                // The labels are copied in list order, so the dialog's which index selects the
                // same KV entry from telefonoList.
                final String[] testo = new String[telefonoList.size()];
                for (int i = 0; i < testo.length; i++) {
                    KV kv = telefonoList.get(i);
                    testo[i] = kv.key;
                }
                 
                final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(R.string.details_telefono_dialog_title)
                        .setItems(testo, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // The 'which' argument contains the index position
                                // of the selected item
                                KV kv = telefonoList.get(which);
                                //call
                                Tools.call(getActivity(), kv.value);
                            }
                        });

                builder.create().show();}
                    
            } else if (v == contattiEmailBtn) {
            	 // This follows the same one-or-picker rule as the phone button. The address is
            	 // wrapped in a one-element array, and null is passed for the last two arguments
            	 // of Tools.sendEmail.
            	 if  (emailList.size()==1){
            	 Tools.sendEmail(getActivity(), new String[]{ emailList.get(0).value }, null, null);
            	 }
            	 else {
                final String[] testo = new String[emailList.size()];
                for (int i = 0; i < testo.length; i++) {
                    KV kv = emailList.get(i);
                    testo[i] = kv.key;
                }

                final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(R.string.details_email_dialog_title)
                        .setItems(testo, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // The 'which' argument contains the index position
                                // of the selected item
                                KV kv = emailList.get(which);
                                Tools.sendEmail(getActivity(), new String[]{kv.value}, null, null);
                            }
                        });

                builder.create().show();
            }
            } else if (v == contattiWebBtn) {
            	// This follows the same one-or-picker rule. A page can list both the plain site
            	// and the e-ticketing site here.
            	if  (sitoList.size()==1){
        			Tools.openWebsite(getActivity(),sitoList.get(0).value);

            	}
            	else {
                final String[] testo = new String[sitoList.size()];
                for (int i = 0; i < testo.length; i++) {
                    KV kv = sitoList.get(i);
                    testo[i] = kv.key;
                }

                final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(R.string.details_sito_dialog_title)
                        .setItems(testo, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // The 'which' argument contains the index position
                                // of the selected item
                                KV kv = sitoList.get(which);
                                Tools.openWebsite(getActivity(), kv.value);
                            }
                        });

                builder.create().show();
            	}
            } else if (v == mapViewIcon) {

                //attributi del poi (incluse eventuali opere associate ad un artista)

                MappaMainFragment f;
                // The map is opened with its AR view turned off and its navbar shown. The poi data
                // goes in through the bundle.
                f = new MappaMainFragment();
                f.arVisible = false;
                Bundle b = new Bundle();
                b.putBoolean("SHOW_NAVBAR_KEY", true);
                if (poi instanceof ArtistaJB) {
                    ArrayList<AbstractPoi> pois = new ArrayList<>();
                    // Only works that DataFacade resolves and that have a valid position reach the
                    // map. For example, three works with one missing and one unplaced give a list
                    // of one.
                    for (ArtistaJB.Opera currOpera : ((ArtistaJB) poi).opere) {
                        AbstractPoi currPoi = df.getPoiFromID(currOpera.operaPoiID);
                        if (currPoi != null && currPoi.isPositionValid()) {
                            pois.add(currPoi);
                        }
                    }
                    b.putSerializable("CURR_POIS_KEY", pois);
                } else {
                    b.putSerializable("CURR_POI_KEY", poi);
                }

                // The map always gets the app color, not the color of the current section.
                b.putInt(COLOR_RESID_KEY, getResources().getColor(R.color.app_color));

                f.setArguments(b);
                openNextFragment(f);

            } else if (v == preferitiBtn) {

                // The new state is stored first. The flag and the icon change only when DataFacade
                // reports success, so a failed update leaves both untouched.
                boolean ok = df.updatePreferito(poi.getPoiID(), !isPreferito);
                if (ok) {
                    isPreferito = !isPreferito;

                    // This is the drawable that configureContainer mutated, so recoloring it
                    // affects only this button.
                    GradientDrawable preferitoBgDrawable = (GradientDrawable) preferitiBtn.getBackground();
                    if (isPreferito) {

                        preferitoBgDrawable.setColor(colorResId);
                    } else {
                        preferitoBgDrawable.setColor(getResources().getColor(R.color.detail_icon_normal_color));
                    }
                }
            } else if (v == facebookBtn) {
                // The share text and share URL come from the poi itself, and both are logged
                // before sharing.
                Log.d(TAG, "share on facebook " + poi.getShareText() + " - " + poi.getShareURL());
                Tools.shareWithFacebook(getActivity(), poi.getShareText(), poi.getShareURL());
            } else if (v == twitterBtn) {
                Log.d(TAG, "share on twitter " + poi.getShareText() + " - " + poi.getShareURL());
                Tools.shareWithTwitter(getActivity(), poi.getShareText(), poi.getShareURL());
            } else if (v == emailBtn) {
                // For an artist, the title is the alias, or else first name and surname. Artist
                // "Ann Lee" with no alias gives the subject "Ann Lee - <shareText>" and a body of
                // the title, the biography and the URL, separated by blank lines.
                String subject;
                String text;
                if (poi instanceof ArtistaJB) {
                    ArtistaJB aPoi = (ArtistaJB) poi;
                    String titolo;

                    if (aPoi.alias != null && aPoi.alias.length() > 0)
                        titolo = aPoi.alias;
                    else
                        titolo = aPoi.nome + " " + aPoi.cognome;

                    subject = titolo + " - " + aPoi.shareText;
                    text = titolo + "\n\n" + aPoi.biografia + "\n\n" + aPoi.shareUrl;

                } else {
                    // Other pois use their name with the same subject layout, and their
                    // description in place of a biography.
                    subject = poi.getName() + " - " + poi.getShareText();
                    text = poi.getName() + "\n\n" + poi.getDescrizione() + "\n\n" + poi.getShareURL();
                }
                Tools.shareWithEmail(getActivity(), subject, text);
            } else if (v == clessidraBtn) {
                // Latitude and longitude are passed as strings to the external maps helper in
                // Tools.
                Tools.openGoogleMaps(getActivity(),poi.getLatitudeAsString(),poi.getLongitudeAsString());
            }else if (v == battelloBtn){
                // Opens the schedule list with no arguments; the current poi is not passed to it.
                OrariListViewFragment ff = new OrariListViewFragment();
                openNextFragment(ff);

            }
            else {

                // The row lists are searched in order: poisViews first, then opereViews, then
                // eventiViews. A view that is found in none of them is ignored.
                boolean isAnOpereViewsItem = false;
                for (View item : poisViews) {
                    if (v == item) {
                        isAnOpereViewsItem = true;
                        break;
                    }
                }

                // poi, opere da vedere e approfondimenti
                if (isAnOpereViewsItem) {
                    DetailFragment f = new DetailFragment();
                    Object tag = v.getTag();

                    // poiTypes maps each poi type string to a JSON object whose "color" and
                    // "nomeKey" entries give the new page its color and section label.
                    JSONObject poiTypes = df.poiTypes;

                    String colorStr = null;
                    int poiColorId = 0;
                    String sectionLabel = null;

                    AbstractPoi poi = null;

                    // verificare il tipo di Poi:
                    // - se di tipo OPERA va ricercato il poi originale
                    // - se di tipo APPROFONDIMENTO si usa il colore corrente
                    if (tag == null) {
                        Log.e(TAG, "ILLEGAL STATE: tag is null");
                        return;
                    } else if (tag.getClass().equals(Opera.class)) {
                        Opera opera = (Opera) tag;
                        poi = df.getPoiFromID(opera.operaPoiID);
                    }


                    else if (tag.getClass().equals(ApprofondimentoBean.class)){
                        poiColorId = colorResId; // approfondiment color
                        ApprofondimentoBean bean = (ApprofondimentoBean) tag;
                        poi = df.getPoiFromID(bean.poi_id);
                    }

                    else {
                        poi = (AbstractPoi)v.getTag();
                    }

                    // a row whose poi is not found opens nothing
                    if (poi == null) {
                        Log.e(TAG, "ILLEGAL STATE: poi not found");
                        return;
                    }

                    // Any exception in the type lookup is logged, and colorStr and sectionLabel
                    // then stay null, leaving the color choice to the fallback below.
                    try {

                        String tipoPoi = poi.getTipoPoi();
                        JSONObject info = poiTypes.getJSONObject(tipoPoi);
                        colorStr = info.getString("color");
                        String nomeKey = info.getString("nomeKey");
                        sectionLabel = Tools.getStringFromKey(getActivity(), nomeKey);

                    } catch (Exception e) {
                        Log.e(TAG, "Exception", e);
                    }

                    Bundle b = new Bundle();

                    // Zero means no color was chosen above; only approfondimento rows keep the
                    // current section color, and so does a poi whose type gives none. The
                    // poiTypes colors carry a "0x" prefix that Color.parseColor does not accept,
                    // hence the swap: "0xFF8800" becomes "#FF8800".
                    if (poiColorId == 0) {
                        poiColorId = colorStr != null ? Color.parseColor(colorStr.replace("0x","#")) : colorResId;
                    }

                    // A null label passes through as it is, and the new page's sectionLabel is
                    // then null.
                    b.putString(SECTION_TITLE_KEY, sectionLabel);
                    b.putInt(COLOR_RESID_KEY, poiColorId);
                    b.putSerializable(POI_KEY, poi);

                    f.setArguments(b);

                    openNextFragment(f);
                } else {
                    // Artist work rows open the work's detail and also tell the map about the work
                    // and its siblings.
                    boolean isAnOpereItem = false;
                    for (View item : opereViews) {
                        if (v == item) {
                            isAnOpereItem = true;

                            break;
                        }
                    }

                    if (isAnOpereItem) {
                        // apertura dettaglio
                        Opera opera = (Opera)v.getTag();


                        DetailFragment f = new DetailFragment();
                        JSONObject poiTypes = df.poiTypes;

                        String colorStr = null;
                        int poiColorId = 0;
                        String sectionLabel = null;

                        // The same JSON lookup as in the poi-row branch is done here, and only a
                        // JSONException is caught and logged.
                        AbstractPoi poi = df.getPoiFromID(opera.operaPoiID);

                        try {
                            String tipoPoi = poi.getTipoPoi();
                            JSONObject info = poiTypes.getJSONObject(tipoPoi);
                            colorStr = info.getString("color");
                            String nomeKey = info.getString("nomeKey");
                            sectionLabel = Tools.getStringFromKey(getActivity(), nomeKey);
                        } catch (JSONException e) {
                            Log.e(TAG, "Exception", e);
                        }

                        // The "0x" to "#" swap works as in the poi-row branch. Here there is no
                        // fallback to the current color.
                        poiColorId = Color.parseColor(colorStr.replace("0x", "#"));
                        Bundle b = new Bundle();
                        b.putString(SECTION_TITLE_KEY, sectionLabel);
                        b.putInt(COLOR_RESID_KEY, poiColorId);
                        // The poi is looked up again by the same id for the bundle.
                        b.putSerializable(POI_KEY, df.getPoiFromID(opera.operaPoiID));

                        f.setArguments(b);

                        openNextFragment(f);

                        // notifico i poi alla mappa
                        Intent intent = new Intent("kMapPoisNotification");
                        intent.putExtra("poi",poi);
                        intent.putExtra("pois",opereList);
                        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);

                    } else {


                        // Event rows open the event's own detail. The event is looked up again by
                        // eventoID rather than being taken from the tag.
                        boolean isAnEventiItem = false;
                        for (View item : eventiViews) {
                            if (v == item) {
                                isAnEventiItem = true;

                                break;
                            }
                        }

                        if (isAnEventiItem) {

                            EventoJB evento = (EventoJB) v.getTag();
                            DetailFragment f = new DetailFragment();
                            JSONObject poiTypes = df.poiTypes;

                            String colorStr = null;
                            int poiColorId = 0;
                            String sectionLabel = null;

                            AbstractPoi poi = df.getPoiFromID(evento.eventoID);

                            try {
                                JSONObject info = poiTypes.getJSONObject(poi.getTipoPoi());
                                colorStr = info.getString("color");
                                String nomeKey = info.getString("nomeKey");
                                sectionLabel = Tools.getStringFromKey(getActivity(), nomeKey);

                            } catch (JSONException e) {
                                Log.e(TAG, "Exception", e);
                            }

                            // The event type's color is converted the same way, with the "0x"
                            // prefix turned into "#".
                            poiColorId = Color.parseColor(colorStr.replace("0x", "#"));
                            Bundle b = new Bundle();
                            b.putString(SECTION_TITLE_KEY, sectionLabel);
                            b.putInt(COLOR_RESID_KEY, poiColorId);
                            b.putSerializable(POI_KEY, df.getPoiFromID(evento.eventoID));

                            f.setArguments(b);

                            openNextFragment(f);

                        }
                    }
                }
            }
        }
    };

    /**
     * Fills the page for an event: its title, date range, description, first photo, contacts, the
     * parent venue when one is found, and its hours. The other sections are hidden.
     */
    private void manageEventoDetails(EventoJB mPoi) {

        title.setText(mPoi.nome.toUpperCase());

        subtitle.setVisibility(View.VISIBLE);
        String finoA = getResources().getString(R.string.finoA);
        String da = getResources().getString(R.string.dal);

        // Both dates use the LONG pattern, and the subtitle reads "<dal> <start> <finoA> <end>",
        // joined with single spaces.
        String dateFormatted = Tools.convertStringToFormattedDate(getActivity().getApplicationContext(),mPoi.dataFine, DatePattern.LONG);
        String inizioDateFormatted = Tools.convertStringToFormattedDate(getActivity().getApplicationContext(),mPoi.dataInizio, DatePattern.LONG);

        subtitle.setText(da+" "+inizioDateFormatted+ " "+ finoA + " "+dateFormatted);

        summary.setText(Html.fromHtml(mPoi.descrizione));
        summary.setOnClickListener(clickListener);

        // Only the first photo is used, with its large image left null. An event with no photos
        // throws inside the try, the error is logged, and the adapter gets an empty list.
        ArrayList<PhotoJB> fotoList = new ArrayList<PhotoJB>();
        try {
            PhotoJB foto = new PhotoJB();
            PoiJB.Photo poiFoto = mPoi.foto.get(0);
            foto.fotoMedia = poiFoto.fotoMedia;
            foto.fotoPiccola = poiFoto.fotoPiccola;
            foto.fotoGrande = null;

            fotoList.add(foto);

        } catch (Exception ex) {
            Log.e(TAG,"Exception",ex);
        }
        // The last adapter argument is true here and false on artist pages. The dot indicator is
        // always hidden for events, since at most one photo is shown.
        pager.setAdapter(new ArtistaDetailPagerAdapter(DetailFragment.this, fotoList, sectionLabel, true));
        indicator.setVisibility(View.GONE);
        pager.setOnTouchListener(touchListener);

        //contatti
        accordionHeaderContatti.setOnClickListener(clickListener);
        contattiTitle.setText(mPoi.nome);
        contattiAddress.setText(mPoi.indirizzo);

        // Each number is added only when it is non-empty, under its own label. With neither
        // present, the button stays dimmed and has no listener.
        if (mPoi.telefonoInformazioni!=null && !"".equals(mPoi.telefonoInformazioni)) {
            telefonoList.add(new KV(getString(R.string.details_telefono_informazioni), mPoi.telefonoInformazioni));
        }
        if (mPoi.telefonoPrevendita!=null && !"".equals(mPoi.telefonoPrevendita)) {
            telefonoList.add(new KV(getString(R.string.details_telefono_prevendita), mPoi.telefonoPrevendita));
        }
        if (!telefonoList.isEmpty()) contattiTelBtn.setOnClickListener(clickListener);
        else contattiTelBtn.setAlpha(.5f);



        if (mPoi.email!=null && !"".equals(mPoi.email)) {
            emailList.add(new KV(getString(R.string.details_email), mPoi.email));
        }

        if (!emailList.isEmpty()) contattiEmailBtn.setOnClickListener(clickListener);
        else contattiEmailBtn.setAlpha(.5f);

        // At most one web entry exists for an event, so the web button never opens a picker here.
        if (mPoi.sito!=null && !"".equals(mPoi.sito))
        sitoList.add(new KV(getString(R.string.details_sito_web), mPoi.sito));

        if (!sitoList.isEmpty()) contattiWebBtn.setOnClickListener(clickListener);
        else contattiWebBtn.setAlpha(.5f);


        PoiType p = PoiType.fromString(mPoi.tipoPoi);


        // The parent section needs an event-type poi with a padrePoiID that is neither empty nor
        // "0". For example, padrePoiID "0" hides the header without any lookup.
        if ((PoiType.kPoiTypeEventi.equals(p))
                &&(mPoi.padrePoiID.length()>0) && !mPoi.padrePoiID.equals("0")) {

            PoiJB padre = (PoiJB)df.getPoiFromID(mPoi.padrePoiID);

            if (padre != null) {
            accordionHeaderPadreTitle.setText(R.string.incitta_accordion_header_padre);
            accordionBodyPadre.setVisibility(View.VISIBLE);
            accordionHeaderPadre.setOnClickListener(clickListener);
            // The parent row is registered in poisViews by buildPoiView, so tapping it opens the
            // parent's detail.
            accordionBodyPadre.addView(buildPoiView(padre));
            } else {
                accordionHeaderPadre.setVisibility(View.GONE);
            }
        } else {

        accordionHeaderPadre.setVisibility(View.GONE);

        }
        // Events never show the approfondimenti, price, transport, e-ticketing or works sections.
        accordionHeaderApprofondimenti.setVisibility(View.GONE);

        accordionHeaderPrezzo.setVisibility(View.GONE);
        accordionHeaderTrasporto.setVisibility(View.GONE);
        accordionHeaderEticketing.setVisibility(View.GONE);

        // opere
        accordionHeaderDaVedere.setVisibility(View.GONE);

        // The hours are rendered as HTML. When they are empty, only the header is hidden; the body
        // is left as inflated.
        if (mPoi.orario!=null && !mPoi.orario.equals("")) {

			accordionHeaderOrariTitle.setText(R.string.incitta_accordion_header_orari);
			accordionHeaderOrari.setOnClickListener(clickListener);
			((TextView)accordionBodyOrari).setText(Html.fromHtml(mPoi.orario));
		}
		else {
			accordionHeaderOrari.setVisibility(View.GONE);
		}
    }

    /**
     * Fills the page for an artist: the title, the life dates, the biography and the photo pager.
     * The only section shown is the list of works, whose resolved pois are also broadcast to the
     * map.
     */
    private void manageArtistaDetails(ArtistaJB mPoi) {


        // The title is the alias, or else first name and surname when the alias is empty, shown
        // upper-cased.
        String titleStr = mPoi.alias;
        if (titleStr.length() == 0) {
            titleStr = mPoi.nome + " " + mPoi.cognome;
        }

        title.setText(titleStr.toUpperCase());
        subtitle.setVisibility(View.VISIBLE);

        subtitle.setText(mPoi.testoNascitaMorte);

        summary.setText(Html.fromHtml(mPoi.biografia));
        summary.setOnClickListener(clickListener);
        ArrayList<PhotoJB> fotoList = mPoi.foto;
        pager.setAdapter(new ArtistaDetailPagerAdapter(DetailFragment.this, fotoList, sectionLabel, false));
        // The dot indicator is attached only for two or more photos. A single photo or none hides
        // it.
        if (fotoList != null && fotoList.size() > 1) {
            indicator.setViewPager(pager);
        } else {
            indicator.setVisibility(View.GONE);
        }
        pager.setOnTouchListener(touchListener);

        //contatti
        accordionHeaderContatti.setVisibility(View.GONE);
        accordionBodyContatti.setVisibility(View.GONE);

        accordionHeaderOrari.setVisibility(View.GONE);
        accordionHeaderPrezzo.setVisibility(View.GONE);
        accordionHeaderEticketing.setVisibility(View.GONE);
        accordionHeaderTrasporto.setVisibility(View.GONE);
        accordionHeaderPadre.setVisibility(View.GONE);
        accordionBodyPadre.setVisibility(View.GONE);
        accordionHeaderApprofondimenti.setVisibility(View.GONE);

        // opere
        opereList.clear();
        if (mPoi.opere!=null && mPoi.opere.length != 0){
            accordionHeaderDaVedereTitle.setText(R.string.incitta_accordion_header_opere);
            accordionBodyDaVedere.setVisibility(View.VISIBLE);
            accordionHeaderDaVedere.setOnClickListener(clickListener);
            // Each work gets the current i as its ordering text before it is looked up, and i
            // advances only when the work resolves. Works A (found), B (missing) and C (found) get
            // "0", "1" and "1".
            int i=0;
            for (ArtistaJB.Opera opera: mPoi.opere) {

                // buildOperaView is given false for luogoItalic, so the place line uses the
                // default typeface on artist pages.
                accordionBodyDaVedere.addView(
                        buildOperaView(convertToPoiOpera(opera,""+i),false));
                AbstractPoi o = df.getPoiFromID(opera.operaPoiID);
                if (o != null) {
                    opereList.add(o);
                    ++i;
                }
            }
        } else {
            accordionHeaderDaVedere.setVisibility(View.GONE);
        }
        // notifico le opere alla mappa
        Intent intent = new Intent("kMapPoisNotification");
        intent.putExtra("pois",opereList);
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
    }

    /**
     * Fills the page for a generic poi: the title and subtitle, the photos, contacts with a
     * fallback to the parent, the text sections, and rows for works, approfondimenti, the parent
     * and events. Each section is shown only when its data is present.
     */
    private void managePoiDetails(PoiJB o) {

        title.setText(o.nome.toUpperCase());

        PoiType p = PoiType.fromString(o.tipoPoi);

        // For a work, the subtitle shows the artist, as the alias or else first name and surname,
        // and the contact title is set to the parent's name when the parent resolves.
        if (PoiType.kPoiTypeOpere.equals(p)) {
            subtitle.setVisibility(View.VISIBLE);

            String titleStr = o.artistaAlias;
            if (titleStr.length() == 0) {
                titleStr = o.artistaNome + " " + o.artistaCognome;
            }

            subtitle.setText(titleStr);
            PoiJB padre = (PoiJB)df.getPoiFromID(o.padrePoiID);
            if (padre != null)
                contattiTitle.setText(padre.nome);
        }

        // For hotels, the subtitle shows one star for each started unit of stelle. "3" gives three
        // stars, "3.5" gives four because the loop runs while i < 3.5, and zero or negative values
        // show nothing.
        if (
                (PoiType.PoiTypeHotel.equals(p))
                && o.stelle != null) {

            try {

                // The value is parsed twice, and negative values become 0. Text that does not
                // parse throws NumberFormatException, which the empty catch swallows, leaving the
                // subtitle unchanged.
                double stars = Double.parseDouble(o.stelle)>0 ? Double.parseDouble(o.stelle) :0;

                if (stars > 0) {
                    String starsString = "";
                    for (int i=0;i<stars;++i) {
                        starsString += "\u2605";
                    }
                    subtitle.setText(starsString);
                    subtitle.setTextColor(colorResId);
                    subtitle.setVisibility(View.VISIBLE);

                }
            } catch (Exception ex) {

            }
        } else {
            // Every poi that is not a hotel with stelle set ends up with its own name as the
            // contact title.
            contattiTitle.setText(o.nome);
        }

        contattiAddress.setText(o.indirizzo);

        summary.setText(Html.fromHtml(o.descrizione));
        summary.setOnClickListener(clickListener);
        ArrayList<PoiJB.Photo> fotoList = o.foto;
        pager.setAdapter(new PoiDetailPagerAdapter(DetailFragment.this, fotoList, sectionLabel));
        if (fotoList.size() > 1) {
            indicator.setViewPager(pager);
        } else {
            indicator.setVisibility(View.GONE);
        }
        pager.setOnTouchListener(touchListener);




        //contatti
        accordionHeaderContatti.setOnClickListener(clickListener);
        contattiAddress.setText(o.indirizzo);

        // The list is cleared before refilling, since configureContainer can run again for the
        // same fragment.
        approfondimentiList.clear();
        //Approfondimenti
        if (o.approfondimenti!=null && o.approfondimenti.size() != 0){
            accordionHeaderApprofondimentiTitle.setText(R.string.incitta_accordion_header_approfondimenti);
            accordionHeaderApprofondimentiTitle.setTextColor(colorResId);
            accordionBodyApprofondimenti.setVisibility(View.VISIBLE);
            accordionHeaderApprofondimenti.setOnClickListener(clickListener);


            // Only approfondimenti whose poi resolves get a row. The row is tagged with the bean,
            // so a tap opens that poi in the current color.
            for (ApprofondimentoBean approfondimento: o.approfondimenti) {


                    AbstractPoi poi = df.getPoiFromID(approfondimento.poi_id);
                    if (poi != null) {
                        accordionBodyApprofondimenti.addView(buildApprofondimentoView(approfondimento,poi));
                        approfondimentiList.add(o);
                    }

            }
        } else {
            accordionHeaderApprofondimenti.setVisibility(View.GONE);
        }

        // The contact section is shown only when the poi has a non-empty address, even when phones
        // or emails exist.
        if (this.poi.getIndirizzo().length() > 0)
        {

            accordionHeaderContatti.setVisibility(View.VISIBLE);
            accordionBodyContatti.setVisibility(View.VISIBLE);
        }
        else
        {
            accordionHeaderContatti.setVisibility(View.GONE);
            accordionBodyContatti.setVisibility(View.GONE);
        }

        // The booking number is added after the info number, so a page with both shows info first
        // in the picker.
        if (o.telInfo!=null && !"".equals(o.telInfo)) {
            telefonoList.add(new KV(getString(R.string.details_telefono_informazioni), o.telInfo));
        }

        if (o.telPrenotazione!=null && !"".equals(o.telPrenotazione)) {
            telefonoList.add(new KV(getString(R.string.details_telefono_prenotazione), o.telPrenotazione));
        }

        if (!telefonoList.isEmpty()) contattiTelBtn.setOnClickListener(clickListener);
        else contattiTelBtn.setAlpha(.5f);


        if (o.emailInfo!=null && !"".equals(o.emailInfo)) {
            emailList.add(new KV(getString(R.string.details_email_informazioni), o.emailInfo));
        }

        if (o.emailPrenotazione!=null && !"".equals(o.emailPrenotazione)) {
            emailList.add(new KV(getString(R.string.details_email_prenotazione), o.emailPrenotazione));
        }

        if (!emailList.isEmpty()) contattiEmailBtn.setOnClickListener(clickListener);
        else contattiEmailBtn.setAlpha(.5f);

        if (o.sitoWeb!=null && !"".equals(o.sitoWeb))
            sitoList.add(new KV(getString(R.string.details_sito_web), o.sitoWeb));

        // The e-ticketing URL is offered in the web picker and also gets its own section further
        // down.
        if (o.sitoWebEticketing!=null && !"".equals(o.sitoWebEticketing)) {
            sitoList.add(new KV(getString(R.string.details_sito_web_eticketing), o.sitoWebEticketing));
        }

        if (!sitoList.isEmpty()) contattiWebBtn.setOnClickListener(clickListener);
        else contattiWebBtn.setAlpha(.5f);

        // opere e monumenti senza contatti propri usano quelli del padre
        if ( (PoiType.kPoiTypeOpere == p)
                || (PoiType.kPoiTypeMonumenti == p)) {
            PoiJB padre = (PoiJB) df.getPoiFromID(o.padrePoiID);
            // A parent counts as found only when it resolves and has a name.
            boolean padreFound = padre != null && padre.nome != null;

            if (((o.telInfo == null) || (o.telInfo.length() == 0))
                    && telefonoList.isEmpty()) {
                if (padreFound) {
                    telefonoList.add(new KV(getString(R.string.details_telefono_informazioni), padre.telInfo));
                    // The button is restored to full opacity and made tappable, undoing the
                    // dimming applied above when the poi had no number of its own.
                    contattiTelBtn.setAlpha(1.f);
                    contattiTelBtn.setOnClickListener(clickListener);
                }
            }
            if (((o.telPrenotazione == null) || (o.telPrenotazione.length() == 0))
                    && telefonoList.isEmpty()) {
                if (padreFound) {
                    telefonoList.add(new KV(getString(R.string.details_telefono_prenotazione), padre.telPrenotazione));
                    contattiTelBtn.setAlpha(1.f);
                    contattiTelBtn.setOnClickListener(clickListener);
                }
            }
            if (((o.emailInfo == null) || (o.emailInfo.length() == 0))
                    && emailList.isEmpty()) {
                if (padreFound) {
                    emailList.add(new KV(getString(R.string.details_email_informazioni), padre.emailInfo));
                    contattiEmailBtn.setAlpha(1.f);
                    contattiEmailBtn.setOnClickListener(clickListener);
                }
            }

            if (((o.emailPrenotazione == null) || (o.emailPrenotazione.length() == 0))
                    && emailList.isEmpty()) {
                if (padreFound) {
                    emailList.add(new KV(getString(R.string.details_email_prenotazione), padre.emailPrenotazione));
                    contattiEmailBtn.setAlpha(1.f);
                    contattiEmailBtn.setOnClickListener(clickListener);
                }
            }
            if (((o.sitoWeb == null) || (o.sitoWeb.length() == 0))
                    && sitoList.isEmpty()) {
                if (padreFound) {
                    sitoList.add(new KV(getString(R.string.details_sito_web), padre.sitoWeb));
                    contattiWebBtn.setAlpha(1.f);
                    contattiWebBtn.setOnClickListener(clickListener);
                }
            }

            if (((o.sitoWebEticketing == null) || (o.sitoWebEticketing.length() == 0))
                    && sitoList.isEmpty()) {
                if (padreFound) {
                    sitoList.add(new KV(getString(R.string.details_sito_web_eticketing), padre.sitoWebEticketing));
                    contattiWebBtn.setAlpha(1.f);
                    contattiWebBtn.setOnClickListener(clickListener);
                }
            }
        }


        // Hours, price and transport are each rendered as HTML. An empty value hides only that
        // section's header.
        if (o.orario!=null && !o.orario.equals("")) {

			accordionHeaderOrariTitle.setText(R.string.incitta_accordion_header_orari);
			accordionHeaderOrari.setOnClickListener(clickListener);
			((TextView)accordionBodyOrari).setText(Html.fromHtml(o.orario));
		}
		else {
			accordionHeaderOrari.setVisibility(View.GONE);
		}

        if (o.prezzo!=null && !o.prezzo.equals("")) {

            accordionHeaderPrezzoTitle.setText(R.string.incitta_accordion_header_prezzo);
            ((TextView) accordionBodyPrezzo).setText(Html.fromHtml(o.prezzo));
            accordionHeaderPrezzo.setOnClickListener(clickListener);
        } else {
            accordionHeaderPrezzo.setVisibility(View.GONE);
        }

        // A tap on the body opens the URL through its own listener. A tap on the header only
        // toggles the section through the shared listener.
        if (o.sitoWebEticketing!=null && !o.sitoWebEticketing.equals("")) {

            accordionHeaderEticketingTitle.setText(R.string.incitta_accordion_eticketing);
            final String urlToOpen = o.sitoWebEticketing;
            ((TextView)accordionBodyEticketing).setText(urlToOpen);
            accordionBodyEticketing.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Tools.openWebsite(getActivity(),urlToOpen);
                }
            });
            accordionHeaderEticketing.setOnClickListener(clickListener);
        }
        else {
            accordionHeaderEticketing.setVisibility(View.GONE);
        }

        if (o.trasporto!=null && !o.trasporto.equals("")) {

            ((TextView)accordionBodyTrasporto).setText(Html.fromHtml(o.trasporto));
            accordionHeaderTrasportoTitle.setText(R.string.incitta_accordion_header_trasporti);
            accordionHeaderTrasporto.setOnClickListener(clickListener);
        }
        else {
            accordionHeaderTrasporto.setVisibility(View.GONE);
        }

        // opere
        if (o.opere!=null && o.opere.length != 0){
            accordionHeaderDaVedereTitle.setText(R.string.incitta_accordion_header_da_vedere);
            accordionBodyDaVedere.setVisibility(View.VISIBLE);
            accordionHeaderDaVedere.setOnClickListener(clickListener);

            for (Opera opera: o.opere) {

                accordionBodyDaVedere.addView(buildDaVedereView(opera,true));

            }
        } else {
            accordionHeaderDaVedere.setVisibility(View.GONE);
        }

        // The parent section is built only for works with a non-empty padrePoiID whose parent is
        // found.
        if (PoiType.kPoiTypeOpere.equals(p)) {

            // The parent is looked up once for the check and once more to build its row.
            if (o.padrePoiID.length() > 0 && df.getPoiFromID(o.padrePoiID) != null) {
                accordionHeaderPadreTitle.setText(R.string.incitta_accordion_header_padre);
                accordionBodyPadre.setVisibility(View.VISIBLE);
                accordionHeaderPadre.setOnClickListener(clickListener);

                PoiJB padre = (PoiJB) df.getPoiFromID(o.padrePoiID);
                accordionBodyPadre.addView(buildPoiView(padre));
            } else {
                accordionHeaderPadre.setVisibility(View.GONE);
            }
        } else {
            accordionHeaderPadre.setVisibility(View.GONE);
        }

        // Event ids that DataFacade cannot resolve are skipped, and each resolved poi is cast to
        // EventoJB.
        List<EventoJB> eventi = new ArrayList<>();

        if (o.eventi != null) {

            for (PoiJB.Evento evento: o.eventi) {
                AbstractPoi poiRaw = df.getPoiFromID(evento.eventoID);
               if (poiRaw != null) {
                    eventi.add((EventoJB) poiRaw);

                }

            }
        }

        // The events are sorted by end date in ascending order, so the event ending soonest is
        // listed first.
        Collections.sort(eventi, new Comparator<EventoJB>() {
          @Override
          public int compare(EventoJB lhs, EventoJB rhs) {

              GregorianCalendar dataFine1 = Tools.createDateFromString(lhs.dataFine);
              GregorianCalendar dataFine2 = Tools.createDateFromString(rhs.dataFine);

              return dataFine1.compareTo(dataFine2);
          }
      }
        );

        // The section is made visible and filled only when at least one event resolved.
        if (!eventi.isEmpty()) {
            accordionBodyEventi.setVisibility(View.VISIBLE);
            accordionHeaderEventi.setVisibility(View.VISIBLE);
            accordionHeaderEventiTitle.setText(R.string.incitta_accordion_header_eventi);
            accordionHeaderEventi.setOnClickListener(clickListener);

            for (EventoJB evento : eventi) {
                accordionBodyEventi.addView(buildEventoView(evento));
            }

        }
    }


    /**
     * Builds a tappable row for a poi, showing its first small photo, its name and its quartiere.
     * The row is tagged with the poi and registered in poisViews, so a tap opens its detail.
     */
    private View buildPoiView(PoiJB poi) {
        Context ctx  = getActivity().getApplicationContext();

        View v = View.inflate(ctx, R.layout.component_base_name_description_listview_item, null);
        // set background selector
        v.setBackgroundResource(R.drawable.detail_background_for_separator_item);


        ImageView image = (ImageView) v.findViewById(R.id.image);
        TextView nome = (TextView) v.findViewById(R.id.nome);
        TextView descrizione = (TextView)v.findViewById(R.id.descrizione);

        try {
            // The placeholder is shown first, and the image loads asynchronously only for a
            // non-empty URL. A poi without photos throws inside the try, and the catch keeps the
            // placeholder.
            String imageUrl = poi.foto.get(0).fotoPiccola;
            image.setImageResource(R.drawable.placeholder_200x200);

            if (imageUrl != null && imageUrl.length() > 0) {
                DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).showImageOnFail(R.drawable.placeholder_200x200).bitmapConfig(Vars.imageConfig).build();
                ImageViewHelper.displayImage(imageUrl, image, options);
            }
        } catch (Exception ex) {
            Log.e("ff", "Errore in DetailFragment.buildOperaView: ",ex);
            image.setImageResource(R.drawable.placeholder_200x200);
        }

        // A long press logs the URL of the image that was meant to load, or "null" when the poi
        // has no photos.
        Tools.logOnLongPress(image, "FotoPiccola da caricare: " + (poi.foto.isEmpty() ? null : poi.foto.get(0).fotoPiccola));

        nome.setText(poi.nome);
        descrizione.setText(poi.quartiere);

        // salvo il tag
        v.setTag(poi);
        // aggiungi all'array delle views dei poi
        poisViews.add(v);

        // imposta listener
        v.setOnClickListener(clickListener);

        return v;
    }

    /**
     * Builds a row for a work listed on a poi page, showing its title, artist and parent place.
     * The row is tagged with the Opera and registered in poisViews, where a tap resolves
     * operaPoiID.
     */
    private View buildDaVedereView(Opera opera, boolean luogoItalic) {
        Context ctx  = getActivity().getApplicationContext();

        View v = View.inflate(ctx, R.layout.component_vaporetto_dell_arte_listview_item, null);
        // set background selector
        v.setBackgroundResource(R.drawable.detail_background_for_separator_item);


        ImageView image = (ImageView) v.findViewById(R.id.image);
        TextView monumento = (TextView) v.findViewById(R.id.monumento);
        TextView title = (TextView) v.findViewById(R.id.title);
        TextView luogo = (TextView) v.findViewById(R.id.luogo);
        FontManager fm = FontManager.getInstance(ctx);

        luogo.setTypeface(fm.getTypeFace(FontManager.FontType.ROBOTO_ITALIC));


        try {
            String imageUrl = opera.foto;
            image.setImageResource(R.drawable.placeholder_200x200);

            if (imageUrl != null && imageUrl.length() > 0) {
                DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).showImageOnFail(R.drawable.placeholder_200x200).bitmapConfig(Vars.imageConfig).build();
                ImageViewHelper.displayImage(imageUrl, image, options);
            }
        } catch (Exception ex) {
            Log.e("ff", "Errore in DetailFragment.buildOperaView: ",ex);
            image.setImageResource(R.drawable.placeholder_200x200);
        }

        Tools.logOnLongPress(image, "FotoPiccola da caricare: " + opera.foto);


        DataFacade df = DataFacade.getInstance();
        // The work is looked up in DataFacade, and then its parent is looked up from the work's
        // padrePoiID.
        PoiJB o = (PoiJB)df.getPoiFromID(opera.operaPoiID);
        PoiJB padre = (PoiJB)df.getPoiFromID(o.padrePoiID);

        // The work's own title goes in black. The row has no title line when the Opera has no
        // title.
        if (opera.opera != null) {
            monumento.setText(opera.opera);
            monumento.setTextColor(Color.BLACK);
        }
        else
            monumento.setVisibility(View.GONE);

        // The artist is the alias, or else first name and surname. With all three empty this gives
        // " ", whose length of 1 fails the check below, so the line is hidden.
        String artista = o.artistaAlias;

        if (artista.length() == 0 ) {
        	artista = o.artistaNome + " " + o.artistaCognome;
        }


        if (artista != null && artista.length() > 1) {
            title.setText(artista);
            title.setTextColor(Color.parseColor("#888888"));
        }
        else title.setVisibility(View.GONE);


		// The place line shows the parent's name and is hidden when the parent or its name is
		// missing.
		if  (padre != null && padre.nome != null) {
			luogo.setText(padre.nome);
		}
		else {
			luogo.setVisibility(View.GONE);
		}

        // The italic typeface set above is kept only when luogoItalic is true.
        if (!luogoItalic) luogo.setTypeface(Typeface.DEFAULT);

        // salvo il tag
        v.setTag(opera);
        // aggiungi all'array delle views dei poi
        poisViews.add(v);

        // imposta listener
        v.setOnClickListener(clickListener);

        return v;
    }

    /**
     * Builds a row for an approfondimento showing only the linked poi's name and photo. The row is
     * tagged with the bean and registered in poisViews, so a tap opens that poi.
     */
    private View buildApprofondimentoView(ApprofondimentoBean approfondimento, AbstractPoi bean) {
        Context ctx  = getActivity().getApplicationContext();

        View v = View.inflate(ctx, R.layout.component_vaporetto_dell_arte_listview_item, null);
        // set background selector
        v.setBackgroundResource(R.drawable.detail_background_for_separator_item);

        String poi_id = bean.getPoiID();

        // When the poi id is empty, the row is returned bare: it has no content, no tag and no
        // listener, and it is not registered, so taps on it do nothing.
        if (poi_id == null || poi_id.length() == 0) {
            Log.e(TAG,"ILLEGAL STATE: bean poi_id is null");
        } else {

            ImageView image = (ImageView) v.findViewById(R.id.image);
            TextView monumento = (TextView) v.findViewById(R.id.monumento);
            TextView title = (TextView) v.findViewById(R.id.title);
            TextView luogo = (TextView) v.findViewById(R.id.luogo);
            FontManager fm = FontManager.getInstance(ctx);

            luogo.setTypeface(fm.getTypeFace(FontManager.FontType.ROBOTO_ITALIC));

            String nome = bean.getName();
            title.setText(nome);
            title.setVisibility(View.VISIBLE);
            // The monumento and place lines are hidden, so the row shows just the photo and the
            // name.
            monumento.setVisibility(View.GONE);
            luogo.setVisibility(View.GONE);

            try {
                String imageUrl = bean.getFoto();
                image.setImageResource(R.drawable.placeholder_200x200);

                if (imageUrl != null && imageUrl.length() > 0) {
                    DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).showImageOnFail(R.drawable.placeholder_200x200).bitmapConfig(Vars.imageConfig).build();
                    ImageViewHelper.displayImage(imageUrl, image, options);
                }
            } catch (Exception ex) {
                Log.e("ff", "Errore in DetailFragment.buildOperaView: ", ex);
                image.setImageResource(R.drawable.placeholder_200x200);
            }

            if (bean.getTipoPoi() != null) {
                monumento.setText(bean.getTipoPoi());
            } else
                monumento.setVisibility(View.GONE);

            // salvo il tag
            v.setTag(approfondimento);
            // aggiungi all'array delle views dei poi
            poisViews.add(v);

            // imposta listener
            v.setOnClickListener(clickListener);
        }
        return v;
    }

    /**
     * Builds a row for an artist's work, showing the work's name, its type when set, and its
     * parent place. The row is tagged with the Opera and registered in opereViews, whose tap
     * branch also notifies the map.
     */
    private View buildOperaView(Opera opera, boolean luogoItalic) {
        Context ctx  = getActivity().getApplicationContext();

        View v = View.inflate(ctx, R.layout.component_vaporetto_dell_arte_listview_item, null);
        // set background selector
        v.setBackgroundResource(R.drawable.detail_background_for_separator_item);

        // un'opera con id "0" resta una view vuota
        if (!opera.operaPoiID.equals("0")) {

        ImageView image = (ImageView) v.findViewById(R.id.image);
        TextView monumento = (TextView) v.findViewById(R.id.monumento);
        TextView title = (TextView) v.findViewById(R.id.title);
        TextView luogo = (TextView) v.findViewById(R.id.luogo);
        FontManager fm = FontManager.getInstance(ctx);

        luogo.setTypeface(fm.getTypeFace(FontManager.FontType.ROBOTO_ITALIC));


        try {
            String imageUrl = opera.foto;
            image.setImageResource(R.drawable.placeholder_200x200);

            if (imageUrl != null && imageUrl.length() > 0) {
                DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).showImageOnFail(R.drawable.placeholder_200x200).bitmapConfig(Vars.imageConfig).build();
                ImageViewHelper.displayImage(imageUrl, image, options);
            }
        } catch (Exception ex) {
            Log.e("ff", "Errore in DetailFragment.buildOperaView: ",ex);
            image.setImageResource(R.drawable.placeholder_200x200);
        }

        // convertToPoiOpera always leaves tipo null, so on artist pages the type line is always
        // hidden.
        if (opera.tipo != null) {
            monumento.setText(opera.tipo);
        }
        else
            monumento.setVisibility(View.GONE);


        DataFacade df = DataFacade.getInstance();
        // The work is looked up by id, and its parent is then looked up from the work's
        // padrePoiID.
        PoiJB o = (PoiJB)df.getPoiFromID(opera.operaPoiID);
        PoiJB padre = (PoiJB)df.getPoiFromID(o.padrePoiID);
        boolean padreAvailable = padre != null && padre.nome != null;

        // The title comes from the resolved poi's name, not from the title stored on the Opera.
        title.setText(o.nome);

        if (padreAvailable) {
            luogo.setText(padre.nome);
        }
        else
            luogo.setVisibility(View.GONE);


        if (!luogoItalic) luogo.setTypeface(Typeface.DEFAULT);


        // salvo il tag
        v.setTag(opera);
        // aggiungi all'array delle views delle opere
        opereViews.add(v);

        // imposta listener
        v.setOnClickListener(clickListener);
        }
        return v;
    }


    /**
     * Builds a row for an event, showing its first photo, its location, its name and its end date.
     * The row is tagged with the event and registered in eventiViews, so a tap opens its detail.
     */
    private View buildEventoView(EventoJB poi) {
        View v = View.inflate(getActivity().getApplicationContext(), R.layout.component_event_listview_item, null);
        // set background selector
        v.setBackgroundResource(R.drawable.detail_events_background_for_separator_item);


        ImageView image = (ImageView) v.findViewById(R.id.image);
        TextView dove = (TextView) v.findViewById(R.id.dove);
        TextView title = (TextView) v.findViewById(R.id.title);
        TextView data = (TextView) v.findViewById(R.id.data);

        Context ctx = getActivity().getApplicationContext();

        try {
            // An event without photos throws inside the try. The stack trace is printed and the
            // placeholder stays.
            String imageUrl = poi.foto.get(0).fotoPiccola;
            image.setImageResource(R.drawable.placeholder_200x200);

            DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).showImageOnFail(R.drawable.placeholder_200x200).bitmapConfig(Vars.imageConfig).build();
            ImageViewHelper.displayImage(imageUrl, image, options);
        } catch (Exception ex) {
            ex.printStackTrace();
            image.setImageResource(R.drawable.placeholder_200x200);
        }

        dove.setText(poi.locazione);
        title.setText(poi.nome);
        // The end date uses the MEDIUM pattern and is prefixed with a space to separate it from
        // the preceding label in the layout.
        data.setText(" "+ Tools.convertStringToFormattedDate(ctx, poi.dataFine, DatePattern.MEDIUM));
        
        // salvo il tag
        v.setTag(poi);
        // aggiungi all'array delle views degli eventi
        eventiViews.add(v);

        // imposta listener
        v.setOnClickListener(clickListener);



        return v;

    }

    /**
     * Converts an artist's work entry into an Opera so that buildOperaView can render it. The
     * ordering text is given by the caller, and the type is always left null.
     */
    private Opera convertToPoiOpera(ArtistaJB.Opera o, String ordinamento) {

        Opera x = new Opera();

        try {

            // When the poi is missing, the NullPointerException from the address lookup is caught
            // and logged. The fields assigned before that line are kept, and quartiere and foto
            // are left unset.
            AbstractPoi poi = df.getPoiFromID(o.operaPoiID);

            x.opera = o.opera;
            x.tipo = null;
            x.operaOrdinamento = ordinamento;
            x.operaPoiID = o.operaPoiID;
            // The poi's address is stored in quartiere, with an empty string when the address is
            // null.
            x.quartiere = poi.getIndirizzo() != null ? poi.getIndirizzo() : "";
            // The photo is copied only when the poi has a non-empty one; otherwise foto keeps the
            // value the new Opera started with.
            if (poi.getFoto() != null && !poi.getFoto().isEmpty()) {
                x.foto = poi.getFoto();
            }

        } catch (NullPointerException ne) {
            Log.e(TAG, "Exception", ne);
        }

        return x;
    }
}
