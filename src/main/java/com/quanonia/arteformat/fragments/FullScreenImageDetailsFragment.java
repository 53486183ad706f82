/*
 * A full-screen pager over a list of photos, with close and share buttons. Close goes back through
 * the activity, and share sends the photo on screen. setImages needs the pager from onCreateView
 * and does nothing before that. It stores the list and tracks the visible page in currentImage,
 * which the share button reads.
 */
package com.quanonia.arteformat.fragments;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quanonia.arteformat.R;
import com.quanonia.arteformat.adapters.CartolinePageAdapter;
import com.quanonia.arteformat.beans.PhotoJB;
import com.quanonia.arteformat.utils.Tools;

import java.util.ArrayList;

public class FullScreenImageDetailsFragment extends Fragment {
	
	private View v;
	private ViewPager pager;
	private ArrayList<PhotoJB> images;
	/**
	 * Index into images for the page on screen, kept current by the pager listener.
	 */
	private int currentImage = 0;
	
	@Override
	@SuppressLint("InflateParams")
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent because the fragment framework attaches the returned view.
		v = View.inflate(getActivity(), R.layout.component_cartoline_details_fullscreen, null);
		View chiudiBtn = v.findViewById(R.id.close);
		View shareButton = v.findViewById(R.id.shareButton);
		shareButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Requires setImages to have run, since images is set only there.
				PhotoJB bean = images.get(currentImage);
				Tools.sharePhoto(getActivity(), bean);
			}
		});
		chiudiBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closing hands off to the activity's back handling.
				getActivity().onBackPressed();
			}
		});
		pager = (ViewPager) v.findViewById(R.id.pager);
		return v;
	}
	
	public void setImages(ArrayList<PhotoJB> images, int position) {
		// Before onCreateView the pager is null and the call is ignored, so images is not stored
		// either.
		if (null != pager) {
			this.images = images;
			pager.setAdapter(new CartolinePageAdapter(images));
			pager.setCurrentItem(position);
			// The listener is attached after setCurrentItem, so the opening page is recorded here.
			currentImage = position;
			pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageSelected(int position) {
					currentImage = position;
				}
				
				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
				
				@Override
				public void onPageScrollStateChanged(int state) {}
			});
		}
	} 
}
