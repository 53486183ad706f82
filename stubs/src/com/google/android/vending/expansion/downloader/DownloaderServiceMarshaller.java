// Stand-in for the APK expansion downloader library's DownloaderServiceMarshaller (not served as a jar).
// There is no download service behind it: the proxy does nothing.
package com.google.android.vending.expansion.downloader;

import android.os.Messenger;

public class DownloaderServiceMarshaller {

    public static IDownloaderService CreateProxy(Messenger msg) {
        return new IDownloaderService() {
            @Override
            public void requestAbortDownload() {
            }

            @Override
            public void onClientUpdated(Messenger clientMessenger) {
            }
        };
    }
}
