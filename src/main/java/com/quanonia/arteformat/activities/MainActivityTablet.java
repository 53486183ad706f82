/*
 * Drives the tablet main screen. It has a menu column holding the tab bar, a map, and two content
 * containers that take turns as the column that slides out beside the menu. The menu controller
 * built in onCreate opens the main section first, and fragments then go into whichever container
 * getContainerID reports. moveFragments slides the current container out and swaps the roles,
 * while closeOpenColumn slides it back, empties the back stack and returns status to two columns.
 * Those animation-end callbacks are the only places status changes after start-up.
 */
package com.quanonia.arteformat.activities;

import android.animation.Animator;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.RelativeLayout;

import com.quanonia.arteformat.MenuController;
import com.quanonia.arteformat.R;
import com.quanonia.arteformat.beans.AbstractPoi;
import com.quanonia.arteformat.data.DataFacade;
import com.quanonia.arteformat.fragments.ArteMainFragment;
import com.quanonia.arteformat.fragments.MappaMainFragment;
import com.quanonia.arteformat.fragments.TabbarFragment;
import com.quanonia.arteformat.utils.Tools;

import java.util.ArrayList;
import java.util.List;

public class MainActivityTablet extends AbstractActivity {

	/**
	 * container1 and container2 trade roles through switchFragments; the other views are found
	 * once in onCreate, with menuContainer and tabbarContainer looked up inside menuLayout.
	 */
	View container1, container2, mapContainer, menuLayout, tabbarContainer, menuContainer;

	/**
	 * containerOpened is the container that will slide next and containerClosed the one that last
	 * slid; containerClosed stays null until moveFragments has run once.
	 */
	private View containerClosed, containerOpened;
	
