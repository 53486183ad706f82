/*
 * Replaces the content of one container view with a fragment built from a class name and hands it
 * a color id, then tells the map what to show through local broadcasts. Before each swap, tablet
 * activities close their open column while others clear the whole back stack. The tab matched by
 * class name is kept in currTab, which decides whether the map gets a reset broadcast or the POIs
 * from getPreferiti.
 */
package com.quanonia.arteformat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.quanonia.arteformat.activities.AbstractActivity;
import com.quanonia.arteformat.activities.MainActivityTablet;
import com.quanonia.arteformat.beans.AbstractPoi;
import com.quanonia.arteformat.data.DataFacade;
import com.quanonia.arteformat.enums.TabType;

import java.util.ArrayList;
import java.util.List;

public class MenuController {
	View container;
	Fragment[] menuFragment;
	FragmentManager fManager;
	Context ctx;
	public static final String BACKSTACK_START_POINT = "BSP";
	AbstractActivity activity;
	/**
	 * Ordinal of the TabType whose root fragment was switched to last; -1 before the first switch.
	 */
	int currTab = -1;

	/**
	 * The fragment manager comes from the activity and the context from the container; the
	 * container needs an id, since every swap targets it.
	 */
	public MenuController(View container, AbstractActivity activity) {
		this.container = container;
		this.activity = activity;
		fManager = activity.getSupportFragmentManager();
		ctx = container.getContext();
	}

	public void switchFragmentWithName(String className, int colorID) {
		switchFragment(className, colorID);
	}

	private void switchFragment(String className, int colorID) {

		// If no TabType matches className, currTab keeps its previous value, so the broadcast
		// below follows the last matched tab.
		for (TabType tab : TabType.values()) {
			if (tab.getClassName().equals(className)) {
				currTab = tab.ordinal();
			}
		}

		if (this.activity instanceof MainActivityTablet) {
			((MainActivityTablet) activity).closeOpenColumn();
		} else {
			// A null name empties the whole back stack before the new root fragment goes in.
			fManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		}

		FragmentTransaction ft = fManager.beginTransaction();
		// Fragment.instantiate builds the class by reflection, so className must name a Fragment
		// subclass with a public no-argument constructor.
		Fragment fragment = Fragment.instantiate(ctx, className);
		Bundle b = new Bundle();
		b.putInt("color", colorID);
		fragment.setArguments(b);
		ft.replace(container.getId(), fragment);
		ft.commit();

		if (isNotPreferitiTab()) {
			Intent intent = new Intent("kMapResetMapNotification");
			LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
		} else {
			// The cast requires getPreferiti to return an ArrayList; the whole list travels in the
			// pois extra.
			List<AbstractPoi> poi = DataFacade.getInstance().getPreferiti();
			Intent intent = new Intent("kMapPoisNotification");
			intent.putExtra("pois", (ArrayList<AbstractPoi>) poi);
			LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
		}
	}

	public boolean isNotPreferitiTab() {
		return currTab != TabType.PREFERITI.ordinal();
	}

}
