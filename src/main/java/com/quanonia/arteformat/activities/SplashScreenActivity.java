/*
 * Shows the splash screen, fixes the orientation by device type and, for builds flagged offline,
 * makes sure the main expansion file is present before going on. If a download is needed, onCreate
 * creates a downloader stub and returns. The stub is connected in onResume and disconnected in
 * onStop, and its client starts the start-up task when the state reaches completed. Otherwise the
 * task runs at once: it builds the database in the background, holds the splash for at least three
 * seconds, then opens the phone or tablet main activity.
 */
package com.quanonia.arteformat.activities;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Messenger;
import android.util.Log;

import com.quanonia.arteformat.R;
import com.quanonia.arteformat.db.DBFacade;
import com.quanonia.arteformat.gcm.GCMUtils;
import com.quanonia.arteformat.utils.SampleDownloaderService;
import com.quanonia.arteformat.utils.Tools;
import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.Helpers;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.expansion.downloader.IDownloaderService;
import com.google.android.vending.expansion.downloader.IStub;

public class SplashScreenActivity extends Activity {

    /**
     * Set in onCreate and read again in onPostExecute to pick the main activity.
     */
    private boolean isSmartphone;
    /**
     * One task instance shared by onCreate and the download client; AsyncTask allows execute only
     * once per instance.
     */
    private SplashScreenATask ssManager;

    /**
     * Created only by openDownloadExpansionDialog; progress updates skip it while it is null.
     */
    private ProgressDialog mapInstallProgressDialog;
    private IDownloaderService mRemoteService;
    private IStub mDownloaderClientStub;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Push registration is attempted only when checkPlayServices reports true.
        if (GCMUtils.getInstance().checkPlayServices(this)) {
            GCMUtils.getInstance().registerGCMServices(this);
        }

        setContentView(R.layout.activity_splashscreen);

