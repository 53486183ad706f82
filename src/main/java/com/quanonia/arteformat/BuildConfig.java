package com.quanonia.arteformat;

public final class BuildConfig {
	public static final boolean DEBUG = false;
}
