// Stand-in for the APK expansion downloader library's Helpers (not served as a jar): called members only.
package com.google.android.vending.expansion.downloader;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class Helpers {

    /** Name of an expansion file as the Play Store delivers it: main|patch.<version>.<package>.obb */
    public static String getExpansionAPKFileName(Context c, boolean mainFile, int versionCode) {
        return (mainFile ? "main." : "patch.") + versionCode + "." + c.getPackageName() + ".obb";
    }

    /** True when the file is in the app's expansion folder, Android/obb/<package> on the shared storage. */
    public static boolean doesFileExist(Context c, String fileName, boolean deleteFileOnMismatch) {
        File obbDir = new File(Environment.getExternalStorageDirectory(), "Android/obb/" + c.getPackageName());
        return new File(obbDir, fileName).exists();
    }
}
