package com.quanonia.arteformat.fragments;

import android.support.v4.app.Fragment;

import com.quanonia.arteformat.activities.AbstractActivity;

/**
 * Base for all fragments here; navigation is delegated to the hosting activity.
 */
public class AbstractFragment extends Fragment {


    /**
     * Opens a child Fragment on the parent activity's view
     * @param f Fragment that must be showed
     */
    public void openNextFragment(Fragment f) {

        //only activities extending AbstractActivity know how to open the next fragment
        if (getActivity() instanceof AbstractActivity) {
            ((AbstractActivity) getActivity()).openNextFragment(f);
        }
    }

}
