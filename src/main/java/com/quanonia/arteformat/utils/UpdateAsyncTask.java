/*
 * Runs one download job on a background thread through DownloadTaskHelper. An UpdateTask value
 * picks the job, and a horizontal progress dialog can optionally be shown. The helper reports
 * bytes through progressUpdate, which stores the total and turns the count into a percentage on
 * the dialog. A null result means success: the dialog closes, DataFacade saves the version for
 * that task, and the handler gets message 1. Any other result is an error text, shown as the
 * dialog's message.
 */
package com.quanonia.arteformat.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Handler;

import com.quanonia.arteformat.R;
import com.quanonia.arteformat.data.DataFacade;
import com.quanonia.arteformat.enums.UpdateTask;

/**
 * Perform special check for update
 */
public class UpdateAsyncTask extends AsyncTask<UpdateTask, Integer, String> implements DownloadTaskHandler {

    private ProgressDialog pd;
    /**
     * Total size last reported by the helper. A negative value is replaced by 100 MiB in
     * onProgressUpdate.
     */
    private int size = 0;
    private Activity activity;
    private UpdateTask currentTask;
    boolean showDialog;
    private Handler update;


    public UpdateAsyncTask(Activity activity, boolean showDialog, Handler update) {
        this.activity = activity;
        this.showDialog = showDialog;
        this.update = update;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        if (showDialog) {

            pd = new ProgressDialog(activity);
            pd.setTitle(activity.getString(R.string.warning));
            pd.setMessage(activity.getString(R.string.alert_dialog_scarica_eventi_downloading_message));
            pd.setIndeterminate(false);
            pd.setCancelable(false);
            pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            // Null formats hide both the number label and the percent label, leaving only the bar.
            pd.setProgressNumberFormat(null);
            pd.setProgressPercentFormat(null);
            // Closing only dismisses the dialog. The task keeps running.
            pd.setButton(ProgressDialog.BUTTON_NEGATIVE, activity.getString(R.string.chiudi), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            pd.show();
        }
    }

    @Override
    protected String doInBackground(UpdateTask... params) {
        String result;
        if(params.length > 0)
        {
            DownloadTaskHelper helper = new DownloadTaskHelper(activity.getApplicationContext(), this);
            // Only the first parameter is used. With none, the error text goes to onPostExecute,
            // which shows it in the dialog.
            currentTask = params[0];
            switch(currentTask)
            {
                case EVENTI:
                    result = helper.executeEventiDownload();
                    break;
                case BUNDLE:
                    result = helper.executeBundleDownload();
                    break;
                case DB:
                    result = helper.executeDBDownload();
                    break;
                default:
                    result = "Errore nel download delle info!";
                    break;
            }
        } else {
            result = "Errore nel download delle info!";
        }

        return result;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {

        if (pd != null) {

            if (size < 0) {
                size = 100 * 1024 * 1024;
            }

            double p = values[0];
            // With size 2,097,152, a count of 1,048,576 gives 50. With the 104,857,600 fallback,
            // the same count gives 1.
            p = ((p * 1.0) / size) * 100.0;
            int perc = (int) p;
            pd.setProgress(perc);
        }
    }

    @Override
    protected void onPostExecute(String result) {

        if(result == null) {

            if(pd != null && pd.isShowing())
                pd.dismiss();

            DataFacade df = DataFacade.getInstance();
            df.saveVersion(currentTask);

            //--> see if is needed to update UI
            if(update != null) update.sendEmptyMessage(1);

        } else {

            if(pd != null && pd.isShowing())
                pd.setMessage(result);

        }
    }

    @Override
    protected void onCancelled(String result) {

        if(pd != null)
            pd.dismiss();

        cancel(true);
    }

    @Override
    public void progressUpdate(int size, int p) {
        this.size = size;
        onProgressUpdate(p);
    }
}
