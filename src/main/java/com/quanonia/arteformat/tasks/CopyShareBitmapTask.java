/*
 * Copies a local image into the device image store on a background thread, then shares the
 * resulting Uri together with a title and text through Tools. The activity and strings given to
 * the constructor are held until the task finishes.
 */
package com.quanonia.arteformat.tasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.net.Uri;
import android.os.AsyncTask;

import com.quanonia.arteformat.enums.UpdateTask;
import com.quanonia.arteformat.utils.Tools;

public class CopyShareBitmapTask extends AsyncTask<UpdateTask, Integer, Uri> {
	private ProgressDialog pd = null;
	private boolean cancelled;
	private String text;
	private String title;
	private Activity activity;
	private String localImagePath;

	public CopyShareBitmapTask(Activity activity, String imagePath, String eventTitle, String fullInfo) {
		this.activity = activity;
		localImagePath = imagePath;
		title = eventTitle;
		text = fullInfo;
	}

	@Override
	protected Uri doInBackground(UpdateTask... params) {
		// The UpdateTask arguments are not read; the Uri returned here is what onPostExecute
		// shares.
		return Tools.saveLocalImageToImageStore(activity, localImagePath);
	}


	@Override
	protected void onPostExecute(Uri result) {
		if (!cancelled) {
			if ((pd != null) && pd.isShowing()) {
				pd.dismiss();
			}
			Tools.shareImageAndTextWithUri(result, title, text, activity);
		}
	}

	@Override
	protected void onCancelled(Uri result) {
		if ((pd != null) && pd.isShowing()) {
			pd.dismiss();
		}
		cancel(true);
	}
}
