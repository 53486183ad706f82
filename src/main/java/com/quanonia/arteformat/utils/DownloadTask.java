/*
 * Runs the photo bundle download on a background thread, optionally behind a horizontal progress
 * dialog. DownloadTaskHelper does the work and reports sizes back through progressUpdate, which
 * turns them into a percentage. A null result means success and marks the bundle downloaded in
 * DataFacade, while a message keeps the dialog open showing the error.
 */
package com.quanonia.arteformat.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.quanonia.arteformat.R;
import com.quanonia.arteformat.data.DataFacade;

public class DownloadTask extends AsyncTask<String, Integer, String> implements DownloadTaskHandler {
	private ProgressDialog pd;
	private Activity activity;
	private int size = 0;
	boolean showDialog;

	public DownloadTask(Activity activity, boolean showDialog) {
		this.activity = activity;
		this.showDialog = showDialog;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (showDialog) {
			pd = new ProgressDialog(activity);
			pd.setTitle(activity.getString(R.string.AlertWarningDownloadTitle));
			pd.setMessage(activity.getString(R.string.AlertWarningDownloadMessage));
			pd.setIndeterminate(false);
			// The dialog cannot be dismissed with back or an outside touch; only the Close button
			// or a successful finish removes it.
			pd.setCancelable(false);
			pd.setProgressNumberFormat(null);
			pd.setProgressPercentFormat(null);
			pd.setButton(DialogInterface.BUTTON_NEGATIVE, activity.getString(R.string.chiudi), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			pd.show();
		}
	}

	@Override
	protected String doInBackground(String... params) {
		DownloadTaskHelper downloaderHelper = new DownloadTaskHelper(activity.getApplicationContext(), this);
		return downloaderHelper.executeBundleDownload();
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
		if (pd != null) {
			// When the server gave no length, 100 MiB is assumed so the division still yields a
			// percentage.
			if (size < 0) {
				size = 100 * 1024 * 1024;
			}
			// Example: a size of 2,000,000 with 500,000 bytes so far gives 25; the double
			// arithmetic keeps integer division from truncating to 0.
			int perc = (int) (progress[0] * 1.0 / size * 100);
			pd.setProgress(perc);
		}
	}

	@Override
	protected void onPostExecute(String result) {
		// A download that succeeded is marked, with or without a dialog.
		if (result == null) {
			DataFacade.getInstance().setFotoBundleDownloaded();
		}
		if (pd != null) {
			if (result == null) {
				pd.dismiss();
			} else {
				pd.setMessage(result);
			}
		}
	}

	@Override
	protected void onCancelled(String result) {
		if (pd != null) {
			pd.dismiss();
		}
		cancel(true);
	}

	@Override
	public void progressUpdate(int size, int curr) {
		this.size = size;
		onProgressUpdate(curr);
	}
}
