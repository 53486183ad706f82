/*
 * Shows the postcard photos from the data facade in a grid under a black sections header.
 * configureNavBar runs before configureContainer: it colours the title line with the colour parsed
 * from the "color" argument, then reuses colorId for R.color.black's resource id to paint the
 * header, which the click handler later resolves. A tap opens ImageDetailsFragment on phones and
 * ImageFullScreenActivity otherwise, and both start at the tapped position.
 */
package com.quanonia.arteformat.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanonia.arteformat.R;
import com.quanonia.arteformat.activities.ImageFullScreenActivity;
import com.quanonia.arteformat.adapters.CartolineAdapter;
import com.quanonia.arteformat.beans.PhotoJB;
import com.quanonia.arteformat.data.DataFacade;
import com.quanonia.arteformat.enums.CacheFrom;
import com.quanonia.arteformat.utils.FirstLevel;
import com.quanonia.arteformat.utils.ImageViewHelper;
import com.quanonia.arteformat.utils.Tools;

import java.util.ArrayList;

/**
 * This is the cartoline section
 */
public class CartolineFragment extends AbstractContainerFragment implements FirstLevel {

    ArrayList<PhotoJB> cartoline;

    @Override
    protected void configureContainer() {

        View v = View.inflate(getActivity(), R.layout.component_cartoline, root);

        GridView grid = (GridView) v.findViewById(R.id.grid);
        final Context ctx = getActivity().getApplicationContext();

        DataFacade df = DataFacade.getInstance();

        cartoline = df.getPhotoList();

        // With no photo list the grid gets no adapter and stays empty, so the listeners below
        // never fire.
        if (cartoline != null) {
            grid.setAdapter(new CartolineAdapter(ctx, cartoline));
        }


        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(final AdapterView<?> parent, final View v, final int position,
                                    long id) {

                if (Tools.isSmartphone(ctx)) {
                    // Upon a click launch new fragment

                    ImageDetailsFragment fragment = new ImageDetailsFragment();

                    Bundle b = new Bundle();
                    b.putInt("CURR_IMAGE_KEY", position);
                    // PhotoJB must be Parcelable for this call; the fragment receives the whole
                    // list plus the start index.
                    b.putParcelableArrayList("BEAN_KEY", cartoline);
                    // By click time colorId holds R.color.black's resource id, set at the end of
                    // configureNavBar; the gallery gets the colour itself.
                    b.putInt("color", getResources().getColor(colorId));
                    b.putString("title", (String) sectionTitle.getText());

                    fragment.setArguments(b);


                    openNextFragment(fragment);

                } else {
                    // Launch an activity

                    Intent i = new Intent(ctx, ImageFullScreenActivity.class);
                    i.putExtra("CURR_IMAGE_KEY", position);
                    // Passing an ArrayList selects Intent's Serializable overload, unlike the
                    // parcelable list used in the phone branch.
                    i.putExtra("BEAN_KEY", cartoline);
                    startActivity(i);
                }


            }

        });


        grid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
                // Logs the asset cache path of the small image; returning true consumes the long
                // press.
                Tools.trace(" /!\\ DEBUG /!\\ FileName is: " + ImageViewHelper.localPathWith(cartoline.get(position).fotoPiccola, CacheFrom.CacheFromAssets));
                return true;
            }
        });

    }


    @Override
    protected View inflateLayoutIntoNavbar(ViewGroup navBarContainer) {
        return View.inflate(getActivity().getApplicationContext(), R.layout.component_navbar_sections, navBarContainer);
    }


    @Override
    protected void configureNavBar() {

        //sectionTitle is obtained
        sectionTitle = (TextView) navBar.findViewById(R.id.title);
        // The title text is white so it shows against the black header set at the end of this
        // method.
        sectionTitle.setTextColor(getResources().getColor(android.R.color.white));

        //set title according to option position
        Bundle b = getArguments();

        String title = b.getString("title");
        // Same "0x" to "#" conversion as the other sections; the parsed ARGB value only colours
        // the line, since colorId is overwritten below.
        colorId = Color.parseColor(b.getString("color").replace("0x", "#"));

        //set text and line color according to passed title
        setSectionTitle(title);
        setLineColor(colorId);

        //customization of back button
        if (backButton instanceof ImageView) {
            ((ImageView) backButton).setImageResource(R.drawable.header_back_negative);
        }

        //black header background
        colorId = R.color.black;
        // setHeaderBackground calls setBackgroundResource, so colorId must hold a resource id
        // here, not a parsed colour.
        setHeaderBackground(colorId);
    }

}
