/*
 * Shows the ARTE menu as a list built from the data facade's menu array, and turns each tapped
 * entry into a configured fragment. onCreate stores the shared DataFacade before onCreateView
 * runs, which matters because configureList reads the menu from it. configureContainer lets the
 * list parent build the list and adapter, then asks for extra menus and splices them in on
 * success. A tap resolves the entry's "segue" through FragmentsRouter, fills a Bundle from the
 * entry's keys, opens the fragment through the activity and broadcasts a map-reset notification.
 */
package com.quanonia.arteformat.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.quanonia.arteformat.R;
import com.quanonia.arteformat.adapters.ArteMainAdapter;
import com.quanonia.arteformat.beans.AbstractPoi;
import com.quanonia.arteformat.beans.ExtraMenus;
import com.quanonia.arteformat.data.DataFacade;
import com.quanonia.arteformat.data.ResourceCallback;
import com.quanonia.arteformat.enums.UpdateTask;
import com.quanonia.arteformat.utils.FragmentsRouter;
import com.quanonia.arteformat.utils.Tools;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *  This is the main fragment of the ARTE section. It's launched from the main menu
 */
public class ArteMainFragment extends AbstractListFragment {


    private DataFacade df;
    private ArteMainAdapter adapter; // The main adapter for ARTE


    public ArteMainFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        this.df = DataFacade.getInstance();


        // A bundle update check starts only once a photo bundle has been downloaded; otherwise
        // nothing is requested here.
        if (this.df.isFotoBundledDownloaded()) {
            // Try to check if we have got new foto bundles
            df.checkUpdate(getActivity(), UpdateTask.BUNDLE, null, false);
        }
    }


    @Override
    protected void configureContainer() {

        // This must come first: it inflates the list and calls configureList, which creates
        // adapter, so the callback below finds adapter already set.
        super.configureContainer();

        DataFacade.getInstance().getExtraMenuCallback(new ResourceCallback() {

            @Override
            public void callback(boolean success, Object result) {

                if (success) {

                    final ExtraMenus extraMenus = (ExtraMenus) result;

                    // The extra menus go into the adapter at index 1; a failed load leaves the
                    // list exactly as built from arteMenu.
                    adapter.putAllAtIndex(extraMenus, 1);

                }
            }
        });
    }


    @Override
    protected void configureList() {

        // DO THE LIST BELOW
        JSONArray menuItems = df.arteMenu;


        adapter = new ArteMainAdapter(getActivity(), menuItems, R.layout.component_standard_listview_item);

        list.setAdapter(adapter);

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {


                // Both stay null if reading the entry fails. With item null, the next two try
                // blocks throw and are caught, so a DummyFragment opens with an empty Bundle.
                JSONObject item = null;
                String classIdentifier = null;

                try {
                    item = adapter.getItem(position);
                    classIdentifier = item.getString("segue"); //classIdentifier is used to make the selection

                } catch (Exception e) {
                    Log.e(AbstractContainerFragment.TAG, "Exception", e);
                }


                Fragment fragment; // The fragment that must be show
                Bundle bundle = new Bundle(); // passed to the fragment

                try {
                    // Any exception from instantiation or from the key lookups swaps in a
                    // DummyFragment, though keys already put in the Bundle are kept.
                    fragment = Fragment.instantiate(getActivity().getApplicationContext(), FragmentsRouter.getFragmentClassName(classIdentifier));

                    bundle.putString("color", item.getString("color"));
                    bundle.putString("title", Tools.getStringFromKey(getActivity(), item.getString("nomeKey")));

                    if (fragment instanceof RssFragment) {
                        String url = item.getJSONObject("userInfo").getString("url");
                        // Feed URLs carry "%@" as placeholder, which is rewritten to Java's "%s"
                        // format placeholder, e.g. "feed?q=%@" becomes "feed?q=%s".
                        bundle.putString("RSS_URL", url.replace("%@", "%s"));
                        bundle.putString("RSS_TITLE", Tools.getStringFromKey(getActivity(), item.getString("nomeKey")));
                    }

                } catch (Exception e) {
                    Log.e(AbstractContainerFragment.TAG, "Exception", e);
                    fragment = new DummyFragment(); // Every time it breaks, it's an dummy placeholder fragment
                }


                // The poi and poi-type extras share one try block, so an exception in the poi part
                // also skips the tipopoi colour; the fragment still opens either way.
                try {
                    if (item.has("poi")) {
                        String poiId = item.getString("poi");

                        AbstractPoi poi = DataFacade.getInstance().getPoiFromID(poiId);
                        if (poi != null) {
                            bundle.putString("SECTION_TITLE_KEY", poi.getName());
                            bundle.putInt("COLOR_RESID_KEY", colorId);
                            bundle.putSerializable("POI_KEY", poi);

                        } else {
                            Log.e(AbstractContainerFragment.TAG, "not found poi with id: " + poiId);
                        }
                    }


                    if (item.has("tipopoi")) {
                        String tipopoi = item.getString("tipopoi");
                        JSONObject type = DataFacade.getInstance().poiTypes.getJSONObject(tipopoi);
                        String color = type.getString("color");
                        // A value like "0xFF8800" becomes "#FF8800" for Color.parseColor. It
                        // overwrites the poi colour put above when an entry has both keys.
                        int cl = Color.parseColor(color.replace("0x", "#"));
                        bundle.putInt("COLOR_RESID_KEY", cl);
                    }

                } catch (Exception ex) {
                    Log.e(AbstractContainerFragment.TAG, "Exception", ex);
                }

                fragment.setArguments(bundle);


                openNextFragment(fragment);

                //reset the map icon
                Intent intent = new Intent("kMapResetMapNotification");
                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);


            }

        });

    }


    /**
     * With nothing done here sectionTitle stays null, and the navbar is the default one whose
     * bottom line the parent already coloured.
     */
    @Override
    protected void configureNavBar() {
        // Left blank intentionally: this fragment must show a menu instead of breadcrumb
    }


    /**
     * An empty override leaves the back button without a click listener, so tapping it does
     * nothing.
     */
    @Override
    protected void configureBackButton() {
        // Left blank intentionally: no back navigation from this fragment
    }

}
