/*
 * Test Application used by every test class here through @Config. In onCreate, it resets the app's
 * static singletons and version fields by reflection, grants permissions, and registers both
 * RoboSpice services before the app's own onCreate runs. The order matters: the app's start-up
 * must see cleared state and services it can bind.
 */
package com.quanonia.arteformat;

import android.Manifest;
import android.app.Service;
import android.content.Intent;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.octo.android.robospice.GsonSpringAndroidSpiceService;
import com.quanonia.arteformat.data.DataFacade;
import com.quanonia.arteformat.db.DBFacade;
import com.quanonia.arteformat.gcm.GCMUtils;
import com.quanonia.arteformat.services.ArteHttpSpiceService;
import com.quanonia.arteformat.utils.FontManager;
import com.quanonia.arteformat.utils.TDLocationManager;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's own Application with the host's part that Robolectric leaves out: each test starts in a
 * fresh process (Robolectric keeps static fields from one test to the next, so the app's singletons
 * are cleared), the RoboSpice services are bound to their real binders, and the permissions a user
 * grants are granted.
 */
public class HostApplication extends TDApplication {

    @Override
    public void onCreate() {
        // Runs before super.onCreate so that the app's start-up builds new singletons instead of
        // reusing the previous test's.
        freshProcess();
        shadowOf(this).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA);
        // Bound before super.onCreate, so any bind the app's start-up makes is already answered.
        bind(GsonSpringAndroidSpiceService.class);
        bind(ArteHttpSpiceService.class);
        super.onCreate();
    }

    private static void freshProcess() {
        // The instance is cleared to null and the version strings to "", the values a new process
        // would hold.
        clear(DataFacade.class, "dataFacade", null);
        clear(DataFacade.class, "currentEventiVersion", "");
        clear(DataFacade.class, "currentBundleVersion", "");
        clear(DataFacade.class, "currentDBVersion", "");
        clear(DBFacade.class, "dbManager", null);
        clear(GCMUtils.class, "INSTANCE", null);
        clear(FontManager.class, "fManager", null);
        clear(TDLocationManager.class, "INSTANCE", null);
        // the previous process's image loading threads end with it
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().destroy();
        }
        clear(ImageLoader.class, "instance", null);
    }

    /**
     * Sets a static field to value even if it is private. A renamed or missing field fails the
     * test at once with IllegalStateException.
     */
    private static void clear(Class<?> c, String field, Object value) {
        try {
            Field f = c.getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Creates the service through Robolectric and registers its onBind binder for an intent aimed
     * at that service class. Any bindService with such an intent then connects to this real
     * binder.
     */
    private void bind(Class<? extends Service> serviceClass) {
        Intent intent = new Intent(this, serviceClass);
        Service service = Robolectric.setupService(serviceClass);
        shadowOf(this).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(), service.onBind(intent));
    }
}
