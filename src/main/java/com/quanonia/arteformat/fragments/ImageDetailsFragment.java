/*
 * Shows a swipeable pager of photos inside the container page, with a black header whose share
 * button sends the photo currently on screen. The photo list, the starting index and the section
 * label come from the saved state when the fragment is recreated, and otherwise from its
 * arguments. They are written back on save, so the pager reopens on the same photo. A page
 * listener keeps currentImage in step with the pager, and the share click reads that same index
 * into the list.
 */
package com.quanonia.arteformat.fragments;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanonia.arteformat.R;
import com.quanonia.arteformat.adapters.CartolinePageAdapter;
import com.quanonia.arteformat.beans.PhotoJB;
import com.quanonia.arteformat.utils.Tools;

import java.util.ArrayList;

/**
 * Extends {@link AbstractContainerFragment} for simple "image detail" pages
 */
public class ImageDetailsFragment extends AbstractContainerFragment {

    private static final String TAG = ImageDetailsFragment.class.getSimpleName();

    public final static String CURR_IMAGE_KEY = "CURR_IMAGE_KEY";
    public final static String BEAN_KEY = "BEAN_KEY";
    public final static String SECTION_TITLE_KEY = "SECTION_TITLE_KEY";

    /**
     * Index into images of the photo on screen; it starts from the bundle value (0 if absent) and
     * then follows each page change.
     */
    private int currentImage = 0;
    private ArrayList<PhotoJB> images;
    private String sectionLabel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null)
        {
            // Saved state is preferred over the arguments, so after a rotation the pager shows the
            // photo the user swiped to, not the one first opened.
            this.currentImage = savedInstanceState.getInt(CURR_IMAGE_KEY, 0);
            this.images = savedInstanceState.getParcelableArrayList(BEAN_KEY);
            this.sectionLabel = savedInstanceState.getString(SECTION_TITLE_KEY);
        }
        else
        {
            Bundle b = getArguments();
            if (b!=null){
                this.currentImage = b.getInt(CURR_IMAGE_KEY,0);
                this.images = b.getParcelableArrayList(BEAN_KEY);
                this.sectionLabel = b.getString(SECTION_TITLE_KEY);
            }

        }
        // if the section label was not set, use the default menu label
        if (this.sectionLabel == null){
            // Falls back to the ninth entry (index 8) of the main menu labels.
            this.sectionLabel = getResources().getStringArray(R.array.arte_main_menu)[8];
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt(CURR_IMAGE_KEY,currentImage);
        outState.putParcelableArrayList(BEAN_KEY, this.images);
        outState.putString(SECTION_TITLE_KEY, this.sectionLabel);
    }

    @Override
    protected void configureContainer() {
        View v = View.inflate(getActivity(), R.layout.component_cartoline_details, root);

        ViewPager pager = (ViewPager) v.findViewById(R.id.pager);

        CartolinePageAdapter adapter = new CartolinePageAdapter(this.images);
        pager.setAdapter(adapter);

        // Must come after setAdapter, since the pager needs its pages before it can move to the
        // restored index.
        pager.setCurrentItem(this.currentImage);

        // Keep track of the shown image
        pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentImage = position;
            }
        });
    }

    @Override
    protected View inflateLayoutIntoNavbar(ViewGroup navBarContainer) {
        return View.inflate(getActivity().getApplicationContext(), R.layout.component_navbar_sections, navBarContainer);
    }

    @Override
    protected void configureNavBar() {
        // Set title
        sectionTitle = (TextView)navBar.findViewById(R.id.title);
        sectionTitle.setTextColor(getResources().getColor(android.R.color.white));

        Bundle b = getArguments();
        // Arguments are read without a null check here, so the fragment must be created with an
        // arguments bundle; a missing "color" reads as 0.
        String title = b.getString("title");
        // Opened from a detail's photo, only the section title arrives.
        if (title == null) title = sectionLabel;
        int color = b.getInt("color");

        // Inject fragment's values into automatic properties
        colorId = color;

        // Set title and line
        setSectionTitle(title);
        // colorId is the inherited field just assigned above, so the line is drawn in the colour
        // passed in the arguments.
        setLineColor(this.colorId);

        // Set back button to negative image
        if (backButton instanceof ImageView){
            ((ImageView) backButton).setImageResource(R.drawable.header_back_negative);
        }

        setHeaderBackground(R.color.black);

        final ImageButton shareImageButton = (ImageButton) navBar.findViewById(R.id.shareImageButton);
        shareImageButton.setVisibility(View.VISIBLE);
        shareImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the index last reported by the pager listener, so the shared photo is the
                // one the user is looking at.
                PhotoJB bean = images.get(currentImage);
                Tools.sharePhoto(getActivity(), bean);
            }
        });
    }
}
