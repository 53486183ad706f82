package com.quanonia.arteformat.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanonia.arteformat.R;
import com.quanonia.arteformat.TDApplication;
import com.quanonia.arteformat.utils.FirstLevel;
import com.quanonia.arteformat.utils.FontManager;
import com.quanonia.arteformat.utils.Tools;

/**
 * This class is meant for create a template for any screen in the application which a common
 * layout, i.e. a common navigation bar, a common background, etc.
 * Contents are meant to be written in a container which is inserted as child of this abstract view
 */
public abstract class AbstractContainerFragment extends AbstractFragment {

    protected ViewGroup root;
    protected View separatorLine;
    protected View navBar;
    protected View backButton;
    protected TextView sectionTitle;
    protected View bottomLine;
    protected int colorId;

    public static final String TAG = AbstractContainerFragment.class.getSimpleName();


    /* Fragment lifecycle methods */

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Resolved before the navbar is inflated, because inflateLayoutIntoNavbar paints the
        // bottom line with this color.
        colorId = getResources().getColor(R.color.app_color);

        super.onCreateView(inflater, container, savedInstanceState);

        View v = inflater.inflate(R.layout.fragment_abstract_container, container, false);

        //root view contains everything
        root = (ViewGroup) v.findViewById(R.id.root);

        //navbar
        ViewGroup navBarContainer = (ViewGroup) v.findViewById(R.id.navbar);


        // View.inflate with a non-null root attaches the layout and returns the root, so navBar is
        // navBarContainer itself. Later lookups search the whole navbar slot.
        navBar = inflateLayoutIntoNavbar(navBarContainer);

        // This is null when a subclass's navbar layout has no bottomLine; setLineColor checks for
        // that.
        bottomLine = navBar.findViewById(R.id.bottomLine);

        //retrieve back button
        backButton = navBar.findViewById(R.id.backButton);

        //separator line (tablet only)
        separatorLine = v.findViewById(R.id.separator_line);
        // The separator line is shown only on tablets. On phones it is GONE, so it takes no space.
        if (TDApplication.isTablet()) {
            separatorLine.setVisibility(View.VISIBLE);
        } else {
            separatorLine.setVisibility(View.GONE);
        }

        // Configure current view and let child do its job
        configureNavBar();
        // The order matters. navBar and backButton must be assigned before these calls, and
        // configureNavBar runs first, so sectionTitle and colorId are ready for the click
        // listeners set up in configureContainer.
        configureBackButton();
        configureContainer();

        // consume touches so they don't reach views below
        v.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every touch on this view, so views behind this fragment
                // never receive them.
                return true;
            }
        });

        return v;
    }

    /* Protected methods */


    /**
     * Allows decision on which kind of layout will be blown up into navigation bar slot
     *
     * @param navBarContainer where navbar will be placed
     * @return a view which was inflated to navbar slot
     */
    protected View inflateLayoutIntoNavbar(ViewGroup navBarContainer) {

        // Requires component_navbar to contain bottomLine; otherwise the next lookup returns null
        // and setBackgroundColor throws.
        View v = View.inflate(getActivity().getApplicationContext(), R.layout.component_navbar, navBarContainer);

        View bottomLine = v.findViewById(R.id.bottomLine);
        bottomLine.setBackgroundColor(colorId);

        return v;
    }


    /**
     * Helper method that configures navbar inside current view for showing a specified title
     *
     * @param title
     */
    protected void setSectionTitle(String title) {

        // sectionTitle is only assigned in a subclass's configureNavBar, so calling this any
        // earlier just logs and returns.
        if (sectionTitle == null) {
            Log.e(TAG, "ILLEGAL STATE: sectionTitle is null");
            return;
        }
        if (title == null) {
            Log.e(TAG, "ILLEGAL ARGUMENT: title is null");
            return;
        }

        FontManager fm = FontManager.getInstance(getActivity().getApplicationContext());
        sectionTitle.setTypeface(fm.getTypeFace(FontManager.FontType.LATO_BOLD));

        // Titles are always shown upper-cased, whatever case the caller passes.
        sectionTitle.setText(title.toUpperCase());
    }


    /**
     * Helper method that configures bottom line inside
     * current view for a specified color
     *
     * @param colorResId
     */
    protected void setLineColor(int colorResId) {

        // setBackgroundColor expects a resolved color value such as Color.parseColor output, not
        // an R.color id.
        if (bottomLine != null) {
            bottomLine.setBackgroundColor(colorResId);
        }
    }


    /**
     * Helper method that configures background color of navbar
     * inside current view for a specified color
     *
     * @param colorResId
     */
    protected void setHeaderBackground(int colorResId) {

        // Unlike setLineColor, this takes a resource id. navbarBox must exist in the inflated
        // navbar layout.
        if (navBar != null) {
            View v = navBar.findViewById(R.id.navbarBox);
            v.setBackgroundResource(colorResId);
        }
    }


    /**
     * Re-configures proper click listener for back button
     */
    protected void configureBackButton() {

        //default back button behavior
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // On phones, back always goes through the activity. On tablets, FirstLevel screens
                // do the same, while deeper screens pop one fragment off the back stack. Only the
                // tablet path broadcasts the map icon reset.
                if (Tools.isSmartphone(getActivity().getApplicationContext())) {
                    getActivity().onBackPressed();

                } else {
                    if (AbstractContainerFragment.this instanceof FirstLevel) {
                        getActivity().onBackPressed();

                    } else {
                        getActivity().getSupportFragmentManager().popBackStack();
                    }

                    //reset the map icon
                    Intent intent = new Intent("kMapResetMapNotification");
                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);

                }

            }
        });
    }


    /* Abstract methods */

    /**
     * Children must configure the container view specifying its contents
     */
    protected abstract void configureContainer();

    /**
     * Children must configure the navigation bar specifying its layout and content
     */
    protected abstract void configureNavBar();


}
