/*
 * Builds a dialog from a shared layout that has a title, a body frame holding the caller's layout,
 * and three optional buttons. Each button setter finds its button, makes it visible, sets its
 * label and wires a click that runs the action and then dismisses. The AlertDialog is built lazily
 * in getAlertDialog, so the body and buttons can be configured before it exists. Subclasses show
 * the dialog through that method.
 */
package com.quanonia.arteformat.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quanonia.arteformat.R;

public class CustomAlertDialog {
	
	protected Activity parent;
	
	protected View customDialog;
	protected FrameLayout body;
	protected TextView title;
	
	protected TextView positiveBtn;
	protected TextView negativeBtn;
	protected TextView neutralBtn;

	private AlertDialog alertDialog;
	
	public CustomAlertDialog(Activity parent, int titleResId, int layoutBody) {
		this.parent = parent;
		LayoutInflater inflater = parent.getLayoutInflater();
		// Inflated with no parent, because the view is attached later through setView.
		customDialog = inflater.inflate(R.layout.dialog__custom_layout, null);
		title = (TextView)customDialog.findViewById(R.id.title);
		title.setText(titleResId);
		
		body = (FrameLayout)customDialog.findViewById(R.id.body);
		// Passing body as the root attaches the caller's layout inside the frame.
		inflater.inflate(layoutBody, body);
	}
	
	public void setPositiveBtn(int resIdLabel, CustomAction action){
		positiveBtn = (TextView)customDialog.findViewById(R.id.positiveBtn);
		configureBtn(positiveBtn, resIdLabel, action);
	}
	
	public void setNegativeBtn(int resIdLabel, CustomAction action){
		negativeBtn = (TextView)customDialog.findViewById(R.id.negativeBtn);
		configureBtn(negativeBtn, resIdLabel, action);
	}
	
	public void setNeutralBtn(int resIdLabel, CustomAction action){
		neutralBtn = (TextView)customDialog.findViewById(R.id.neutralBtn);
		configureBtn(neutralBtn, resIdLabel, action);
	}
	
	/**
	 * Uses the yes label; the negative and neutral overloads below default to no and ok.
	 */
	public void setPositiveBtn(CustomAction action){
		this.setPositiveBtn(R.string.yes, action);
	}
	
	public void setNegativeBtn(CustomAction action){
		this.setNegativeBtn(R.string.no, action);
	}
	
	public void setNeutralBtn(CustomAction action){
		this.setNeutralBtn(R.string.ok, action);
	}
	
	/**
	 * Does nothing if the dialog was never built through getAlertDialog.
	 */
	public void dismiss() {
		if (alertDialog != null) {
			alertDialog.dismiss();
		}
	}
	
	private void configureBtn(TextView btn, int resId, final CustomAction action) {
		btn.setVisibility(View.VISIBLE);
		btn.setText(resId);
		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A null action is allowed, and the click then only closes the dialog.
				if (action != null) {
					action.performAction();
				}
				alertDialog.dismiss();
			}
		});
	}
	
	/**
	 * Creates the dialog on the first call and returns the same instance on later calls.
	 */
	protected AlertDialog getAlertDialog() {
		if (alertDialog == null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(parent)
				.setView(customDialog);
			
			alertDialog = builder.create();
		}
		
		return alertDialog;
	}
}
