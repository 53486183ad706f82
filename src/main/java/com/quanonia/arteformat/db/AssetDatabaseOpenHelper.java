/*
 * Supplies a SQLite database kept in the app's external files directory, seeded from a copy
 * bundled in the app assets. openDatabase looks at the file on disk: when it is under 10000 bytes,
 * needToDeleteDatabase compares the version saved in shared preferences with VERSION and deletes
 * an older copy. A missing or just deleted file is then copied from assets before the database is
 * opened. Copy errors are only logged.
 */
package com.quanonia.arteformat.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.quanonia.arteformat.utils.Tools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AssetDatabaseOpenHelper {
    private final String DB_VERSION_KEY = "DB_VERSION_KEY";
    private final String IS_DB_DOWNLOADED_KEY = "IS_DB_DOWNLOADED_KEY";
    private static final String DB_NAME = "db.sqlite";
    public static String SHARED_PREFERENCES_DB_KEY = "SHARED_PREFERENCES_DB_KEY";
    private static final int VERSION = 4;

    private Context context;

    public AssetDatabaseOpenHelper(Context context) {
        this.context = context;
    }

    public SQLiteDatabase openDatabase() {
        File dbFile = new File(context.getExternalFilesDir(null), DB_NAME);

        boolean needToDeleteDatabase = false;
        // A suspiciously small file is treated as an outdated or broken copy, deleted and copied
        // again below
        if (dbFile.exists() && dbFile.length() < 10000) {
            // True only when the saved version is older and the delete succeeded, so a file that
            // cannot be deleted is kept and opened as is.
            needToDeleteDatabase = needToDeleteDatabase(dbFile);
        }

        if (needToDeleteDatabase || !dbFile.exists()) {
            try {
                copyDatabase(dbFile);
            } catch (IOException e) {
                Log.e("ff", "Error creating source database", e);
            }
        }

        // CREATE_IF_NECESSARY lets the open go ahead even when no file was copied, producing an
        // empty database in that case.
        return SQLiteDatabase.openDatabase(dbFile.getPath(), null, SQLiteDatabase.CREATE_IF_NECESSARY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
    }

    private boolean needToDeleteDatabase(File dbFile) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFERENCES_DB_KEY, Context.MODE_PRIVATE);
        // With no saved value the default 1 counts as older, e.g. 1 < 4, so a small file on a
        // fresh install is replaced.
        int dbVersion = sharedPreferences.getInt(DB_VERSION_KEY, 1);
        Tools.trace("Database version: current: " + VERSION + ", saved: " + dbVersion);
        boolean result = dbVersion < VERSION;
        if(result) {
            result = dbFile.delete();
            if (result) {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                // The version is saved only after a successful delete, so a failed delete leaves
                // the next call to try again.
                editor.putInt(DB_VERSION_KEY, VERSION);
                editor.putBoolean(IS_DB_DOWNLOADED_KEY, false);
                editor.commit();
            }
        }
        return result;
    }

    private void copyDatabase(File dbFile) throws IOException {
        final InputStream inputStream = context.getAssets().open(DB_NAME);
        Tools.trace("Copy database: " + dbFile.getAbsolutePath());

        File folder = new File(dbFile.getParent());
        // Creates the external files directory if it does not exist yet, so the output stream
        // below can create the file.
        folder.mkdirs();

        final OutputStream output = new FileOutputStream(dbFile);

        byte[] buffer = new byte[1024];
        int length;
        while ((length = inputStream.read(buffer)) > 0) {
            output.write(buffer, 0, length);
        }

        output.flush();
        output.close();
        inputStream.close();
    }
}
