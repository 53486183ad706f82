/*
 * Builds the tab bar from the tabbar menu JSON held by DataFacade, with one button per entry that
 * parses. Each button's view id is its index in tabItems, so the click listener and updateMenuUI
 * both map a button back to its TabbarItem by that id. A click records the tab in currTab, asks
 * the MenuController to switch to the routed fragment in the tab's colour, sends broadcasts and
 * restyles every button. setMenuController must be called before the first click, or clicks are
 * only traced and ignored. showMapBtn comes from saved state or arguments and is written back on
 * save.
 */
package com.quanonia.arteformat.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanonia.arteformat.MenuController;
import com.quanonia.arteformat.R;
import com.quanonia.arteformat.TDApplication;
import com.quanonia.arteformat.beans.TabbarItem;
import com.quanonia.arteformat.data.DataFacade;
import com.quanonia.arteformat.enums.UpdateTask;
import com.quanonia.arteformat.utils.TabbarRouter;
import com.quanonia.arteformat.utils.Tools;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TabbarFragment extends Fragment {

	private static final String TAG = TabbarFragment.class.getSimpleName();

	public static final String CURR_TAB_KEY = "CURR_TAB_KEY";
	/**
	 * Read in onCreate, from saved state if there is one, otherwise from the arguments, and
	 * written in onSaveInstanceState.
	 */
	public static final String SHOW_MAP_BTN_KEY = "SHOW_MAP_BTN_KEY";

	private LinearLayout tabbarLayout;
	private View[] btns;
	private TextView[] labels;
	private View[] bottomLines;

	/**
	 * View id of the selected button, which is also its index in tabItems. onCreateView resets it
	 * to 0.
	 */
	private int currTab;
	private int grayColor, whiteColor;
	private boolean showMapBtn = true;
	private MenuController menuController;
	private DataFacade df;
	/**
	 * Parsed entries in JSON order, without the ones that threw. The list is rebuilt on every
	 * onCreateView so its indices match the new button ids.
	 */
	private ArrayList<TabbarItem> tabItems;
	
	/**
	 * Action sent with Activity.sendBroadcast after each click, not through LocalBroadcastManager.
	 */
	public static final String kTabbarSelectionChangedNotification = "kTabbarSelectionChangedNotification";
	
	private final View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Without a controller the click is dropped before currTab changes, so the selection
			// and styling stay as they were.
			if (menuController == null) {
				Tools.traceUI(getActivity().getApplicationContext(), "/!\\ menuController == null /!\\");
				return;
			}
			
			// The id equals the tabItems index set in onCreateView, so it can be used directly
			// with get().
			currTab = v.getId();
			
			TabbarItem menuItem = tabItems.get(currTab);
			
			// The JSON "controller" value is mapped to a fragment class name before switching. The
			// tab colour is passed along with it.
			String className = TabbarRouter.getFragmentClassName(menuItem.getClassName());
			menuController.switchFragmentWithName(className, menuItem.getColor());

			// Only on tablets is the map told to reset, through a local broadcast.
			if (TDApplication.isTablet()) {
				final Intent intent = new Intent("kMapResetMapNotification");
				LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
			}
			
			getActivity().sendBroadcast(new Intent(kTabbarSelectionChangedNotification));
			
			
			// Runs after currTab is updated so the tapped button is drawn as the selected one.
			updateMenuUI();
		}
	};
	
	/**
	 * Returns a tabItems index, not a child position. On tablets the hidden "mappa" tab keeps its
	 * index, so the two can differ.
	 */
	public int getSelectedTabIndex() {
		return currTab;
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		// Saved state takes priority over the arguments. If neither is present, showMapBtn keeps
		// its default of true.
		if (savedInstanceState != null) {
			this.showMapBtn = savedInstanceState.getBoolean(SHOW_MAP_BTN_KEY);

		} else {
			final Bundle b = this.getArguments();
			if (b != null) {
				this.showMapBtn = b.getBoolean(SHOW_MAP_BTN_KEY);
			}
		}

		// Resolved once here because updateMenuUI uses both colours on every restyle.
		this.whiteColor = this.getResources().getColor(android.R.color.white);
		this.grayColor = this.getResources().getColor(R.color.gray_tabbar);

		this.df = DataFacade.getInstance();

		// An update check for the bundle runs only when the photo bundle is already downloaded.
		if (df.isFotoBundledDownloaded()) {
			df.checkUpdate(getActivity(), UpdateTask.BUNDLE, null, false);
		}
	}

	@Override
	public void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);

		outState.putBoolean(SHOW_MAP_BTN_KEY, this.showMapBtn);
	}

	public void setMenuController(final MenuController menuController) {
		this.menuController = menuController;
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		final View view = inflater.inflate(R.layout.component_tabbar, container, false);

		this.tabbarLayout = (LinearLayout) view.findViewById(R.id.tabbar_content);

		final JSONArray tabItems = this.df.tabbarMenu;

		// An entry that throws midway still leaves nothing behind, because the item is added only
		// after every value has parsed.
		this.tabItems = new ArrayList<TabbarItem>();


		// An entry that throws, such as a missing key or a bad colour, is logged and skipped. View
		// ids stay tabItems indices, whichever entries were skipped.
		for (int i = 0; i < tabItems.length(); i++) {
			try {

				final JSONObject tabItem = tabItems.getJSONObject(i);

				final String tabId = tabItem.getString("id");
				final String title = Tools.getStringFromKey(getActivity(), tabItem.getString("nomeKey"));
				
				final String iconNormal = tabItem.getString("iconaNormal");
				final String iconSelected = tabItem.getString("iconaSelected");
				final String color = tabItem.getString("color");
				final String className = tabItem.getString("controller");

				// The drawable name comes from the file name. For example, "Tab_Home.png" becomes
				// "tab_home".
				final int iconNormalID = getActivity().getResources().getIdentifier(iconNormal.replace(".png", "").toLowerCase(), "drawable", getActivity().getPackageName());
				final int iconSelectedID = getActivity().getResources().getIdentifier(iconSelected.replace(".png", "").toLowerCase(), "drawable", getActivity().getPackageName());
				// A value like "0xFF8800" is rewritten to "#FF8800" before parsing. A colour that
				// fails to parse throws and is caught below, which skips the entry.
				final int colorID = Color.parseColor(color.replace("0x", "#"));
				
				final TabbarItem item = new TabbarItem(title, iconNormalID, iconSelectedID, className, colorID);
				this.tabItems.add(item);

				// The button is inflated without a parent, so layout params are set here. A weight
				// of 1 gives every added button an equal share of the width.
				final RelativeLayout tabBarButtonlayout = (RelativeLayout) getActivity().getLayoutInflater().inflate(R.layout.component_tabbar_button, null);
				tabBarButtonlayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
				// the view id is the index of the item in tabItems
				tabBarButtonlayout.setId(this.tabItems.size() - 1);
				// The tag keeps the JSON id. The id field itself is used for the index.
				tabBarButtonlayout.setTag(tabId);
                
                final TextView textView = (TextView) tabBarButtonlayout.findViewById(R.id.text);
                textView.setText(item.getTitle());

                final View bottomLine = tabBarButtonlayout.findViewById(R.id.bottomLine);
                bottomLine.setBackgroundColor(item.getColor());

                final ImageView imageView = (ImageView) tabBarButtonlayout.findViewById(R.id.tabbar_button_icon);
                imageView.setImageResource(item.getIconNormal());
				
				tabBarButtonlayout.setOnClickListener(this.clickListener);
			
				// On tablets the "mappa" button is still built and its item kept in tabItems, but
				// it is never added to the bar.
				if (!TDApplication.isTablet() || !tabId.equals("mappa")) {
					this.tabbarLayout.addView(tabBarButtonlayout);
				}

			} catch (Exception e) {
				Log.e(TAG, "Exception", e);
			}
		}

		// Selects the first parsed entry, whichever JSON entries before it were skipped.
		this.currTab = 0;
		
		this.updateMenuUI();

		return view;
	}
	
	/**
	 * Walks the buttons actually in the bar and styles each by comparing its id with currTab. The
	 * selected button gets the tab colour as background, white text and line, and the selected
	 * icon. Every other button gets black, gray text, a line in the tab colour and the normal
	 * icon.
	 */
	private void updateMenuUI() {
		int pos = this.currTab;
    	int childcount =  tabbarLayout.getChildCount();
    	for (int i = 0; i < childcount; i++) {

    		final View v = this.tabbarLayout.getChildAt(i);
			// Every child was added with setId set to a valid tabItems index, so this lookup stays
			// in range.
			final TabbarItem item = this.tabItems.get(v.getId());
    		
    		if (pos == v.getId()) {
    			v.setBackgroundColor(item.getColor());

                final TextView textView = (TextView) v.findViewById(R.id.text);
                textView.setTextColor(whiteColor);

                final View bottomLine = v.findViewById(R.id.bottomLine);
                bottomLine.setBackgroundColor(whiteColor);

                final ImageView imageView = (ImageView) v.findViewById(R.id.tabbar_button_icon);
                imageView.setImageResource(item.getIconSelected());
    		} else {
    			v.setBackgroundColor(this.getResources().getColor(R.color.black));

                final TextView textView = (TextView) v.findViewById(R.id.text);
                textView.setTextColor(grayColor);

                final View bottomLine = v.findViewById(R.id.bottomLine);
                bottomLine.setBackgroundColor(item.getColor());

                final ImageView imageView = (ImageView) v.findViewById(R.id.tabbar_button_icon);
                imageView.setImageResource(item.getIconNormal());
    		}
    	}
	}


}
