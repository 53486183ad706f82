/*
 * Callback with a single method, run when a custom dialog button is clicked.
 */
package com.quanonia.arteformat.dialogs;

public interface CustomAction {
	public void performAction();
}
