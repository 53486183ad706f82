package com.quanonia.arteformat.services;

import com.octo.android.robospice.UncachedSpiceService;

/**
 * Runs DataFacade's plain HTTP requests (downloads, ads, push token), which are never cached.
 */
public class ArteHttpSpiceService extends UncachedSpiceService {
}
