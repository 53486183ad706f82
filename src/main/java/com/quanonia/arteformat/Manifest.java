/*
 * Declares one permission-name string constant in a nested permission class.
 */
package com.quanonia.arteformat;


public final class Manifest {
	public static final class permission {
		public static final String C2D_MESSAGE = "com.example.gcm.permission.C2D_MESSAGE";
	}
}
