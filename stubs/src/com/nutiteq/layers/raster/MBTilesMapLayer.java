// Stand-in for the Nutiteq map SDK (not served as a jar; a map renderer, not rebuilt): called members only.
// The tiles are not drawn; the MBTiles file is opened to read its metadata table.
package com.nutiteq.layers.raster;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.nutiteq.layers.Layer;
import com.nutiteq.projections.Projection;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

public class MBTilesMapLayer extends Layer {
    private final MBTilesDatabase database;

    public MBTilesMapLayer(Projection projection, int minZoom, int maxZoom, int id, String path, Context ctx)
            throws IOException {
        super(projection);
        if (!new File(path).exists()) {
            throw new IOException("not found: " + path);
        }
        database = new MBTilesDatabase(path);
    }

    public MBTilesDatabase getDatabase() {
        return database;
    }

    public static class MBTilesDatabase {
        private final String path;

        MBTilesDatabase(String path) {
            this.path = path;
        }

        public HashMap<String, String> getMetadata() {
            HashMap<String, String> metadata = new HashMap<String, String>();
            SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
            try {
                Cursor c = db.rawQuery("SELECT name, value FROM metadata", null);
                while (c.moveToNext()) {
                    metadata.put(c.getString(0), c.getString(1));
                }
                c.close();
            } finally {
                db.close();
            }
            return metadata;
        }
    }
}
