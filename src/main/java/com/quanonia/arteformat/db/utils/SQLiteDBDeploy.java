/*
 * Runs the SQL scripts packed in an asset zip against a database. Every file in the zip is read
 * whole into memory, split into statements and executed, with all files sharing one transaction.
 */
package com.quanonia.arteformat.db.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.quanonia.arteformat.utils.Tools;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Fills a database from a zipped SQL script in the assets.
 */
public class SQLiteDBDeploy {

	/**
	 * Runs, in one transaction, every statement of every file in the asset zip. Statements end
	 * with ';' at the end of a line.
	 */
	public static void deploy(SQLiteDatabase db, Context ctx, String assetZipName) throws IOException {
		ZipInputStream zin = new ZipInputStream(ctx.getAssets().open(assetZipName));
		// One transaction for all files: if any statement throws, setTransactionSuccessful is
		// never reached, and endTransaction rolls back every statement already run.
		db.beginTransaction();
		try {
			ZipEntry entry;
			while ((entry = zin.getNextEntry()) != null) {
				if (entry.isDirectory()) {
					continue;
				}
				ByteArrayOutputStream script = new ByteArrayOutputStream();
				Tools.copyFile(zin, script);
				// The split consumes the semicolon, trailing spaces and the newline, so "A;
				// \nB;\n" gives "A" and "B"; a semicolon inside a line does not split.
				for (String statement : script.toString("UTF-8").split(";\\s*\\n")) {
					// Skips the blank pieces that empty lines or whitespace between statements
					// leave.
					if (statement.trim().length() > 0) {
						db.execSQL(statement);
					}
				}
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			zin.close();
		}
	}
}