	private Columns status = Columns.COLUMNS_TWO;
    private MenuController mc;
    private TabbarFragment tf;
	private MappaMainFragment mf;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.tablet_activity_mainactivity);
		
		// find views container
		menuLayout = findViewById(R.id.menuContainer);
		menuContainer = menuLayout.findViewById(R.id.container);
		tabbarContainer = menuLayout.findViewById(R.id.tabbarContainer);
		mapContainer = findViewById(R.id.map);
		container1 = findViewById(R.id.container1);
		container2 = findViewById(R.id.container2);

        // set fragments
		tf = new TabbarFragment();
		Bundle tabbarArguments = new Bundle();
		// The tab bar hides its map button because the map has its own pane in this layout.
		tabbarArguments.putBoolean("SHOW_MAP_BTN_KEY", false);
		tf.setArguments(tabbarArguments);
		mc = new MenuController(menuContainer, this);
		tf.setMenuController(mc);
		setContent(tabbarContainer.getId(), tf, false, false, null);
		
		int app_color = getResources().getColor(R.color.app_color);
		mc.switchFragmentWithName(ArteMainFragment.class.getName(), app_color);

		mf = new MappaMainFragment();
		Bundle mapArguments = new Bundle();
		// The map fragment hides its own navigation bar here.
		mapArguments.putBoolean("SHOW_NAVBAR_KEY", false);
		mf.setArguments(mapArguments);
		setContent(mapContainer.getId(), mf, false, false, null);
		
		// container1 starts as the container to slide, so getContainerID(true) returns its id
		// first.
		containerOpened = container1;
	}

    @Override
    protected void onResume() {
        super.onResume();
        // mc is set in onCreate, so this block runs only if it has been cleared; it then rebuilds
        // the controller and reopens the main section the same way onCreate does.
        if(mc == null) {
            mc = new MenuController(menuContainer, MainActivityTablet.this);
            tf.setMenuController(mc);
            int app_color = getResources().getColor(R.color.app_color);
            mc.switchFragmentWithName(ArteMainFragment.class.getName(),
                    app_color);
        }
    }

	@Override
    public int getContainerID() {
        return getContainerID(true);
    }
	
	/**
	 * true gives the container that will slide next and false the one that last slid, which is
	 * null before the first moveFragments.
	 */
	public int getContainerID(boolean needAnimation){
		Tools.trace("Positions: cO: " + (containerOpened != null? containerOpened.getX() :"")+
				", cC: " +(containerClosed != null? containerClosed.getX():""));
		if(needAnimation) return containerOpened.getId();
		return containerClosed.getId();
	}
	
	private void switchFragments(){
		Tools.trace("Before switch: cO: " + (containerOpened != null? containerOpened.getId() :"")+
				", cC: " +(containerClosed != null? containerClosed.getId():""));
		// From the start (opened container1, closed null) the first call gives opened container2
		// and closed container1; the next call gives opened container1 and closed container2.
		if(containerOpened == container1){
			containerClosed = container1;
			containerOpened = container2;
		}
		else {
			containerOpened = container1;
			containerClosed = container2;
		}
		Tools.trace("After switch: cO: " + (containerOpened != null? containerOpened.getId() :"")+
				", cC:" +(containerClosed != null? containerClosed.getId():""));
		
	}
	
	public boolean isThreeColumns(){
		return Columns.COLUMNS_THREE.equals(status);
	}
	
	public void moveFragments(){
		Tools.trace(" --- moveFragments called");
		// to is the menu width in pixels and is the x the container slides to.
		int to = getResources().getDimensionPixelSize(R.dimen.tablet_mainactivity_menu_width);
		// Slides the container out to the menu's width. status becomes COLUMNS_THREE only when the
		// animation ends, so isThreeColumns stays false while it slides. The map is placed by the
		// container that slides, which switchFragments below renames.
		final View opened = containerOpened;
		containerOpened.animate().x(to).setListener(new Animator.AnimatorListener() {
			
			@Override
			public void onAnimationStart(Animator animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animator animation) {
			}
			
			@Override
			public void onAnimationEnd(Animator animation) {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mapContainer.getLayoutParams();
                lp.addRule(RelativeLayout.RIGHT_OF, opened.getId());
                mapContainer.setLayoutParams(lp);
				status = Columns.COLUMNS_THREE;
			}
			
			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});
		Tools.trace(" @@@ Fragment >>> open >>> is: "+ containerOpened.getId());
		// On the first call containerClosed is null and nothing moves back; on the second,
		// container1 still sits at the menu width, so it slides back to 0 while container2 slides
		// out.
		if(containerClosed != null && containerClosed.getX() > 0)  {
			containerClosed.animate().x(0);
			Tools.trace(" @@@ Fragment << closed << is: "
					+ containerClosed.getId());
		}
		// This runs right after the animations start, so by the time they end the slid container
		// is containerClosed, the one closeOpenColumn moves back.
		switchFragments();
	}
	
	@Override
	public void onBackPressed(){
		// In three-column mode Back closes the column and refreshes the map. Other tabs reset it;
		// the favourites tab receives the favourites list.
		if(status == Columns.COLUMNS_THREE){
			closeOpenColumn();
			if(mc.isNotPreferitiTab()){
				Intent intent = new Intent("kMapResetMapNotification");
	            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	        }
			else{
				List<AbstractPoi> items = DataFacade.getInstance().getPreferiti();
				Intent intent = new Intent("kMapPoisNotification");
				// The cast lets the list go into the intent as a Serializable extra, which needs
				// getPreferiti to return an ArrayList.
				intent.putExtra("pois", (ArrayList<AbstractPoi>) items);
				LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
			}
		} else {
			// In two-column mode Back ends the activity.
			finish();
		}
	}
	
	public void closeOpenColumn(){
		// Does nothing in two-column mode or before any container has slid.
		if(status == Columns.COLUMNS_THREE && containerClosed != null) {
			Tools.trace(" @@@ Fragment to close is: "
					+ containerClosed.getId());
			containerClosed.animate().x(0).setListener(new Animator.AnimatorListener() {
				
				@Override
				public void onAnimationStart(Animator animation) {
				}
				
				@Override
				public void onAnimationRepeat(Animator animation) {
				}
				
				@Override
				public void onAnimationEnd(Animator animation) {
					// Once the column is back at x 0, a null name with POP_BACK_STACK_INCLUSIVE
					// clears the whole back stack, and only then does status return to two
					// columns.
					getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
					status = Columns.COLUMNS_TWO;
				}
				
				@Override
				public void onAnimationCancel(Animator animation) {
				}
			});
		}
	}

	/**
	 * The two layout states that status moves between.
	 */
	enum Columns {
		COLUMNS_TWO,
		COLUMNS_THREE;
	}

}
