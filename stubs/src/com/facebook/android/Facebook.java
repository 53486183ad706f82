// Stand-in for the old Facebook Android SDK's Facebook class (not served as a jar): used only as a field type.
package com.facebook.android;

public class Facebook {
}
