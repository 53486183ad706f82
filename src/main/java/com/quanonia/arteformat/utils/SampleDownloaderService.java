/*
 * Subclasses the expansion-file downloader service, which the expansion library needs in order to
 * run its downloads.
 */
package com.quanonia.arteformat.utils;

import com.google.android.vending.expansion.downloader.impl.DownloaderService;

/**
 * 
 * This class is needed by the API to download expansion file
 */
public class SampleDownloaderService extends DownloaderService {

	/**
	 * All three overrides return null, so the downloader base class gets no key, salt or alarm
	 * receiver class name from here.
	 */
	@Override
	public String getPublicKey() {
		return null;
	}

	@Override
	public byte[] getSALT() {
		return null;
	}

	@Override
	public String getAlarmReceiverClassName() {
		return null;
	}
}
