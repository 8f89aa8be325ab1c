// Stand-in for Google Play services (com.google.android.gms.common), written for this project.
package com.google.android.gms.common;

public class ConnectionResult {

	public static final int SUCCESS = 0;
}
