/*
 * Dialog with one text field and two buttons: cancel just closes it, and OK runs the caller's
 * action, which can read the typed text through getValue.
 */
package com.quanonia.arteformat.dialogs;

import android.app.Activity;
import android.widget.EditText;

import com.quanonia.arteformat.R;

public class InputTextAlertDialog extends CustomAlertDialog {
	
	protected EditText input;
	
	public InputTextAlertDialog(Activity parent, int titleResId, int hintId, CustomAction action) {
		super(parent, titleResId, R.layout.dialog__inputtext);
		
		input = (EditText)body.findViewById(R.id.input);
		// Passing -1 keeps whatever hint the layout defines.
		if (hintId != -1) {
			input.setHint(hintId);
		}
		
		setNegativeBtn(R.string.annulla, null);
		setPositiveBtn(R.string.ok, action);
	}
	
	public void show(String currValue) {
		// A null or empty value leaves the field's current text in place.
		if (currValue != null && currValue.length() > 0) {
			input.setText(currValue);
		}
		
		getAlertDialog().show();
	}
	
	public String getValue() {
		return input.getText().toString();
	}

}
