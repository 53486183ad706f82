/*
 * Static helpers for an Android app: logging, sharing text or images through send intents, saving
 * images to the shared media store, launching maps, dialer, browser and mail, formatting dates,
 * looking up resources by name through reflection, converting between dp and pixels, and building
 * map marker bitmaps and label styles. Sharing a photo runs along one of two paths chosen by the
 * APPOFFLINE resource. Offline, a bundled image goes to CopyShareBitmapTask. Online,
 * saveRemoteImageToImageStore loads the image with the image loader, inserts it into the media
 * store and hands the resulting content URI to shareImageAndTextWithUri. The class holds no
 * mutable state, only constant strings.
 */
package com.quanonia.arteformat.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Debug;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.quanonia.arteformat.R;
import com.quanonia.arteformat.TDApplication;
import com.quanonia.arteformat.beans.PhotoJB;
import com.quanonia.arteformat.data.ResourceCallback;
import com.quanonia.arteformat.enums.DatePattern;
import com.quanonia.arteformat.tasks.CopyShareBitmapTask;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nutiteq.style.LabelStyle;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

/**
 * Helper class
 *
 */
public class Tools {

    /**
     * Matched in shareWithFacebook with contains against each activity's class name, not its
     * package name.
     */
    private static final String FACEBOOK_APP_PACKAGE = "com.facebook.katana";
    /**
     * Prefix that shareWithTwitter compares with startsWith against each matching activity's
     * package name.
     */
    private static final String TWITTER_APP_PACKAGE = "com.twitter.android";
    private static final String TAG = Tools.class.getSimpleName();

    /**
     * Debug Log helper
     *
     * @param output
     */
    public static void trace(Object output) {

        // A null output throws NullPointerException, because toString is called on it directly.
        Log.d(TAG, output.toString());
    }

    /**
     * UI Log helper (Toast)
     *
     * @param ctx
     * @param output
     */
    public static void traceUI(Context ctx, Object output) {

        Toast.makeText(ctx, output.toString(), Toast.LENGTH_SHORT).show();
    }

    /**
     * @param context the calling context
     * @return the url of the google play store page
     */
    public static String getMarketUrl(Context context) {

        // The app's own package name fills the id parameter, so the link always points at the
        // installed app's store page.
        return String.format("https://play.google.com/store/apps/details?id=%s", context.getPackageName());
    }

    /**
     * Reads the stream line by line and joins the lines with no separator, so line breaks are
     * lost: "a\nb" becomes "ab". It returns null only when the reader cannot be built. On a read
     * error partway through, it returns the text read so far. Closing the reader also closes the
     * caller's stream.
     */
    public static String getStringFromInputStream(InputStream is) {

        BufferedReader br = null;
        String content = null;

        try {

            br = new BufferedReader(new InputStreamReader(is));
            content = "";

            String line;
            while ((line = br.readLine()) != null) {
                content += line;
            }

            br.close();

        } catch (Exception e) {
            trace("Errore: " + e.getMessage());
        }

        // Reached on both the normal and the failed path, so the reader is closed even when
        // readLine threw.
        if (br != null) {
            try {
                br.close();
            } catch (Exception e) {
                trace("Errore: " + e.getMessage());
            }
        }

        return content;
    }


    /**
     * @param variableName
     * @return int id
     */
    static public int getResId(String variableName) {

        // Reads, through reflection, the static int field of the generated drawable R class whose
        // name matches variableName exactly. Any miss, such as a name with no drawable or
        // different letter case, is logged and gives -1.
        try {

            Field idField = R.drawable.class.getDeclaredField(variableName);
            return idField.getInt(null);

        } catch (Exception e) {

            Log.e(TAG, "Exception", e);
            return -1;
        }
    }


