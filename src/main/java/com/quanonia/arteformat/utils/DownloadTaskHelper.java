/*
 * Fetches a zip over the network and unpacks it while it streams, for three archives whose URLs
 * come from string resources. The photo and events bundles go into the "bundle" folder of the
 * external cache, and the database goes into the external files folder. Each method returns null
 * on success or an error message on any exception. After each extracted file it tells the handler
 * the response length and the bytes extracted so far, and entryFile checks entry names so nothing
 * is written outside the target folder.
 */
package com.quanonia.arteformat.utils;

import android.content.Context;
import android.util.Log;

import com.quanonia.arteformat.R;
import com.quanonia.arteformat.TDApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 
 * Downloads remote zip archives and extracts them to local storage,
 * reporting progress to a {@link DownloadTaskHandler}.
 * 
 */
public class DownloadTaskHelper {
	private Context ctx;
	private DownloadTaskHandler handler;

	public DownloadTaskHelper(Context ctx, DownloadTaskHandler handler) {
		this.ctx = ctx;
		this.handler = handler;
	}

	/**
	 * Resolves an entry name under base and rejects it unless its canonical path is base itself or
	 * lies inside it. Example: base /c/bundle with name "../x" gives /c/x and throws; the
	 * separator in the prefix test also rejects /c/bundle2, which plain startsWith(basePath) would
	 * accept.
	 */
	private static File entryFile(File base, String name) throws IOException {
		File file = new File(base, name);
		String basePath = base.getCanonicalPath();
		String filePath = file.getCanonicalPath();
		if (!filePath.equals(basePath) && !filePath.startsWith(basePath + File.separator)) {
			throw new IOException("Zip entry outside target directory: " + name);
		}
		return file;
	}

	// --- PHOTO BUNDLE -----------------
	public String executeBundleDownload() {
		File bundle = new File(ctx.getExternalCacheDir(), "bundle");
		// A plain file named bundle would block creating the folder, so it is removed; an existing
		// folder is kept, and same-named entries overwrite its files.
		if (bundle.exists() && bundle.isFile()) {
			bundle.delete();
		}

		TDApplication app = TDApplication.getInstance();
		String remoteZipUrl = app.getResources().getString(R.string.remoteZipUrl);

		String message = null;

		try {

			URL u = new URL(remoteZipUrl);
			URLConnection uc = u.openConnection();
			// This is -1 when the server sends no length; it is passed on unchanged to the
			// handler.
			final int size = uc.getContentLength();

			if (size < 0) {
				Tools.trace("Could not determine file size.");
			} else {
				Tools.trace(u + "\n" + "Size: " + size);
			}

			long milli = System.currentTimeMillis();
			int total = 0;

			ZipInputStream in = new ZipInputStream(uc.getInputStream());
			byte[] buff = new byte[2048];
			for (ZipEntry ze = in.getNextEntry(); ze != null; ze = in.getNextEntry()) {
				// Entries whose names start with "." or "__" are skipped, so a folder with such a
				// name is skipped together with everything inside it.
				if (ze.getName().startsWith(".") || ze.getName().startsWith("__"))
					continue;
				if (ze.isDirectory()) {
					File dir = entryFile(bundle, ze.getName());
					if (!dir.exists())
						dir.mkdirs();
				} else {
					// The entry's folder is made when the archive has no entry for it.
					File file = entryFile(bundle, ze.getName());
					file.getParentFile().mkdirs();
					FileOutputStream out = new FileOutputStream(file);

					int len;
					// Reads stop at the end of the current entry, so each file gets only its own
					// bytes; total counts extracted bytes, not bytes received, so it can differ
					// from size.
					while ((len = in.read(buff)) > 0) {
						out.write(buff, 0, len);
						total += len;
					}
					out.flush();
					out.close();
					// Progress is sent once per file, not per buffer, so one large file shows no
					// movement until it has been written.
					handler.progressUpdate(size, total);

				}
			}
			in.close();

			uc.getInputStream().close();

			Tools.trace("Directory " + bundle + " created in " + (System.currentTimeMillis() - milli) + "ms, ");

		} catch (Exception e) {
			Log.e("ff", "/!\\ Errore nel download del file: " + remoteZipUrl, e);
			// an exception without a message still reports a failure
			message = e.getMessage() != null ? e.getMessage() : e.toString();
		}
		// Null means the archive was fully extracted; on failure, files written before the
		// exception stay on disk.
		return message;

	}

