// Stand-in for Google Play services (common), not served as a jar: called members only.
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
}
