/*
 * Text-input dialog with a multi-line field, whose share button runs the given callback.
 */
package com.quanonia.arteformat.dialogs;

import android.app.Activity;

import com.quanonia.arteformat.R;
import com.facebook.android.Facebook;

public class ShareOnFacebookAlertDialog extends InputTextAlertDialog {

	protected Facebook facebook;
	
	public ShareOnFacebookAlertDialog(Activity parent, final CustomAction onShareClicked) {
		super(parent, R.string.share_facebook, -1, null);
		input.setSingleLine(false);
		
		// Replaces the OK label and the null action that the superclass constructor set.
		setPositiveBtn(R.string.share, onShareClicked);
	}

}
