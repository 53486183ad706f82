/*
 * Opens the app's SQLite database at schema version 5 and fills it from a zipped asset when it is
 * first created. On any version change it drops every user table and then calls onCreate, so a
 * first install and an upgrade both end in the same deployment step.
 */
package com.quanonia.arteformat.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.quanonia.arteformat.db.utils.SQLiteDBDeploy;
import com.quanonia.arteformat.utils.Tools;

import java.io.IOException;

public class ToDel_MySQLiteOpenHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "vaporetto.db";
    /**
     * Raising this number makes onUpgrade run on the next open, which throws away the current data
     * and deploys the asset again.
     */
    private static final int DB_VERSION = 5;

    private Context context;

	public ToDel_MySQLiteOpenHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase sqlLiteDb) {
		try {
            long t1 = System.currentTimeMillis();

            // An IOException is only logged, so the helper still hands back a database that may
            // have no tables.
            SQLiteDBDeploy.deploy(sqlLiteDb, context, "vaporetto.db.zip");

            Tools.trace(" ### DB deploy time: " + (System.currentTimeMillis() - t1) + "ms");

		} catch (IOException e) {
            Log.e("ff", e.getMessage(), e);
		}
	}

	/**
	 * Any version change drops the old tables of the open database and redeploys it from the
	 * asset, so no existing data is carried over.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase sqlLiteDb, int oldVersion, int newVersion) {
        Log.i("ff", "Database upgrade...");

        // Leaves out SQLite's internal tables and Android's locale table, so only the app's own
        // tables are dropped.
        Cursor tables = sqlLiteDb.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name NOT LIKE 'sqlite_%' AND name <> 'android_metadata'", null);
        while (tables.moveToNext()) {
            // The name is quoted so that table names with spaces or reserved words still drop.
            sqlLiteDb.execSQL("DROP TABLE IF EXISTS \"" + tables.getString(0) + "\"");
        }
        tables.close();

        onCreate(sqlLiteDb);
	}
}
