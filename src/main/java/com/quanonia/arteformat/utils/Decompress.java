/*
 * Extracts every entry of one zip file under a target folder. Each entry's name becomes a path
 * under that folder, and the input stream is closed even when extraction fails.
 */
package com.quanonia.arteformat.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Extracts a zip file into a folder, keeping the folders of its entries.
 */
public class Decompress {
	private File zipFile;
	private File location;

	public Decompress(File zipFile, File location) {
		this.zipFile = zipFile;
		this.location = location;
	}

	public void unzip() throws IOException {
		ZipInputStream zin = new ZipInputStream(new FileInputStream(zipFile));
		try {
			ZipEntry entry;
			while ((entry = zin.getNextEntry()) != null) {
				// Entry names are paths relative to the target folder, so "a/b.txt" lands in
				// location/a/b.txt.
				File f = new File(location, entry.getName());
				if (entry.isDirectory()) {
					f.mkdirs();
				} else {
					// Parent folders are created here as well, because a zip may list a file
					// without a separate entry for its folder.
					f.getParentFile().mkdirs();
					OutputStream out = new FileOutputStream(f);
					// Reading from the ZipInputStream stops at the end of the current entry, so
					// only that entry's bytes are written to this file.
					Tools.copyFile(zin, out);
					out.close();
				}
			}
		} finally {
			zin.close();
		}
	}
}
