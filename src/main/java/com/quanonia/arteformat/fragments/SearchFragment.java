/*
 * Runs a text search over POIs, shows the results in a list and opens DetailFragment for a tapped
 * result. Pressing the keyboard's search action replaces items with the facade's results,
 * refreshes the adapter and broadcasts the results to the map. Results survive recreation through
 * the saved-state bundle: onCreate restores them before configureContainer builds the adapter from
 * items. The navbar title and colour come from the "title" and "color" arguments.
 */
package com.quanonia.arteformat.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quanonia.arteformat.R;
import com.quanonia.arteformat.adapters.AbstractPoiAdapter;
import com.quanonia.arteformat.beans.AbstractPoi;
import com.quanonia.arteformat.data.DataFacade;
import com.quanonia.arteformat.utils.FirstLevel;
import com.quanonia.arteformat.utils.Tools;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchFragment extends AbstractContainerFragment implements FirstLevel {

    private static final String ITEMS_KEY = "ITEMS_KEY";

    private EditText search;
    private ListView list;
    private DataFacade df;
    private List<AbstractPoi> items;
    private AbstractPoiAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A bundle without the key falls back to an empty list, for example when no results were
        // saved. So items is never null after onCreate.
        if (savedInstanceState != null && savedInstanceState.getSerializable(ITEMS_KEY) != null) {
            items = (List<AbstractPoi>) savedInstanceState.getSerializable(ITEMS_KEY);
        } else {
            items = new ArrayList<>();
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Empty results are not saved, and onCreate restores them as an empty list anyway.
        if (!items.isEmpty()) {
            outState.putSerializable(ITEMS_KEY, (Serializable) items);
        }
    }

    @Override
    protected View inflateLayoutIntoNavbar(ViewGroup navBarContainer) {
        return View.inflate(getActivity().getApplicationContext(),
                R.layout.component_navbar_sections, navBarContainer);
    }

    @Override
    protected void configureNavBar() {
        sectionTitle = (TextView) navBar.findViewById(R.id.title);
        // The arguments must carry "title" and a 0x-prefixed "color".
        Bundle b = getArguments();
        setSectionTitle(b.getString("title"));
        // colorId is an inherited field, here holding a resolved colour, not a resource id.
        colorId = Color.parseColor(b.getString("color").replace("0x", "#"));
        setLineColor(colorId);
    }

    @Override
    protected void configureContainer() {
        // Inflating into root returns root itself, so the lookups below search the whole
        // container.
        View v = View.inflate(getActivity(), R.layout.component_search_listview, root);
        search = (EditText) v.findViewById(R.id.searchContainer);

        View listContainer = v.findViewById(R.id.listContainer);
        list = (ListView) listContainer.findViewById(R.id.list);

        df = DataFacade.getInstance();

        search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Concatenating with an empty string turns the CharSequence into a String.
                    items = df.searchPoisWithText("" + v.getText());
                    // The adapter is assigned further down in this method, but it exists before
                    // any search key can be pressed.
                    adapter.updateList(items);

                    // update map markers
                    Intent intent = new Intent("kMapPoisNotification");
                    // Cast to ArrayList so the results travel as a Serializable extra.
                    intent.putExtra("pois", (ArrayList) items);
                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);

                    handled = true;
                }
                // Returning false for other actions leaves them to the default handling.
                return handled;
            }
        });

        // Built from the restored or empty items. Each search passes its new list through
        // updateList.
        adapter = new AbstractPoiAdapter(items);
        list.setAdapter(adapter);

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // items is the latest search result, the same list the adapter was last given.
                AbstractPoi poi = items.get(position);
                DetailFragment f = new DetailFragment();
                Bundle b = new Bundle();
                String title = "";
                int colorId = 0;
                String tipoPoi = poi.getTipoPoi();
                JSONObject poiTypes = DataFacade.getInstance().poiTypes;
                try {
                    // getJSONObject throws JSONException for an unknown type or a non-object
                    // entry. The catch then leaves the title empty and the colour 0.
                    JSONObject info = poiTypes.getJSONObject(tipoPoi);
                    String color = info.getString("color");
                    title = Tools.getStringFromKey(getActivity(), info.getString("nomeKey"));
                    // For example, 0x00AA00 becomes #00AA00 before parsing.
                    colorId = Color.parseColor(color.replace("0x", "#"));
                } catch (JSONException e) {
                    Log.e(TAG, "Exception", e);
                }
                b.putInt("COLOR_RESID_KEY", colorId);
                b.putString("SECTION_TITLE_KEY", title);
                b.putSerializable("POI_KEY", poi);
                f.setArguments(b);
                openNextFragment(f);
            }
        });
    }
}
