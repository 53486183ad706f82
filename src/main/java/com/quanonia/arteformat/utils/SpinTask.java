/*
 * Runs one Callable off the main thread as an AsyncTask, optionally behind a non-cancelable
 * loading dialog, then runs postExecuteTask on the main thread. enableSpin must be called before
 * execute, since onPreExecute decides whether to show the dialog.
 */
package com.quanonia.arteformat.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.quanonia.arteformat.R;

import java.util.concurrent.Callable;

public class SpinTask extends AsyncTask<Callable<Boolean>, Integer, Boolean> {

	private static final String TAG = SpinTask.class.getSimpleName();

	private ProgressDialog dialog;
	private boolean spinEnabled = false;
	private boolean isRunning = false;
	private Context context;
	
	/**
	 * Runs after every completion, success or failure, but not after a cancel. Its own exceptions
	 * are logged and swallowed.
	 */
	public Callable<Boolean> postExecuteTask = null;

	public SpinTask(Context context) {
		this.context = context;
		dialog = new ProgressDialog(context);
	}

	
	@Override
	protected void onPreExecute() {
		isRunning = true;
		dialog.setMessage(context.getString(R.string.loading));
		dialog.setCancelable(false);
		if (spinEnabled)
			dialog.show();
	}

	
	@Override
	protected void onPostExecute(final Boolean success) {
		if (spinEnabled) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}
		if (postExecuteTask != null) {
			try {
				postExecuteTask.call();
			} catch (Exception e) {
				Log.e(TAG, "Exception", e);
			}
		}
		isRunning = false;

	}

	@Override
	protected void onCancelled() {
        if (spinEnabled) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
		Tools.trace(" ** SpinTask cancelled for real at: " + System.currentTimeMillis());
		isRunning = false;
	}

	
	@Override
	protected Boolean doInBackground(Callable<Boolean>... params) {
		try {
			params[0].call();
		} catch (Exception e) {
			Log.e(TAG, "Exception", e);
			return false;
		}
		return true;
	}

	public void enableSpin(Boolean enable) {
		spinEnabled = enable;
	}

	public boolean isRunning() {
		return isRunning;
	}

}
