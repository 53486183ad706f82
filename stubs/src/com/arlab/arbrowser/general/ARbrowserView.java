// Stand-in for the ARLab ARbrowser SDK (not served as a jar; a camera AR renderer, not rebuilt): called members only.
// Without camera and compass it shows each POI of the render list as its icon in a row; a tap on one
// selects and clicks it, and the selection handler gets both as the library sends them (arg1, arg2).
package com.arlab.arbrowser.general;

import android.app.Activity;
import android.location.Location;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class ARbrowserView {
    public static final int UI_ORIENTATION_ALL = 0;
    public static final int SCREEN_ORIENTATION_PORTRAIT = 1;
    public static final int SCREEN_ORIENTATION_LANDSCAPE = 2;
    public static final int POPUP_MODE_NONE = 0;

    private final List<POI> renderList = new ArrayList<POI>();
    private final FrameLayout arView;
    private final LinearLayout row;
    private Handler selectionHandler;
    private Location myLocation;
    private int nextId;

    public ARbrowserView(Activity ctx, int uiOrientation, String apiKey, int screenOrientation,
            boolean landscape, boolean showRadar) {
        arView = new FrameLayout(ctx);
        row = new LinearLayout(ctx);
        arView.addView(row);
    }

    public FrameLayout getARviewInstance() {
        return arView;
    }

    public void setPoiSize(float size) {
    }

    public void setPopupViewMode(int mode) {
    }

    public void setMyCurrentLocation(Location location) {
        myLocation = location;
        synchronized (renderList) {
            for (POI poi : renderList) {
                poi.user = location;
            }
        }
    }

    public List<POI> getCurentRenderList() {
        synchronized (renderList) {
            return new ArrayList<POI>(renderList);
        }
    }

    public void setCustomSelectionHandlerCallback(Handler handler, boolean selection, boolean click) {
        selectionHandler = handler;
    }

    public POI getPoiById(int id) {
        synchronized (renderList) {
            for (POI poi : renderList) {
                if (poi.id == id) {
                    return poi;
                }
            }
        }
        return null;
    }

    public void ResumeArView() {
    }

    public void PauseArView() {
    }

    public void removeAllpoisFromList() {
        synchronized (renderList) {
            renderList.clear();
        }
        row.post(new Runnable() {
            @Override
            public void run() {
                row.removeAllViews();
            }
        });
    }

    public void addPoiToRenderList(final POI poi) {
        synchronized (renderList) {
            poi.id = nextId++;
            poi.user = myLocation;
            renderList.add(poi);
        }
        row.post(new Runnable() {
            @Override
            public void run() {
                ImageView icon = new ImageView(row.getContext());
                icon.setImageResource(poi.iconRes);
                icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (selectionHandler != null) {
                            selectionHandler.sendMessage(Message.obtain(selectionHandler, 0, poi.id, poi.id));
                        }
                    }
                });
                row.addView(icon);
            }
        });
    }
}
