/*
 * Three plain constants with no fields; only their name and ordinal tell them apart.
 */
package com.quanonia.arteformat.enums;

public enum UpdateTask {

	EVENTI, BUNDLE, DB
}