    public static void shareWithTwitter(Context ctx, String subject, String text) {

        // Subject and text go into EXTRA_TEXT joined by one space, since the receiving app gets
        // only the text body here.
        Intent tweetIntent = new Intent(Intent.ACTION_SEND);

        // Add the args to the intent
        tweetIntent.putExtra(Intent.EXTRA_TEXT, String.format("%s %s", subject, text));
        tweetIntent.setType("text/plain");

        // Query the packagemanager to check if twitter is available (filter the available twitter clients)
        PackageManager packManager = ctx.getPackageManager();
        // MATCH_DEFAULT_ONLY limits the list to activities that accept the default category, which
        // startActivity needs for an implicit send.
        List<ResolveInfo> resolvedInfoList = packManager.queryIntentActivities(tweetIntent, PackageManager.MATCH_DEFAULT_ONLY);

        boolean resolved = false;
        for (ResolveInfo resolveInfo : resolvedInfoList) {
            // startsWith also accepts any package whose name extends the prefix. The first match
            // in the list is pinned as the explicit target and the loop stops.
            if (resolveInfo.activityInfo.packageName.startsWith(TWITTER_APP_PACKAGE)) {
                tweetIntent.setClassName(
                        resolveInfo.activityInfo.packageName,
                        resolveInfo.activityInfo.name);
                resolved = true;
                break;
            }
        }

        // When no installed activity matched, only a long toast is shown and no chooser is
        // offered.
        if (resolved) {

            ctx.startActivity(tweetIntent);

        } else {

            Toast.makeText(ctx, ctx.getString(R.string.error_twitter_app_notfound), Toast.LENGTH_LONG).show();

        }
    }

    /**
     * Follows the same lookup as shareWithTwitter, but only text is sent, and the query uses flags
     * 0, so activities without the default category are listed too.
     */
    public static void shareWithFacebook(Context ctx, String subject, String text) {

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");

        shareIntent.putExtra(Intent.EXTRA_TEXT, text);

        // Get the list of all available share option applications
        PackageManager pm = ctx.getPackageManager();
        List<ResolveInfo> activityList = pm.queryIntentActivities(shareIntent, 0);

        boolean resolved = false;
        for (ResolveInfo app : activityList) {
            if ((app.activityInfo.name).contains(FACEBOOK_APP_PACKAGE)) {

                final ActivityInfo activity = app.activityInfo;
                final ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
                shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                // FLAG_ACTIVITY_NEW_TASK lets startActivity work when ctx is not an Activity.
                // RESET_TASK_IF_NEEDED brings the target's existing task to its root state.
                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                shareIntent.setComponent(name);

                resolved = true;
                break;
            }

        }

        if (resolved) {
            // Start the facebook application
            ctx.startActivity(shareIntent);
        } else {
            Toast.makeText(ctx, ctx.getString(R.string.error_facebook_app_notfound), Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Sends subject and body, with an empty recipient list, straight to the first activity whose
     * class name contains "gm". When none matches, nothing starts and the user sees no message.
     */
    public static void shareWithEmail(Context ctx, String subject, String body) {

        final Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("plain/text");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        emailIntent.putExtra(Intent.EXTRA_TEXT, body);
        PackageManager pm = ctx.getPackageManager();
        List<ResolveInfo> activityList = pm.queryIntentActivities(emailIntent, 0);
        for (ResolveInfo app : activityList) {
            // The check is case-sensitive and matches "gm" anywhere in the fully qualified class
            // name.
            if ((app.activityInfo.name).contains("gm")) {

                final ActivityInfo activity = app.activityInfo;
                final ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
                emailIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                emailIntent.setComponent(name);
                // Start the DEFAULT gmail application
                ctx.startActivity(emailIntent);
                break;
            }

        }
    }


    /**
     * Builds a folder named albumName inside the public Pictures directory. The File is returned
     * in every case, and mkdirs returns false both when creation fails and when the folder already
     * exists.
     */
    public static File getAlbumStorageDir(String albumName) {
        // Get the directory for the user's public pictures directory.
        File file = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), albumName);
        if (!file.mkdirs()) {
            Log.e(TAG, "Directory not created");
        }
        return file;
    }


    public static void shareImageAndTextWithUri(final Uri publicUri, final String title, final String text, final Activity activity) {
        // A null URI only logs an error and returns, so nothing is shown to the user.
        if (publicUri == null) {
            Log.e(TAG, "ILLEGAL ARGUMENT: publicUri");
        } else {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            // The image goes as a PNG stream. The title fills both the title and subject extras,
            // since receivers read one or the other.
            shareIntent.setType("image/png");
            shareIntent.putExtra(Intent.EXTRA_STREAM, publicUri);

            if (title != null) {
                shareIntent.putExtra(Intent.EXTRA_TITLE, title);
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, title);
            }

            if (text != null) shareIntent.putExtra(Intent.EXTRA_TEXT, text);

            // A chooser titled with share_via lets the user pick any app that accepts the intent,
            // instead of pinning one target as the text sharers do.
            activity.startActivity(Intent.createChooser(shareIntent, activity.getString(R.string.share_via)));
        }
    }


