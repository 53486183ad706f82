/*
 * Shows photos full screen from a given index. onCreate reads the index (default 0) and the
 * parcelable photo list from the launching intent, then passes both to the
 * FullScreenImageDetailsFragment declared in the layout under R.id.fragment.
 */
package com.quanonia.arteformat.activities;

import android.app.Activity;
import android.os.Bundle;

import com.quanonia.arteformat.R;
import com.quanonia.arteformat.beans.PhotoJB;
import com.quanonia.arteformat.fragments.FullScreenImageDetailsFragment;

import java.util.ArrayList;

public class ImageFullScreenActivity extends Activity {

	public static final String CURR_IMAGE_KEY  = "CURR_IMAGE_KEY";
	public static final String BEAN_KEY = "BEAN_KEY";
	
	private int currentImage = 0;
	private ArrayList<PhotoJB> images;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_image_fullscreen);
		
		currentImage = getIntent().getIntExtra(CURR_IMAGE_KEY, 0);
		images = getIntent().getParcelableArrayListExtra(BEAN_KEY);
		FullScreenImageDetailsFragment fragment = (FullScreenImageDetailsFragment)getFragmentManager().findFragmentById(R.id.fragment);
		fragment.setImages(images, currentImage);
	}

}
