// Stand-in for Google Maps (Google Play services, not served as a jar; a map renderer, not rebuilt): called members only.
// No tiles are drawn: the map's view shows each marker's icon at its place around the camera target, a tap
// on a marker goes to the click listener or opens its info window, and a tap on the window is reported.
package com.google.android.gms.maps;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.LinkedHashMap;
import java.util.Map;

public final class GoogleMap implements Marker.Host {

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    private CameraPosition camera;
    private final UiSettings uiSettings = new UiSettings();
    private final Map<Marker, ImageView> markers = new LinkedHashMap<Marker, ImageView>();
    private MapLayout layout;
    private View infoWindow;
    private OnCameraChangeListener cameraChangeListener;
    private OnMarkerClickListener markerClickListener;
    private OnInfoWindowClickListener infoWindowClickListener;
    private InfoWindowAdapter infoWindowAdapter;

    GoogleMap(CameraPosition camera) {
        this.camera = camera != null ? camera : new CameraPosition(new LatLng(0, 0), 2, 0, 0);
    }

    View createView(Context context) {
        layout = new MapLayout(context);
        for (Marker m : markers.keySet()) {
            markers.put(m, markerView(m));
        }
        return layout;
    }

    /**
     * Ignored here; Google Maps then draws the my-location dot and button.
     */
    public void setMyLocationEnabled(boolean enabled) {
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void animateCamera(CameraUpdate update) {
        if (update.position != null) {
            camera = update.position;
        } else {
            // Bounds move only the centre and keep zoom, tilt and bearing, with no animation;
            // Google Maps animates to a zoom that fits the bounds.
            LatLng sw = update.bounds.southwest, ne = update.bounds.northeast;
            camera = new CameraPosition(new LatLng((sw.latitude + ne.latitude) / 2, (sw.longitude + ne.longitude) / 2),
                    camera.zoom, camera.tilt, camera.bearing);
        }
        if (layout != null) {
            layout.requestLayout();
        }
        if (cameraChangeListener != null) {
            cameraChangeListener.onCameraChange(camera);
        }
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, this);
        markers.put(marker, layout != null ? markerView(marker) : null);
        return marker;
    }

    public void clear() {
        for (Marker m : markers.keySet().toArray(new Marker[0])) {
            remove(m);
        }
    }

    @Override
    public void remove(Marker marker) {
        ImageView view = markers.remove(marker);
        if (layout != null) {
            layout.removeView(view);
            layout.removeView(infoWindow);
        }
    }

    @Override
    public void showInfoWindow(final Marker marker) {
        // Without an adapter nothing opens here; Google Maps shows a default window with the
        // marker's title.
        if (layout == null || infoWindowAdapter == null) {
            return;
        }
        layout.removeView(infoWindow);
        infoWindow = infoWindowAdapter.getInfoWindow(marker);
        if (infoWindow == null) {
            infoWindow = infoWindowAdapter.getInfoContents(marker);
        }
        if (infoWindow != null) {
            infoWindow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (infoWindowClickListener != null) {
                        infoWindowClickListener.onInfoWindowClick(marker);
                    }
                }
            });
            layout.addView(infoWindow, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT));
        }
    }

    private ImageView markerView(final Marker marker) {
        ImageView view = new ImageView(layout.getContext());
        // A marker without an icon gets an empty view here, where Google Maps draws its default
        // pin.
        if (marker.getIcon() != null) {
            marker.getIcon().applyTo(view);
        }
        view.setTag(marker);
        view.setContentDescription(marker.getTitle());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unconsumed clicks only open the info window; Google Maps also centres the camera
                // on the marker.
                if (markerClickListener == null || !markerClickListener.onMarkerClick(marker)) {
                    showInfoWindow(marker);
                }
            }
        });
        layout.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        return view;
    }

    /** Places each marker by Web Mercator around the camera target; the info window sits at the top. */
    private class MapLayout extends FrameLayout {

        MapLayout(Context context) {
            super(context);
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);
            double scale = 256 * Math.pow(2, camera.zoom) * getResources().getDisplayMetrics().density;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (!(child.getTag() instanceof Marker)) {
                    continue;
                }
                LatLng p = ((Marker) child.getTag()).getPosition();
                int x = (int) ((right - left) / 2 + (p.longitude - camera.target.longitude) / 360 * scale);
                int y = (int) ((bottom - top) / 2 - (mercator(p.latitude) - mercator(camera.target.latitude)) / (2 * Math.PI) * scale);
                int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
                child.layout(x - w / 2, y - h, x - w / 2 + w, y);
            }
        }

        private double mercator(double latitude) {
            return Math.log(Math.tan(Math.PI / 4 + Math.toRadians(latitude) / 2));
        }
    }
}