    /**
     * Share image locally - just pass the url string to the image
     *
     * @param localAbsoluteFilePath
     * @param text (optional - pass null if you don't want a text)
     * @param activity
     */
    public static void shareImageAndTextWithPath(final String localAbsoluteFilePath, final String title, final String text, final Activity activity) {

        // Uri.parse keeps the string as given and adds no scheme, so a bare path such as
        // /dir/a.png yields a URI without a scheme.
        Uri photoUri = Uri.parse(localAbsoluteFilePath);

        shareImageAndTextWithUri(photoUri, title, text, activity);
    }


    /**
     * Saves image locally
     *
     * @param _bitmap
     * @return the absolute path of the saved file, or null when no file can be made
     */
    public static String saveImageLocally(Bitmap _bitmap) {
        // The target folder is the one named by DIRECTORY_DOWNLOADS, placed inside the public
        // Pictures directory.
        File outputDir = getAlbumStorageDir(Environment.DIRECTORY_DOWNLOADS);
        File outputFile = null;

        try {
            // createTempFile puts a unique part between "tmp" and ".png", so repeated saves never
            // overwrite each other. If the file cannot be created, for example because the folder
            // is missing, the method returns null.
            outputFile = File.createTempFile("tmp", ".png", outputDir);
        } catch (IOException e) {
            Log.e(TAG, "Could not create the image file", e);
            return null;
        }

        try {
            FileOutputStream out = new FileOutputStream(outputFile);
            // PNG is lossless, so the encoder ignores the quality value 90.
            _bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.close();
        } catch (Exception e) {
        }


        // Returned once the file exists. Errors while writing are caught in the block above and do
        // not change the result.
        return outputFile.getAbsolutePath();
    }

    /**
     * Launch sharing dialog for photo
     *
     * @param activity
     * @param photo
     */
    public static void sharePhoto(final Activity activity, final PhotoJB photo) {

        // A null activity or photo ends the call silently.
        if (activity == null || photo == null) return;

        String uri = photo.getFirstPhotoAvailable();
        final String title = photo.shareText; // Share text for title
        final String text = photo.shareUrl; // Share url for text :)

        // A boolean resource picks the path. Offline copies a local image through
        // CopyShareBitmapTask. Online downloads the image first and inserts it into the media
        // store.
        boolean isoffline = activity.getResources().getBoolean(R.bool.APPOFFLINE);
        if (isoffline) {

            // check foto grande
            if (!ImageViewHelper.isFotoGrandeValid(uri)) return;

            String imageUrl = ImageViewHelper.localPathWith(uri);
            new CopyShareBitmapTask(activity, imageUrl, title, text).execute();

        } else {

            final ProgressDialog pd = new ProgressDialog(activity);
            pd.setTitle(activity.getString(R.string.share_via));
            pd.setMessage(activity.getString(R.string.share_in_progress));
            pd.setIndeterminate(false);
            // The user cannot dismiss this dialog. The callback below closes it.
            pd.setCancelable(false);
            pd.show();

            String imageUrl = ImageViewHelper.localPathWith(uri);
            saveRemoteImageToImageStore(activity, imageUrl, title, text, new ResourceCallback() {
                @Override
                public void callback(boolean success, Object res) {
                    // Dismissed before the success check, so a failed or cancelled load also
                    // clears the dialog.
                    if (pd != null && pd.isShowing()) pd.dismiss();

                    if (success) {

                        // res is the media store content URI made by saveRemoteImageToImageStore.
                        // On failure nothing is shared and no message is shown.
                        final Uri result = (Uri) res;

                        shareImageAndTextWithUri(result, title, text, activity);

                    }
                }
            });


        }

    }

