package com.quanonia.arteformat.utils;

/**
 * 
 * Used to communicate progress of download
 */
public interface DownloadTaskHandler {
	/**
	 * size is the expected total in bytes, negative when unknown; curr is the count of bytes
	 * written so far.
	 */
	public void progressUpdate(int size, int curr);
}
