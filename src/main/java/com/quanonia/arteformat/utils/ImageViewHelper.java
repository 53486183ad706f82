/*
 * Resolves image names to load paths and shows them in ImageViews through the Universal Image
 * Loader singleton, with a separate helper for scaling bitmaps. displayImage builds a path with
 * localPathWith, which picks the unpacked bundle or the configured web base path from a boolean
 * resource. If that load fails, it retries the same name as an asset path. The first load and the
 * retry both go through localPathWith(String, CacheFrom), so they share its stripping rules. The
 * option sets are static and shared by every call.
 */
package com.quanonia.arteformat.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.quanonia.arteformat.R;
import com.quanonia.arteformat.TDApplication;
import com.quanonia.arteformat.data.DataFacade;
import com.quanonia.arteformat.enums.CacheFrom;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

public class ImageViewHelper {

    private static final String TAG = ImageViewHelper.class.getSimpleName();

    /**
     * default options for assets images, default for failed images
     */
    private static DisplayImageOptions assetsOptions = new DisplayImageOptions.Builder()
            .cacheOnDisc(true)
            .showImageOnFail(R.drawable.placeholder_200x200)
            .bitmapConfig(Vars.imageConfig)
            .build();

    /**
     * default options for web images, default for failed images
     */
    private static DisplayImageOptions webOptions = new DisplayImageOptions.Builder()
            .cacheOnDisc(true)
            .showImageOnFail(R.drawable.placeholder_200x200)
            .bitmapConfig(Vars.imageConfig)
            .build();


    /**
     * Private, so the class is only used through its static members.
     */
    private ImageViewHelper() {
    }

    /**
     * Scales each axis on its own, so aspect ratio is kept only when the target has the source's
     * proportions. A 400x200 bitmap asked for 100x100 gets scales 0.25 and 0.5 and comes out
     * square. The final true turns on filtering while the bitmap is rebuilt through the matrix.
     */
    public static Drawable resizeImage(Bitmap bitmap, int iconWidth, int iconHeight) {

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        // calculate the scale
        float scaleWidth = ((float) iconWidth) / width;
        float scaleHeight = ((float) iconHeight) / height;

        // CREATE A MATRIX FOR THE MANIPULATION
        Matrix matrix = new Matrix();
        // RESIZE THE BIT MAP
        matrix.postScale(scaleWidth, scaleHeight);

        // $ RECREATE THE NEW BITMAP
        Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);

        // make a Drawable from Bitmap to allow to set the BitMap to the
        // ImageView, ImageButton or what ever
        return new BitmapDrawable(resizedBitmap);
    }

    /**
     * Passes assetsOptions, which is non-null, so both the first load and the asset retry use
     * assetsOptions, and webOptions is never picked on this path.
     */
    public static void displayImage(final String url, final ImageView imageView) {
        ImageViewHelper.displayImage(url, imageView, assetsOptions);
    }

    /**
     * A null or empty url, or a null imageView, is logged and nothing is loaded. The web path (in
     * the offline build the unpacked bundle) is tried first, and only on failure is the same name
     * loaded from assets. With null defaultOptions, the web load uses webOptions and the retry
     * uses assetsOptions.
     */
    public static void displayImage(final String url, final ImageView imageView,
                                    final DisplayImageOptions defaultOptions) {
        if (url == null || url.length() == 0) {
            Log.e(TAG, "ILLEGAL ARGUMENT: url");
            return;
        }
        if (imageView == null) {
            Log.e(TAG, "ILLEGAL ARGUMENT: imageView");
            return;
        }
        // LOAD FROM WEB, or from the bundle offline
        String imageUrl = localPathWith(url);

        DisplayImageOptions options;
        if (defaultOptions != null) {
            options = defaultOptions;
        } else {
            options = webOptions;
        }
        // The listener closes over url, imageView and defaultOptions, which is why they are final.
        // The retry reuses the original url, not the resolved imageUri.
        ImageLoader.getInstance().displayImage(imageUrl, imageView, options,
                new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        Log.d(TAG, "load image started from WEB");
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        // IF FAILED , LOAD FROM ASSETS
                        String imageUrl = ImageViewHelper.localPathWith(url, CacheFrom.CacheFromAssets);
                        Log.d(TAG, "loaded image from ASSET FAILED!!! try from ASSET with name " + imageUrl);
                        DisplayImageOptions options;
                        if (defaultOptions != null) {
                            options = defaultOptions;
                        } else {
                            options = assetsOptions;
                        }
                        // The nested listener does nothing on failure, so there is at most one
                        // retry and no loop back to the web path.
                        ImageLoader.getInstance().displayImage(imageUrl, imageView, options,
                                new ImageLoadingListener() {

                                    @Override
                                    public void onLoadingStarted(String imageUri, View view) {
                                    }

                                    @Override
                                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                    }

                                    @Override
                                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                        Log.d(TAG, "loaded image from ASSET");
                                    }

                                    @Override
                                    public void onLoadingCancelled(String imageUri, View view) {
                                    }

                                });
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        Log.d(TAG, "loaded image from WEB");
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        Log.d(TAG, "loading image cancelled from WEB");
                    }

                });
    }

    /**
     * Rejects null, empty and the literal text null in any letter case. Whitespace-only text still
     * counts as valid.
     */
    public static boolean isFotoGrandeValid(String fotoGrande) {
        if (fotoGrande == null || fotoGrande.length() <= 0 || fotoGrande.equalsIgnoreCase("null")) {
            return false;
        }
        return true;
    }

    /**
     * Needs the TDApplication instance to exist, because the APPOFFLINE flag is read from its
     * resources on every call. True routes to the bundle directory, false to the web base path.
     */
    public static String localPathWith(String foto) {

        TDApplication app = TDApplication.getInstance();

        if (app.getResources().getBoolean(R.bool.APPOFFLINE))
            return localPathWith(foto, CacheFrom.CacheFromZip);
        else
            return localPathWith(foto, CacheFrom.CacheFromWeb);
    }

    /**
     * Null or empty input returns the empty string with no prefix, whatever the source.
     */
    public static String localPathWith(String foto, CacheFrom from) {
        if (foto == null || foto.length() == 0)
            return "";

        String ret = foto;
        ret = ret.replace("http://www.gallery.example/", "");
        // Removes every occurrence of foto, not just a leading folder. For the gallery host
        // followed by foto/a.jpg, the host strip leaves foto/a.jpg and this step leaves /a.jpg. A
        // name such as fotoA.jpg also loses the text and becomes A.jpg.
        ret = ret.replace("foto", "");
        if (!ret.startsWith("/"))
            ret = "/" + ret;

        switch (from) {
            case CacheFromAssets:
                ret = "assets:/" + ret;
                break;

            case CacheFromZip:
                // Both zip cases resolve under DataFacade.zipCacheDir(), so a load succeeds only
                // if the file exists there. Event photos sit in a foto_eventi subfolder.
                ret = "file://" + DataFacade.zipCacheDir().getAbsolutePath() + "/bundle" + ret;
                break;

            case CacheFromFotoEventi:
                // foto eventi in cache
                ret = "file://" + DataFacade.zipCacheDir().getAbsolutePath() + "/bundle/foto_eventi" + ret;
                break;

            case CacheFromWeb:
                // Uses the image_basepath from DataFacade's settings, read at call time, so a
                // changed setting affects only later calls.
                ret = DataFacade.getInstance().setting.image_basepath + ret;
                break;

            default:
                // Any other source leaves the slash-prefixed relative path unchanged.
                break;

        }
        return ret;
    }
}