    /**
     * Save a remote url to the image store
     *
     * @param uri
     * @param title
     * @param description
     * @param callback
     */
    public static void saveRemoteImageToImageStore(final Activity activity, final String uri, final String title, final String description, final ResourceCallback callback) {

        // A null or empty URI reports failure at once, on the calling thread, without touching the
        // image loader.
        if (uri == null || uri.length() == 0) {
            if (callback != null) {
                callback.callback(false, null);
            }
            return;
        }

        // loadImage returns at once. The failed, complete and cancelled callbacks below each
        // report their outcome to callback later.
        ImageLoader.getInstance().loadImage(uri, new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                if (callback != null) {
                    callback.callback(false, null);
                }
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {

                String title = null;
                String description = null;
                // Returns the new media store row's content URI as a string.
                String result = MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap, title, description);
                // insertImage gives null when the store refuses the image
                Uri uriResult = result == null ? null : Uri.parse(result);
                if (callback != null) {
                    callback.callback(uriResult != null, uriResult);
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                if (callback != null) {
                    callback.callback(false, null);
                }
            }
        });

    }

    /**
     * Save local app image to sdcard
     *
     * @param activity
     * @param appPath
     * @return
     */
    public static Uri saveLocalImageToImageStore(final Activity activity, final String appPath) {
        // Returns a media store content URI for the file at appPath. It reuses an existing row
        // whose title equals the file name instead of inserting a second copy. A null or empty
        // appPath, or an insert that fails twice, gives null.
        Uri shareUri = null;
        if (appPath != null && appPath.length() != 0) {

            // last path segment is the file name
            String[] segments = appPath.split("/");
            String filename = segments[segments.length - 1];

            // Does the file exists? The store keeps its own copy under another path, titled
            // with the file name that insertImage below gives it.
            Cursor c = activity.getContentResolver().query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    null,
                    MediaStore.Images.Media.TITLE + "=?",
                    new String[]{filename}, null);

            // The match is by title only, so different files that share a name resolve to the
            // first row found. The row's _ID is appended to the images content URI, so id 42 gives
            // that URI ending in "/42".
            if (c.getCount() > 0 && c.moveToFirst()) {
                shareUri = Uri.withAppendedPath(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        "" + c.getInt(c.getColumnIndex(MediaStore.Images.Media._ID)));
                c.close();
            } else {

                // Real insert
                String photo = null;

                try {

                    // The path form of insertImage reads the file itself and throws when the
                    // string is not a plain filesystem path.
                    photo = MediaStore.Images.Media.insertImage(
                            activity.getContentResolver(),
                            appPath,
                            filename, null);
                } catch (Exception ex) {

                    Log.e(TAG, "Exception while inserting image: " + ex.getLocalizedMessage());
                    String path = appPath.replace("file://", "");
                    try {

                        photo = MediaStore.Images.Media.insertImage(
                                activity.getContentResolver(),
                                path,
                                filename, null);
                    } catch (Exception ex2) {

                        Log.e(TAG, "Exception while inserting image replacing file://: " + ex2.getLocalizedMessage());
                    }
                }

                // photo stays null when both attempts threw, and the method then returns null.
                if (photo != null) {
                    shareUri = Uri.parse(photo);
                }
            }

        }
        return shareUri;
    }


    /**
     * @param ctx
     * @param lat
     * @param lng
     */
    public static void openGoogleMaps(Context ctx, String lat, String lng) {

        // Builds a directions request whose destination is "lat,lng", for example 45.1 and 9.2
        // give daddr=45.1,9.2. The intent is pinned to the maps activity by explicit class name.
        // If that activity is not installed, startActivity throws ActivityNotFoundException, and
        // this method does not catch it.
        Intent intent = new Intent(
                Intent.ACTION_VIEW,
                Uri.parse("http://maps.google.com/maps?f=d"
                        + "&daddr=" + lat + "," + lng));
        intent.setClassName(
                "com.google.android.apps.maps",
                "com.google.android.maps.MapsActivity"
        );

        ctx.startActivity(intent);
    }


    /**
     * Open dialer for the part
     *
     * @param ctx
     * @param phone
     */
    public static void call(Context ctx, String phone) {

        // ACTION_VIEW with a tel: URI opens the dialer with the number filled in but does not
        // place the call. Start failures are only logged.
        try {
            Intent callIntent = new Intent(Intent.ACTION_VIEW);
            callIntent.setData(Uri.parse("tel:" + phone));
            ctx.startActivity(callIntent);
        } catch (Exception e) {
            Log.e("ff", " !!! Call failed [tel: " + phone + "]", e);
        }
    }

    /**
     * Send EMAIL
     *
     * @param ctx
     * @param to
     * @param shareText
     * @param shareURL
     */
    public static void sendEmail(Context ctx, String[] to, String shareText, String shareURL) {

        // Works like shareWithEmail, but the caller supplies the recipients and the subject and
        // text are optional. A null subject or text leaves that extra out.
        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.setType("plain/text");
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, to);

        if (shareText != null)
            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, shareText);

        if (shareURL != null)
            emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareURL);

        List<ResolveInfo> activityList = ctx.getPackageManager().queryIntentActivities(emailIntent, 0);

        for (ResolveInfo app : activityList) {

            if ((app.activityInfo.name).contains("gm")) {
                final ActivityInfo activity = app.activityInfo;
                final ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
                emailIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                emailIntent.setComponent(name);
                // Start the DEFAULT gmail application
                ctx.startActivity(emailIntent);
                break;
            }

        }
    }

    /**
     * @param ctx
     * @param url
     */
    public static void openWebsite(Context ctx, String url) {

        try {

            if (!url.startsWith("http://") && !url.startsWith("https://"))
                url = "http://" + url;

            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri
                    .parse(url));
            ctx.startActivity(browserIntent);
        } catch (Exception e) {
            Log.e("ff", " !! Open Website failed [url: " + url + "]", e);
        }
    }


    /**
     * Format the date
     *
     * @param ctx
     * @param oriDate
     * @return
     */
    public static String convertStringToFormattedDate(Context ctx, String oriDate, DatePattern patternType) {
        // createDateFromString returns null for text it cannot parse, and formatStringFromGC needs
        // a non-null calendar.
        GregorianCalendar gc = createDateFromString(oriDate);
        return formatStringFromGC(ctx, gc, patternType);
    }

    /**
     * @param ctx
     * @param date
     * @param patternType
     * @return
     */
    public static String formatStringFromGC(Context ctx, GregorianCalendar date, DatePattern patternType) {
        // The locale comes from the lang string resource, not from device settings. The pattern is
        // the string resource that the DatePattern value refers to.
        Locale currentLocale = new Locale(ctx.getString(R.string.lang));
        String pattern = ctx.getString(patternType.getPattern());
        SimpleDateFormat df = new SimpleDateFormat(pattern, currentLocale); // Set your date format
        return df.format(date.getTime());
    }


    /**
     * Parses only the year-month-day form, in the default time zone, so a valid string gives that
     * day at local midnight. SimpleDateFormat is lenient by default: an out-of-range month rolls
     * over into the next year, and text after the date is ignored.
     */
    @SuppressLint("SimpleDateFormat")
    public static GregorianCalendar createDateFromString(String date) {
        // CHECK the date format!
        String initialDateFormat = "yyyy-MM-dd";
        SimpleDateFormat df = new SimpleDateFormat(initialDateFormat);
        GregorianCalendar gc = null;
        try {
            Date parsedDate = df.parse(date);
            gc = new GregorianCalendar();
            gc.setTime(parsedDate);
        } catch (ParseException e) {
            Log.e("ff", "Errore nel parsing della data: " + date, e);
        }

        return gc;
    }


    /**
     * Copy from file
     *
     * @param in
     * @param out
     * @throws IOException
     */
    public static void copyFile(InputStream in, OutputStream out) throws IOException {

        // Copies in 1024-byte chunks until end of stream. Neither stream is flushed or closed, so
        // the caller owns both.
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }


    /**
     * Check if the displaying device is a smartphone (false for tablets)
     *
     * @param context
     * @return
     */
    public static boolean isSmartphone(Context context) {

        // isTablet is a boolean resource, so the result depends on which resource values the
        // system picks for the current configuration. The deviceType string is only logged.
        boolean isPhone = !context.getResources().getBoolean(R.bool.isTablet);
        trace(	" Device Type is: " + context.getResources().getString(R.string.deviceType));
        return isPhone;
    }

    /**
     * Log long press
     *
     * @param viewToLongPress
     * @param toPrint
     */
    public static void logOnLongPress(View viewToLongPress, final String toPrint) {

        // Log clicks
        viewToLongPress.setOnLongClickListener(
                new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        trace("/!\\ DEBUG /!\\ " + toPrint);
                        // Returning true consumes the long press, so no other long-click handling
                        // runs on this view.
                        return true;
                    }
                }
        );
    }

    /**
     * Load a bitmap from the app assets
     *
     * @param context
     * @param strName
     * @return
     */
    public static Bitmap getBitmapFromAsset(Context context, String strName) {

        AssetManager assetmanager = context.getAssets();
        Bitmap bitmap;

        try {
            InputStream istr = assetmanager.open(strName);
            // Returns null when the asset cannot be opened. decodeStream also returns null for
            // data it cannot decode.
            bitmap = BitmapFactory.decodeStream(istr);
        } catch (IOException ex) {

            Log.e(TAG, "getBitmapFromAsset exception: " + ex);
            bitmap = null;
        }

        return bitmap;
    }


    /**
     * Get the globally used style for the label
     *
     * @return
     */
    public static LabelStyle.Builder getLabelStyle() {

        // Each call makes a new builder, so callers can change it freely. It sets the callout
        // color as background, white text, and a 5 dp corner radius and edge padding converted to
        // pixels. At density 2.0, for example, both become 10 px.
        LabelStyle.Builder labelStyle = new LabelStyle.Builder();
        labelStyle.setBackgroundColor(TDApplication.getAppContext().getResources().getColor(R.color.map_callout_color));
        labelStyle.setTitleColor(Color.parseColor("#ffffff"));
        labelStyle.setDescriptionColor(Color.parseColor("#ffffff"));
        labelStyle.setBorderRadius((int) (5 * TDApplication.getAppContext().getResources().getDisplayMetrics().density));
        labelStyle.setEdgePadding((int) (5 * TDApplication.getAppContext().getResources().getDisplayMetrics().density));
        return labelStyle;
    }


    /**
     * Logs at info level the system memory figures from ActivityManager, plus the Java heap and
     * native heap sizes of this process.
     */
    public static void printMemoryStatus(Context ctx) {

        ActivityManager activityManager = (ActivityManager) ctx
                .getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);

        Log.i("ff", " memoryInfo.availMem " + memoryInfo.availMem + "\n");
        Log.i("ff", " memoryInfo.lowMemory " + memoryInfo.lowMemory + "\n");
        Log.i("ff", " memoryInfo.threshold " + memoryInfo.threshold + "\n");
        Log.i("ff", " Runtime.getRuntime().totalMemory() " + Runtime.getRuntime().totalMemory() + "\n");
        Log.i("ff", " Runtime.getRuntime().maxMemory() " + Runtime.getRuntime().maxMemory() + "\n");
        Log.i("ff", " Debug.getNativeHeapAllocatedSize() " + Debug.getNativeHeapAllocatedSize() + "\n");
    }


    /**
     * Draws a filled circle in the given color on a bitmap the size of the icon, then paints the
     * icon over it. hexColor may start with 0x, which becomes #, so "0xFF0000" turns into
     * "#FF0000" for Color.parseColor.
     */
    public static Bitmap createPoiBitmap(String hexColor, String iconName, Resources resources, Activity activity, int alpha) {

        String color = String.valueOf(hexColor);
        int drawableResourceId = resources.getIdentifier(
                String.valueOf(iconName), "drawable", activity.getPackageName());
        Bitmap ob = BitmapFactory.decodeResource(resources,
                drawableResourceId);
        Bitmap obm = Bitmap.createBitmap(ob.getWidth(),
                ob.getHeight(), ob.getConfig());
        Canvas canvas = new Canvas(obm);

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor(color.replace("0x", "#")));
        paint.setAntiAlias(true);
        // alpha (0 to 255) applies to the circle only. The later setColor(Color.WHITE) resets the
        // alpha to fully opaque before the icon is drawn.
        paint.setAlpha(alpha);
        // This is integer division, so a 25 px wide icon gives center 12 and radius 12. The radius
        // comes from the width alone.
        canvas.drawCircle(ob.getWidth() / 2, ob.getHeight() / 2,
                ob.getWidth() / 2, paint);

        paint.setColor(Color.WHITE);
        canvas.drawBitmap(ob, 0, 0, paint);

        return obm;
    }


    /**
     * This method will convert pixel to dp
     *
     * @param px
     * @return
     */
    public static float convertPixelsToDp(float px, Context context) {

        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // densityDpi / 160 is the number of pixels per dp. At 320 dpi, for example, 100 px gives
        // 50 dp. The 160f keeps the division in floating point.
        float dp = px / (metrics.densityDpi / 160f);
        return dp;
    }

    /**
     * This method will convert dp to pixel
     *
     * @param dp
     * @return
     */
    public static float convertDpToPixel(float dp, Context context) {

        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // At 240 dpi the scale is 1.5, so 10 dp gives 15 px.
        float px = dp * (metrics.densityDpi / 160f);
        return px;
    }

    /**
     * Returns the correct string resource value for a valid app string key
     *
     * @param context the calling context
     * @param key     the key as a string
     * @return
     */
    public static String getStringFromKey(Context context, String key) {

        String s;

        // Turns display text into resource-name form: spaces become underscores, and apostrophes,
        // commas and dots are removed. For example, "Don't stop, now." becomes "Dont_stop_now".
        String aKey = key.replace(" ", "_").replace("'", "").replace(",", "").replace(".", "");

        // It tries the exact name first, then the lowercase form ("dont_stop_now"). If neither
        // exists as a field of the generated string R class, the original key is returned
        // unchanged, and a warning is logged for each miss.
        try {
            Field idField = R.string.class.getDeclaredField(aKey);
            s = context.getString(idField.getInt(null));
        } catch (Exception e1) {
            Log.w(TAG, "Warning", e1);
            try {
                Field idField = R.string.class.getDeclaredField(aKey.toLowerCase());
                s = context.getString(idField.getInt(null));
            } catch (Exception e2) {
                s = key;
                Log.w(TAG, "Warning", e2);
            }
        }

        return s;
    }
}
