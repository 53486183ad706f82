// Stand-in for the APK expansion downloader library's DownloadProgressInfo (not served as a jar): called members only.
package com.google.android.vending.expansion.downloader;

public class DownloadProgressInfo {
    public long mOverallTotal;
    public long mOverallProgress;
}
