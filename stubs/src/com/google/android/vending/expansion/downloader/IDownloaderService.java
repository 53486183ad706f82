// Stand-in for the APK expansion downloader library's IDownloaderService (not served as a jar): called members only.
package com.google.android.vending.expansion.downloader;

import android.os.Messenger;

public interface IDownloaderService {
    void requestAbortDownload();

    void onClientUpdated(Messenger clientMessenger);
}
