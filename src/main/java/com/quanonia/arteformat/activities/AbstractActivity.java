/*
 * Base activity for the app's fragment navigation and for the first-run and database downloads.
 * onCreate gets the shared DataFacade. In offline builds it offers to fetch the photo bundle and
 * events when either is missing. A back-stack listener keeps currFragments in step with the
 * fragment stack. openNextFragment swaps the last tracked fragment for a new one in a container
 * chosen by the MainActivity or MainActivityTablet subclass, and manageARResult uses it to open a
 * timetable from an AR result. Two AsyncTasks run DownloadTaskHelper off the main thread and show
 * progress in a ProgressDialog, and checkNewDB starts the database task when the server reports a
 * newer version.
 */
package com.quanonia.arteformat.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import com.quanonia.arteformat.R;
import com.quanonia.arteformat.beans.OrariApprodoBean;
import com.quanonia.arteformat.beans.OrarioFermataBean;
import com.quanonia.arteformat.data.DataFacade;
import com.quanonia.arteformat.db.DBFacade;
import com.quanonia.arteformat.enums.UpdateTask;
import com.quanonia.arteformat.fragments.OrarioItinerarioFirstLevelFragment;
import com.quanonia.arteformat.utils.DownloadTaskHandler;
import com.quanonia.arteformat.utils.DownloadTaskHelper;
import com.quanonia.arteformat.utils.FirstLevel;
import com.quanonia.arteformat.utils.Tools;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbstractActivity extends FragmentActivity{

	/**
	 * Request code that onActivityResult matches before handing the result to manageARResult; the
	 * AR activity must be started with it for its result to be handled.
	 */
	public static final int REQUEST_AROPENING = 1;
	DataFacade df;
	/**
	 * Fragments opened by openNextFragment, oldest first; the last element is the one removed
	 * before the next is added.
	 */
	private List<Fragment> currFragments = new ArrayList<Fragment>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		df = DataFacade.getInstance();
		boolean appoffline = getResources().getBoolean(R.bool.APPOFFLINE);
		// The dialog appears when either the photo bundle or the events are missing, so both flags
		// must be set to skip it.
		if(appoffline){
			boolean isFotoDownloaded = df.isFotoBundledDownloaded();
			boolean isEventiDownloaded = df.isEventsDownloaded();
			if(!isFotoDownloaded || !isEventiDownloaded){
				openDownloadChooseDialog();
			}
		}
		getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
			
			@Override
			public void onBackStackChanged() {
				FragmentManager fm = getSupportFragmentManager();
				int backStackSize = fm.getBackStackEntryCount();
				Tools.trace("On backStackChanged... BackStackSize: #" + backStackSize + ", currFragmentsSize: #" + currFragments.size());
				// Each openNextFragment call adds one back-stack entry and one list entry, so
				// after a pop the list is cut to the stack size; e.g. 3 tracked fragments and a
				// stack of 2 drops the last one.
				while(backStackSize < currFragments.size()){
					currFragments.remove(currFragments.size()-1);
				}
			}
		});
	}
	
	private void openDownloadChooseDialog(){
		 AlertDialog.Builder builder = new AlertDialog.Builder(this)
		   .setTitle(R.string.first_alert_dialog_title)
		   .setMessage(R.string.first_alert_dialog_text)
		   .setPositiveButton(R.string.first_alert_positive_button, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				FirstDownloadAsyncTask task = new FirstDownloadAsyncTask();
				task.execute();
			}
		}).setNegativeButton(R.string.first_alert_negative_button, new DialogInterface.OnClickListener() {
			// Declining leaves both flags unset, so the dialog comes back on the next onCreate.
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		});
	 
		   builder.create().show();
	}
	
	/**
	 * Starts the database download at once; no dialog asks the user first.
	 */
	public void openDownloadDBChooseDialog(){
		DBDownloadAsyncTask task = new DBDownloadAsyncTask();
		task.execute();
		
	}
	
	class DBDownloadAsyncTask extends AsyncTask<Void, Integer, String> implements DownloadTaskHandler{

		private ProgressDialog pd;
		private int size;
		
		@Override
		protected void onCancelled(String message) {
			super.onCancelled(message);
			cancel(true);
			if(pd!=null)
				pd.dismiss();
		}
		
		@Override
		protected void onPreExecute() {
			pd = new ProgressDialog(AbstractActivity.this);
			pd.setMessage(getString(R.string.first_alert_messaggio_download_orari));
			pd.setIndeterminate(false);
			// Back and outside taps can't close the dialog, so the close button is the user's only
			// way out, e.g. after a failure message.
			pd.setCancelable(false);
			pd.setProgressNumberFormat(null);
			pd.setProgressPercentFormat(null);
			pd.setButton(ProgressDialog.BUTTON_NEGATIVE, getString(R.string.chiudi), new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			pd.show();
			
			super.onPreExecute();
		}
		
		@Override
		protected void onProgressUpdate(Integer... total) {
			if(pd!=null){
				// An empty call only resets the dialog to the initial message at 0%.
				if(total.length == 0){
					pd.setMessage(getString(R.string.first_alert_messaggio_download_orari));
					pd.setProgress(0);
				}else{
					// A negative size means the total length is unknown, and 100 MiB (104857600
					// bytes) is assumed; 52428800 bytes read then shows 50%.
					if(size<0){
						size = 1024*1024*100;
					}
					int perc = (int) ((total[0]*1.0/size)*100);
					pd.setProgress(perc);
				}
			}
		}
		

		
		@Override
		protected String doInBackground(Void... params) {
			DownloadTaskHelper helper = new DownloadTaskHelper(getApplicationContext(), this);
			String res = helper.executeDBDownload();
			// executeDBDownload returns null on success and an error message otherwise; only
			// success marks the DB as downloaded and records its version.
			if(res == null){
				df.setDBBundleDownloaded();
				df.saveVersionAfterFirstInstall(UpdateTask.DB);
			}
			return res;
		}
		
		@Override
		protected void onPostExecute(String message) {
			if(pd!=null){
				if(message == null){ 
					pd.dismiss();
				}else{
					// On failure the dialog stays open showing the message until the user closes
					// it.
					pd.setMessage(message);
				}
			}
		}

		@Override
		public void progressUpdate(int size, int total) {
			this.size = size;
			onProgressUpdate(total);
		}
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == REQUEST_AROPENING){
			manageARResult(resultCode, data);
		}
	}

	private void manageARResult(int resultCode, Intent data) {
		if(resultCode == RESULT_CANCELED){
			Tools.trace(" *** AR Closed! ");
		}else{
			if(resultCode == RESULT_OK){
				OrarioItinerarioFirstLevelFragment f = new OrarioItinerarioFirstLevelFragment();
				OrarioFermataBean bean = null;
				try {
					// A missing extra leaves bean null, and a wrong type throws
					// ClassCastException, which is caught here; both lead to the early return
					// below.
					bean = (OrarioFermataBean)data.getSerializableExtra("ORARIO_FERMATA_BEAN_KEY");
					Tools.trace("BEAN IS: " + bean);
				} catch (Exception e) {
					Log.e("ff", "AR Activity ha ritornato un valore errato [Era atteso un OrarioFermataBean]");
				}
				if(bean == null){
					return;
				}
				
				// The stop's landing code must exist in DBFacade, otherwise nothing opens.
				OrariApprodoBean selectedApprodo = DBFacade.getInstance().approdoWithId(bean.cod_app);
				if(selectedApprodo == null){
					Log.e(getClass().getName(), "selected approdo not found with id:" + bean.cod_app);
					return;
				}
				// The AR timetable writes "H.MM"; the line timetable matches its "HHMMSS" times.
				String[] hourMinutes = bean.orario_part.split("\\.");
				// %02d pads the hour and %% adds a literal percent sign; e.g. "9.05" splits into
				// "9" and "05" and becomes "0905%".
				String selectedOrario = String.format("%02d%s%%", Integer.parseInt(hourMinutes[0]), hourMinutes[1]);
				f.setSelectedOrario(selectedOrario);
				f.setSelectedApprodo(selectedApprodo);
				f.setSelectedFermata(bean);
				f.setSelectedVerso(bean.verso);
				openNextFragment(f);
			}
		}
	}
	
	public abstract int getContainerID();
	
	class FirstDownloadAsyncTask extends AsyncTask<Void, Integer, String> implements DownloadTaskHandler{

		private ProgressDialog pd;
		private int size;
		
		@Override
		protected void onCancelled(String message) {
			super.onCancelled(message);
			cancel(true);
			if(pd!=null)
				pd.dismiss();
		}
		
		@Override
		protected void onPreExecute() {
			pd = new ProgressDialog(AbstractActivity.this);
			pd.setMessage(getString(R.string.first_alert_messaggio_download_bundle));
			pd.setIndeterminate(false);
			pd.setCancelable(false);
			pd.setProgressNumberFormat(null);
			pd.setProgressPercentFormat(null);
			pd.setButton(ProgressDialog.BUTTON_NEGATIVE, getString(R.string.chiudi), new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			pd.show();
			
			super.onPreExecute();
		}
		
		@Override
		protected void onProgressUpdate(Integer... total) {
			if(pd!=null){
				if(total.length == 0){
					// An empty call comes from publishProgress() after the bundle succeeds: it
					// records the bundle as downloaded and switches the dialog to the events
					// message with the bar at 0.
					df.saveVersionAfterFirstInstall(UpdateTask.BUNDLE);
					df.setFotoBundleDownloaded();
					pd.setMessage(getString(R.string.first_alert_messaggio_download_eventi));
					pd.setProgress(0);
				}else{
					if(size<0){
						size = 1024*1024*100;
					}
					int perc = (int) ((total[0]*1.0/size)*100);
					pd.setProgress(perc);
				}
			}
		}
		

		
		@Override
		protected String doInBackground(Void... params) {
			DownloadTaskHelper helper = new DownloadTaskHelper(getApplicationContext(), this);
			String res = helper.executeBundleDownload();
			if(res == null){
				// Events are fetched only after the bundle succeeds; if they fail, the bundle
				// stays marked as done and the events error is returned.
				this.publishProgress();
				res = helper.executeEventiDownload();
				if(res == null){
					df.setEventBundleDownloaded();
					df.saveVersionAfterFirstInstall(UpdateTask.EVENTI);
				}
			}
			return res;
		}
		
		@Override
		protected void onPostExecute(String message) {
			if(pd!=null){
				if(message == null){ 
					pd.dismiss();
				}else{
					pd.setMessage(message);
				}
			}
		}

		@Override
		public void progressUpdate(int size, int total) {
			this.size = size;
			onProgressUpdate(total);
		}
		
	}
	
	/**
	 * Replaces or adds f and pushes a back-stack entry only when history is true; fragments placed
	 * here are not tracked in currFragments.
	 */
	protected void setContent(int container, Fragment f, boolean add, boolean history, String backStackString){
		try{
			FragmentManager manager = getSupportFragmentManager();
			FragmentTransaction transaction = manager.beginTransaction();
			
			if (!add)
				transaction.replace(container, f);
			else
				transaction.add(container, f);

			if(history){
				transaction.addToBackStack(backStackString);
			}

			transaction.commit();

		}catch (Exception e) {
			Log.e("Vaporetto", "Errore: " , e);
		}

	}
	
	public void openNextFragment(Fragment f){
		Log.d(getClass().getName(), "openNextFragment");
		try{
			FragmentManager manager = getSupportFragmentManager();
			FragmentTransaction transaction = manager.beginTransaction();
			int containerResID = -1;
			boolean needAnimation = false;
			//mainactivity
			if(this instanceof MainActivity){
				containerResID = ((MainActivity)this).getContainerID();
			}else{
				//mainactivitytablet
				if(this instanceof MainActivityTablet){
					//per i livelli 1 dei nodi centrali va all'esterno
					// With no column open yet, any screen opens one.
					needAnimation = (f instanceof FirstLevel) || !((MainActivityTablet)this).isThreeColumns();
					containerResID = ((MainActivityTablet)this).getContainerID(needAnimation);					
					Tools.trace("\t\tApro il contenuto in: " + containerResID + " >> need animation? " + needAnimation + " <<");
				}
			}
			
			// The previous top fragment is removed in the same transaction, so popping this entry
			// brings it back.
			if(!currFragments.isEmpty()){
				transaction.remove(currFragments.get(currFragments.size()-1));
			}
			transaction.add(containerResID, f);
			currFragments.add(f);
			// One back-stack entry per tracked fragment, tagged "F." plus the class name, which
			// the listener in onCreate relies on.
			transaction.addToBackStack("F." + f.getClass().getName());
			transaction.commit();
			
			// The tablet's moveFragments runs only after the transaction is committed.
			if(needAnimation){
				((MainActivityTablet)this).moveFragments();
			}else{
				Tools.trace("La posizione è: " + findViewById(containerResID).getX());
			}

		}catch (Exception e) {
			Log.e("Vaporetto", "Errore: " , e);
		}
	}
	

	public void checkNewDB(){
		
		// The URL is the bundleVersionDB string followed by the CITTAID resource read as a string.
		String url = getResources().getString(R.string.bundleVersionDB) + getResources().getString(R.integer.CITTAID);
		AsyncHttpClient client = new AsyncHttpClient();
		
		client.get(url, new AsyncHttpResponseHandler() {
	
			@Override
			public void onSuccess(String response) {
				System.out.println(response);
				
				JSONObject json;
				try {
					json = new JSONObject(response);
					String version;
					// The version may arrive as a JSON string or a number; the fallback turns a
					// number into a string so both are parsed the same way.
					try{
						version = json.getString("version");
					} catch (JSONException e) {
						version = "" + json.getInt("version");
					}
					int oldVersion= df.getVersionDBInstalled();
					// Only a strictly higher server version starts the download; installed 3 and
					// server "4" triggers it, while 4 and 4 does not.
					if(oldVersion < Integer.valueOf(version))
						openDownloadDBChooseDialog();
				
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
		});
		
	}
	
}