	// --- EVENTI BUNDLE -----------------
	public String executeEventiDownload() {
		// Same steps as the photo bundle download but with the events URL, the folder created in
		// advance, and the localized exception message.
		File bundle = new File(ctx.getExternalCacheDir(), "bundle");
		if (bundle.exists() && bundle.isFile()) {
			bundle.delete();
		}
		// the events list lies at the top of the zip, so the folder must be there before the photos
		bundle.mkdirs();

		TDApplication app = TDApplication.getInstance();
		String remoteZipUrl = app.getResources().getString(R.string.remoteEventZipUrl);

		String message = null;

		try {

			URL u = new URL(remoteZipUrl);
			URLConnection uc = u.openConnection();
			final int size = uc.getContentLength();

			if (size < 0) {
				Tools.trace("Could not determine file size.");
			} else {
				Tools.trace(u + "\n" + "Size: " + size);
			}

			long milli = System.currentTimeMillis();
			int total = 0;

			ZipInputStream in = new ZipInputStream(uc.getInputStream());
			byte[] buff = new byte[2048];
			for (ZipEntry ze = in.getNextEntry(); ze != null; ze = in.getNextEntry()) {
				if (ze.getName().startsWith(".") || ze.getName().startsWith("__"))
					continue;
				if (ze.isDirectory()) {
					File dir = entryFile(bundle, ze.getName());
					if (!dir.exists())
						dir.mkdirs();
				} else {
					File file = entryFile(bundle, ze.getName());
					file.getParentFile().mkdirs();
					FileOutputStream out = new FileOutputStream(file);

					int len;
					while ((len = in.read(buff)) > 0) {
						out.write(buff, 0, len);
						total += len;
					}
					out.flush();
					out.close();
					handler.progressUpdate(size, total);

				}
			}
			in.close();

			uc.getInputStream().close();

			Tools.trace("Directory " + bundle + " created in " + (System.currentTimeMillis() - milli) + "ms, ");

		} catch (Exception e) {
			Log.e("ff", "/!\\ Errore nel download del file: " + remoteZipUrl, e);
			message = e.getLocalizedMessage() != null ? e.getLocalizedMessage() : e.toString();
		}
		return message;

	}

	// --- DB --------------------------
	public String executeDBDownload() {
		// The external files folder itself is the target, so directory entries are created inside
		// it.
		File bundle = ctx.getExternalFilesDir("");
		if (bundle.exists() && bundle.isFile()) {
			bundle.delete();
		}

		TDApplication app = TDApplication.getInstance();
		String remoteZipUrl = app.getResources().getString(R.string.remoteDBZipUrl);

		String message = null;

		try {

			URL u = new URL(remoteZipUrl);
			URLConnection uc = u.openConnection();
			final int size = uc.getContentLength();

			if (size < 0) {
				Tools.trace("Could not determine file size.");
			} else {
				Tools.trace(u + "\n" + "Size: " + size);
			}

			long milli = System.currentTimeMillis();
			int total = 0;

			ZipInputStream in = new ZipInputStream(uc.getInputStream());
			byte[] buff = new byte[2048];
			for (ZipEntry ze = in.getNextEntry(); ze != null; ze = in.getNextEntry()) {
				if (ze.getName().startsWith(".") || ze.getName().startsWith("__"))
					continue;
				if (ze.isDirectory()) {
					File dir = entryFile(bundle, ze.getName());
					if (!dir.exists())
						dir.mkdirs();
				} else {

					// Every file entry is written to the same db.sqlite, so with several entries
					// the last one's content is what remains.
					FileOutputStream out = new FileOutputStream(new File(bundle, "db.sqlite"));

					int len;
					while ((len = in.read(buff)) > 0) {
						out.write(buff, 0, len);
						total += len;
					}
					out.flush();
					out.close();
					Log.i("FILEZIP", "Unzip to" + new File(bundle, ze.getName()).getAbsolutePath());
					handler.progressUpdate(size, total);

				}
			}
			in.close();

			uc.getInputStream().close();

			Tools.trace("Directory " + bundle + " created in " + (System.currentTimeMillis() - milli) + "ms, ");

		} catch (Exception e) {
			Log.e("ff", "/!\\ Errore nel download del file: " + remoteZipUrl, e);
			// an exception without a message still reports a failure
			message = e.getMessage() != null ? e.getMessage() : e.toString();
		}
		return message;
	}
}
