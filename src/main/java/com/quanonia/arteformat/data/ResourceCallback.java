/*
 * Callback with a single method that reports whether an operation succeeded, together with an
 * untyped payload.
 */
package com.quanonia.arteformat.data;

public interface ResourceCallback {
	
	public void callback(boolean success, Object params);
}
