package com.quanonia.arteformat.enums;

/**
 * Where a cached item is loaded from: assets, a zip, event photos or the web.
 */
public enum CacheFrom {
	CacheFromAssets,
	CacheFromZip,
	CacheFromFotoEventi,
	CacheFromWeb;
}
