// Stand-in for the APK expansion downloader library's DownloaderClientMarshaller (not served as a jar).
// The expansion file comes from Google Play after a licence check; that server can't be had here, so this
// stand-in always refuses: a download is always required, and a connected client is told it is unlicensed.
package com.google.android.vending.expansion.downloader;

import android.app.PendingIntent;
import android.content.Context;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Messenger;

public class DownloaderClientMarshaller {
    public static final int NO_DOWNLOAD_REQUIRED = 0;
    public static final int LVL_CHECK_REQUIRED = 1;

    public static int startDownloadServiceIfRequired(Context context, PendingIntent notificationClient,
            Class<?> serviceClass) throws NameNotFoundException {
        return LVL_CHECK_REQUIRED;
    }

    public static IStub CreateStub(final IDownloaderClient itf, Class<?> downloaderService) {
        return new IStub() {
            @Override
            public Messenger getMessenger() {
                return null;
            }

            @Override
            public void connect(Context c) {
                itf.onDownloadStateChanged(IDownloaderClient.STATE_FAILED_UNLICENSED);
            }

            @Override
            public void disconnect(Context c) {
            }
        };
    }
}
