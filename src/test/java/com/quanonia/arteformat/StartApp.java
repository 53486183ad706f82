/*
 * The bitmap is drawn from the decor view with native graphics, and the text listing walks the
 * same view tree. Both happen after a fixed 8 s of looper time, so the output shows whatever
 * screen the app reached in that window.
 */
package com.quanonia.arteformat;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import contentserver.ContentServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start (not part of the test run): starts the replacement content server, runs the launcher
 * activity as Android would, lets the app sync with the server, then writes a PNG of the screen it
 * reaches to target/start.png and prints the texts it shows. Run with
 * -Dtest=StartApp, and -Dqualifiers=w1024dp-h768dp-land for a tablet; with -Poffline it starts the
 * offline build, whose expansion file it first places as the store does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // A non-empty qualifiers property is applied before anything is launched, so resources
        // resolve for that configuration.
        String qualifiers = System.getProperty("qualifiers");
        if (qualifiers != null && qualifiers.length() > 0) {
            RuntimeEnvironment.setQualifiers(qualifiers);
        }
        ContentServer server = AppHost.startServer();
        // The APPOFFLINE resource decides whether expansion files must be in place before the
        // launch.
        if (RuntimeEnvironment.getApplication().getResources().getBoolean(R.bool.APPOFFLINE)) {
            AppHost.deliverExpansionFiles();
        }
        Activity screen = AppHost.launch();
        // A fixed 8 s rather than a condition, because the screen that is reached differs between
        // builds and configurations.
        AppHost.idle(8000);

        View root = screen.getWindow().getDecorView();
        // Sized from the decor view after the idle, so the layout has given it a width and height.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        FileOutputStream out = new FileOutputStream(png);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        // The stream is closed only on success; the server is likewise stopped only if every
        // earlier step completes.
        out.close();

        System.out.println("Screen: " + screen.getClass().getName() + " (" + root.getWidth() + "x" + root.getHeight() + ")");
        printTexts(root);
        System.out.println("Screenshot: " + png.getAbsolutePath());
        server.stop();
    }

    /**
     * Prints the non-empty text of every visible TextView, depth-first. An invisible or gone view
     * stops the walk, so its children are skipped too.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
