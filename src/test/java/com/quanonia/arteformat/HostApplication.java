package com.quanonia.arteformat;

import android.Manifest;
import android.app.Service;
import android.content.Intent;

import com.octo.android.robospice.GsonSpringAndroidSpiceService;
import com.quanonia.arteformat.services.ArteHttpSpiceService;

import org.robolectric.Robolectric;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's own Application with the host's part that Robolectric leaves out: the RoboSpice services
 * are bound to their real binders, and the permissions a user grants are granted.
 */
public class HostApplication extends TDApplication {

    @Override
    public void onCreate() {
        shadowOf(this).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA);
        bind(GsonSpringAndroidSpiceService.class);
        bind(ArteHttpSpiceService.class);
        super.onCreate();
    }

    private void bind(Class<? extends Service> serviceClass) {
        Intent intent = new Intent(this, serviceClass);
        Service service = Robolectric.setupService(serviceClass);
        shadowOf(this).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(), service.onBind(intent));
    }
}
