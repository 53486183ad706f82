package com.quanonia.arteformat.gcm;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.util.Log;

import com.quanonia.arteformat.R;
import com.quanonia.arteformat.TDApplication;
import com.quanonia.arteformat.data.DataFacade;
import com.quanonia.arteformat.data.ResourceCallback;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Singleton that obtains a GCM registration id and caches it in shared preferences together with
 * the app versionCode it was obtained under.
 */
public class GCMUtils {

	public static final String EXTRA_MESSAGE = "message";
	public static final String PROPERTY_REG_ID = "registration_id";
	private static final String PROPERTY_APP_VERSION = "appVersion";
	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

	String SENDER_ID = "YOUR_GCM_SENDER_ID";
	private static GCMUtils INSTANCE;

	private String TAG = GCMUtils.class.getSimpleName();

	private GoogleCloudMessaging gcm;
	private SharedPreferences prefs;

	private AtomicInteger msgId = new AtomicInteger();
	private String regid;

	/**
	 * Lazily creates the single shared instance on first call.
	 */
	public static GCMUtils getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new GCMUtils();
		}
		return INSTANCE;
	}

	/**
	 * Check the device to make sure it has the Google Play Services APK. If it
	 * doesn't, display a dialog that allows users to download the APK from the
	 * Google Play Store or enable it in the device's system settings.
	 */
	public boolean checkPlayServices(Activity activity) {
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
		boolean toReturn = true;
		// Any result other than SUCCESS returns false. Recoverable errors show the Play Services
		// dialog with request code 9000; otherwise the activity is finished.
		if (resultCode != ConnectionResult.SUCCESS) {
			if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
				GooglePlayServicesUtil.getErrorDialog(resultCode, activity, PLAY_SERVICES_RESOLUTION_REQUEST).show();
			} else {
				Log.i(TAG, "This device is not supported.");
				activity.finish();
			}
			toReturn = false;
		}
		return toReturn;
	}
	
	/**
	 * Registers in the background only when no id valid for the current versionCode is stored. An
	 * empty id covers both "never stored" and "stored under another version".
	 */
	public void registerGCMServices(Activity activity){
		// Check device for Play Services APK. If check succeeds, proceed with
		// GCM registration.
		if (checkPlayServices(activity)) {
			gcm = GoogleCloudMessaging.getInstance(activity);
			regid = getRegistrationId(activity);

			if (regid.isEmpty()) {
				registerInBackground(activity);
			}else{
				Log.i(TAG, "GCM registration id available");
			}
		} else {
			Log.i(TAG, "No valid Google Play Services APK found.");
		}
	}
	
	/**
	 * Registers the application with GCM servers asynchronously.
	 * <p>
	 * Stores the registration ID and the app versionCode in the application's
	 * shared preferences.
	 */
	private void registerInBackground(final Context context) {
		// gcm.register blocks on network I/O, so it must run off the main thread.
		new AsyncTask() {
			@Override
			protected Object doInBackground(Object... params) {
				try {
					if (gcm == null) {
						gcm = GoogleCloudMessaging.getInstance(context);
					}
					// On IOException nothing is stored, so the next registerGCMServices call tries
					// again.
					regid = gcm.register(SENDER_ID);
					Log.i(TAG, "GCM registration id obtained");

					// Send the registration ID to the backend.
					sendRegistrationIdToBackend(regid);

					// Persist the regID - no need to register again.
					storeRegistrationId(context, regid);
				} catch (IOException ex) {
					Log.e(TAG, "Error :" + ex.getLocalizedMessage());
					Log.e(TAG, "Error :" + ex.getCause());
				}
				return "";
			}
		}.execute();
	}

	/**
	 * Posts the token with the app label, versionName, device type and language. Any exception
	 * here is logged and swallowed; the caller still stores the id locally afterwards.
	 */
	private void sendRegistrationIdToBackend(String registrationId) {
		try {
			int appNameId = TDApplication.getAppContext().getApplicationInfo().labelRes;
			String appname = TDApplication.getAppContext().getString(appNameId);
			String lang = TDApplication.getAppContext().getString(R.string.lang);
			String version = TDApplication.getAppContext().getPackageManager().getPackageInfo(TDApplication.getAppContext().getPackageName(), 0).versionName;

			List<NameValuePair> parameters = new ArrayList<NameValuePair>(5);
			parameters.add(new BasicNameValuePair("token", registrationId));
			parameters.add(new BasicNameValuePair("appname", appname));
			parameters.add(new BasicNameValuePair("version", version));
			parameters.add(new BasicNameValuePair("app_devicetype", "android"));
			parameters.add(new BasicNameValuePair("lang", lang));

			DataFacade.getInstance().postDeviceId(parameters, new ResourceCallback() {
				@Override
				public void callback(boolean loaded, Object result) {
					if (loaded) {
						Log.i(TAG, "GCM registration sent");
						// Stores again once the backend confirms delivery; rewriting the same id
						// and version is harmless.
						storeRegistrationId(TDApplication.getAppContext(), regid);
					}
				}
			});

		} catch (Exception e) {
			Log.e(TAG, "Exception: ", e);
		}
	}

	/**
	 * Gets the current registration ID for application on GCM service.
	 * <p>
	 * If result is empty, the registration has failed.
	 *
	 * @return registration ID, or empty string if there is no existing
	 *         registration ID.
	 */
	public String getRegistrationId(Context context) {
		final SharedPreferences prefs = getGCMPreferences(context);
		String registrationId = prefs.getString(PROPERTY_REG_ID, "");
		if (registrationId.isEmpty()) {
			Log.i(TAG, "Registration not found.");
			return "";
		}
		// Check if app was updated; if so, it must clear the registration ID
		// since the existing regID is not guaranteed to work with the new
		// app version.
		int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
		int currentVersion = getAppVersion(context);
		if (registeredVersion != currentVersion) {
			Log.i(TAG, "App version changed.");
			return "";
		}
		return registrationId;
	}

	/**
	 * Stores the registration ID and the app versionCode in the application's
	 * {@code SharedPreferences}.
	 *
	 * @param context
	 *            application's context.
	 * @param regId
	 *            registration ID
	 */
	public void storeRegistrationId(Context context, String regId) {
		final SharedPreferences prefs = getGCMPreferences(context);
		int appVersion = getAppVersion(context);
		Log.i(TAG, "Saving regId on app version " + appVersion);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(PROPERTY_REG_ID, regId);
		editor.putInt(PROPERTY_APP_VERSION, appVersion);
		// commit writes synchronously; this runs from the background task and from the post
		// callback.
		editor.commit();
	}

	/**
	 * Deletes the registration key
	 * 
	 * @param context
	 *            application's context.
	 */
	public void deleteRegistrationId(Context context) {
		// Removing both keys makes getRegistrationId return "", so the next registerGCMServices
		// call registers again.
		final SharedPreferences prefs = getGCMPreferences(context);
		int appVersion = getAppVersion(context);
		Log.i(TAG, "Deleting regId on app version " + appVersion);
		SharedPreferences.Editor editor = prefs.edit();
		editor.remove(PROPERTY_REG_ID);
		editor.remove(PROPERTY_APP_VERSION);
		editor.commit();
	}

	/**
	 * @return Application's {@code SharedPreferences}.
	 */
	private SharedPreferences getGCMPreferences(Context context) {
		// The preferences file is named after this class, so renaming the class loses stored ids.
		return context.getSharedPreferences(GCMUtils.class.getSimpleName(), Context.MODE_PRIVATE);
	}

	/**
	 * @return Application's version code from the {@code PackageManager}.
	 */
	public static int getAppVersion(Context context) {
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// should never happen
			throw new RuntimeException("Could not get package name: " + e);
		}
	}
}
