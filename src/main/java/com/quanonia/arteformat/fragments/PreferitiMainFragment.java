/*
 * Shows the saved favourite POIs as a list, opens a detail screen on tap and offers an action menu
 * on long press. configureList loads the list from the shared DataFacade. A preferences listener
 * is registered in onCreate and removed in onDestroy, and it reloads the list through
 * updatePreferiti on any preference change. The menu's first action removes the row from the held
 * list, clears its favourite flag through the facade, gives the adapter a copy and, on tablets,
 * broadcasts the remaining POIs to the map. Each POI's detail title and colour come from the
 * facade's poiTypes JSON, keyed by the POI's type.
 */
package com.quanonia.arteformat.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.quanonia.arteformat.R;
import com.quanonia.arteformat.TDApplication;
import com.quanonia.arteformat.adapters.AbstractPoiAdapter;
import com.quanonia.arteformat.beans.AbstractPoi;
import com.quanonia.arteformat.data.DataFacade;
import com.quanonia.arteformat.utils.Tools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PreferitiMainFragment extends AbstractListFragment {

    private static final String TAG = PreferitiMainFragment.class.getSimpleName();
    /**
     * Assigned in onCreate. Every later use reads it without a null check.
     */
    private DataFacade df;
    private AbstractPoiAdapter adapter;
    /**
     * The list the adapter shows. Click and removal handlers index into it by position, so it must
     * stay in step with the adapter.
     */
    private List<AbstractPoi> items;
    private JSONObject poiTypes;

    /**
     * Kept in a field so the same instance can be unregistered in onDestroy, and so a strong
     * reference exists while it is registered. It ignores the key, so a change to any preference
     * triggers a reload.
     */
    final private SharedPreferences.OnSharedPreferenceChangeListener listener =
            new SharedPreferences.OnSharedPreferenceChangeListener() {
                @Override
                public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
                                                      String key) {
                    updatePreferiti();
                }
            };

    @Override
    protected void configureBackButton() {
    }

    @Override
    protected void configureNavBar() {
    }

    @Override
    protected void configureList() {
        // Reloaded from the facade each time the list is configured.
        items = df.getPreferiti();

        adapter = new AbstractPoiAdapter(items);
        list.setAdapter(adapter);

        // Type table keyed by the POI type string. Each entry is read for a "color" and a
        // "nomeKey".
        poiTypes = df.poiTypes;

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AbstractPoi poi = items.get(position);
                PreferitiDetailFragment f = new PreferitiDetailFragment();
                String title = "";
                int colorId = 0;
                String poiType = poi.getTipoPoi();
                try {
                    // A type missing from the table, or an entry without those keys, throws
                    // JSONException. The catch then leaves the title empty and the colour 0, and
                    // the detail screen still opens.
                    JSONObject info = (JSONObject) poiTypes.get(poiType);
                    // Colours are stored with a 0x prefix. For example, 0xFF0000 becomes #FF0000
                    // before parseColor reads it.
                    colorId = Color.parseColor(info.getString("color").replace("0x", "#"));
                    title = Tools.getStringFromKey(getActivity(), info.getString("nomeKey"));
                } catch (JSONException e) {
                    Log.e(TAG, "Exception", e);
                }

                Bundle b = new Bundle();
                b.putString("SECTION_TITLE_KEY", title);
                b.putInt("COLOR_RESID_KEY", colorId);
                b.putSerializable("POI_KEY", poi);
                f.setArguments(b);
                openNextFragment(f);
            }
        });

        list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position,
                                           long id) {

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(R.string.alert_dialog_preferiti_action_title);
                builder.setItems(R.array.alert_dialog_preferiti_actions,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Only the choice at index 0 is handled. Any other choice closes
                                // the dialog with no change.
                                if (which == 0) {

                                    if (items == null) {
                                        return;
                                    }

                                    // The row leaves the held list first, so
                                    // updatePreferitiFromDialog copies the already shortened list.
                                    AbstractPoi currPoi = items.remove(position);
                                    if (currPoi != null) {
                                        df.updatePreferito(currPoi.getPoiID(), false);
                                        updatePreferitiFromDialog();
                                    }
                                }
                            }
                        });
                AlertDialog dialog = builder.create();
                dialog.show();
                return true;
            }
        });
    }

    /**
     * Reloads the favourites but swaps them in only when items is null or the count differs. For
     * example, 5 held and 6 loaded updates the adapter, while 5 held and 5 loaded leaves
     * everything as it is. Any exception is caught and only traced.
     */
    public void updatePreferiti() {
        try {
            List<AbstractPoi> newItems = df.getPreferiti();

            boolean sameSize = (items != null) && (newItems.size() == items.size());
            if (!sameSize) {
                items = newItems;
                adapter.updateList(items);
            }
        } catch (Exception e) {
            Tools.trace("/!\\ Warning, updatePreferiti has failed!");
        }
    }

    private void updatePreferitiFromDialog() {
        try {
            // The adapter gets a new ArrayList holding the same POIs, not the items list itself.
            List<AbstractPoi> newItems = new ArrayList<AbstractPoi>();
            for (AbstractPoi poi : items) {
                newItems.add(poi);
            }
            adapter.updateList(newItems);

            // Map updates go out only on tablets, on the same kMapPoisNotification action that the
            // search screen uses.
            if (TDApplication.isTablet()) {
                Intent intent = new Intent("kMapPoisNotification");
                // Cast to ArrayList so the list travels as a Serializable extra.
                intent.putExtra("pois", (ArrayList) newItems);
                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
            }

        } catch (Exception e) {
            Tools.trace("/!\\ Warning, updatePreferiti has failed!");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        df = DataFacade.getInstance();
        // Registered for the whole life of the fragment, not only while it is visible.
        df.getSharedPreferences().registerOnSharedPreferenceChangeListener(listener);
    }

    @Override
    public void onDestroy() {
        df.getSharedPreferences().unregisterOnSharedPreferenceChangeListener(listener);
        super.onDestroy();
    }
}