        isSmartphone = Tools.isSmartphone(getApplicationContext());
        // Phones lock to portrait and tablets to landscape.
        setRequestedOrientation(isSmartphone ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        ssManager = new SplashScreenATask();

        boolean appoffline = getResources().getBoolean(R.bool.APPOFFLINE);
        // With APPOFFLINE off, or once the expansion file is on disk, the download block is
        // skipped and the task runs straight away.
        if(appoffline && !expansionFilesDelivered()) {
            // Build an Intent to start this activity from the Notification
            Intent notifierIntent = new Intent(this, SplashScreenActivity.class);
            // CLEAR_TOP with SINGLE_TOP brings back the running splash activity when the
            // notification is tapped instead of stacking a new one.
            notifierIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_SINGLE_TOP);

            PendingIntent pendingIntent =
                    PendingIntent.getActivity(this, 0, notifierIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT);
            try {
                // Start the download service (if required)
                int startResult = DownloaderClientMarshaller.startDownloadServiceIfRequired(getApplicationContext(),
                        pendingIntent, SampleDownloaderService.class);

                // If download has started, wait for the downloader client to report completion
                if (startResult != DownloaderClientMarshaller.NO_DOWNLOAD_REQUIRED) {
                    mDownloaderClientStub = DownloaderClientMarshaller.CreateStub(client,
                            SampleDownloaderService.class);
                    // Returning here leaves the task unstarted; onDownloadStateChanged starts it
                    // after the download completes.
                    return;
                }
            } catch (Exception e) {
                // Any failure in starting the service is logged, and control falls through to
                // start the task.
                Log.e("ff", "Errore: ", e);
            }
        }
        ssManager.execute();
    }

    public IDownloaderClient client = new IDownloaderClient() {

        @Override
        public void onServiceConnected(Messenger m) {
            // The proxy carries commands to the service, and handing it the stub's messenger makes
            // the service report state and progress back to this client.
            mRemoteService = DownloaderServiceMarshaller.CreateProxy(m);
            mRemoteService.onClientUpdated(mDownloaderClientStub.getMessenger());
        }

        @Override
        public void onDownloadStateChanged(int newState) {
            Log.d(getClass().getName(), "onDownloadStateChanged: " + newState);

            switch (newState) {
                // Only STATE_COMPLETED acts; other states are just logged. If execute was already
                // called, AsyncTask throws IllegalStateException, which the empty catch discards.
                case IDownloaderClient.STATE_COMPLETED:
                    try {
                        ssManager.execute();
                    } catch (Exception e) {
                    }
            }

        }

        @Override
        public void onDownloadProgress(DownloadProgressInfo progress) {
            // Overall bytes done over the total, times 100: 250 of 1000 gives 25. The float cast
            // keeps the division from truncating to 0 before the multiply.
            int percentage = (int)((float)progress.mOverallProgress * 1.f / progress.mOverallTotal * 100.f);
            if(mapInstallProgressDialog != null) mapInstallProgressDialog.setProgress(percentage);
        }

    };

    /**
     * Builds a horizontal progress dialog that cannot be dismissed by Back and has its number and
     * percent labels turned off; its negative button asks the service to abort and closes the
     * splash.
     */
    private void openDownloadExpansionDialog(){
        mapInstallProgressDialog = new ProgressDialog(this);
        mapInstallProgressDialog.setMessage(getString(R.string.expansion_dialog_message));
        mapInstallProgressDialog.setIndeterminate(false);
        mapInstallProgressDialog.setCancelable(false);
        mapInstallProgressDialog.setProgressNumberFormat(null);
        mapInstallProgressDialog.setProgressPercentFormat(null);
        mapInstallProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mapInstallProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel_quit), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // mRemoteService is set only after onServiceConnected has run.
                mRemoteService.requestAbortDownload();
                SplashScreenActivity.this.finish();
            }
        });
        mapInstallProgressDialog.show();
    }

    @Override
    protected void onResume() {
        // Connects only while a download stub exists, again after each onStop disconnected it.
        if (null != mDownloaderClientStub) {
            mDownloaderClientStub.connect(this);
        }
        super.onResume();
    }

    @Override
    protected void onStop() {
        if (null != mDownloaderClientStub) {
            // Pairs with the connect in onResume, so the stub is connected only while the activity
            // is visible.
            mDownloaderClientStub.disconnect(this);
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Both are kept until now, so onResume connects the stub again after a stop.
        mDownloaderClientStub = null;
        client = null;
        super.onDestroy();
    }

    boolean expansionFilesDelivered() {
        // The version comes from a resource, and the true argument asks for the main expansion
        // file name rather than the patch file.
        int expansionVersion = getResources().getInteger(R.integer.obb_exp_version);
        String filename = Helpers.getExpansionAPKFileName(
                getApplicationContext(),
                true,
                expansionVersion);
        Log.d(getClass().getName(), "expansionFilesDelivered: checking file " + filename);

        return Helpers.doesFileExist(getApplicationContext(), filename,  false);
    }

    class SplashScreenATask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            Tools.trace("Vaporetto Started");
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            long tStart = System.currentTimeMillis();
            DBFacade.buildInstance(getApplicationContext());
            // Example: if building the database takes 1200 ms, the thread sleeps 1800 ms more; at
            // 3000 ms or over it does not sleep.
            long timeElapsed = System.currentTimeMillis() - tStart;

            // keep the splash screen visible for at least 3 seconds
            if (timeElapsed < 3000) {
                try {
                    Thread.sleep(3000 - timeElapsed);
                } catch (InterruptedException ignore) {
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the main thread after the wait. Finishing the splash keeps it out of the
            // back stack, so Back from the main screen does not return here.
            Class activityClass = isSmartphone ? MainActivity.class : MainActivityTablet.class;
            Intent intent = new Intent(getApplicationContext(), activityClass);
            startActivity(intent);
            SplashScreenActivity.this.finish();
        }

        @Override
        protected void onCancelled() {
            // Both cancel callbacks only write a trace.
            cancelCalled();
        }

        @Override
        protected void onCancelled(Void aVoid) {
            cancelCalled();
        }

        private void cancelCalled() {
            Tools.trace("Exit");
        }

    }

}
