package com.quanonia.arteformat.fragments;

import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.quanonia.arteformat.R;

/**
 * This class is meant for creating a template for a screen containing a listview
 * It includes navigation bar configuration for navigating upper levels
 */
public abstract class AbstractListFragment extends AbstractContainerFragment {

    protected ListView list;
    protected WebView adWebView;
    protected View backButton;
    protected int colorId;


    @Override
    protected void configureContainer() {

        // Subclasses may already have parsed their section colour in configureNavBar.
        if (colorId == 0) colorId = getResources().getColor(R.color.app_color);

        // View.inflate returns root here, so the list and ad view are looked up across the whole
        // container.
        View v = View.inflate(getActivity().getApplicationContext(), R.layout.component_menu_list_fragment, root);

        //retrieve listview
        list = (ListView) v.findViewById(R.id.list);

        adWebView = (WebView) v.findViewById(R.id.adWebView);
        // INVISIBLE hides the ad view but keeps its layout space, unlike GONE.
        adWebView.setVisibility(View.INVISIBLE);

        //default listview behavior
        configureList();
    }


    /**
     * Allows to configure list and list item formatting
     */
    abstract protected void configureList();


}
