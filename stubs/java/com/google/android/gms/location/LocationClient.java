// Stand-in for Google Play services location (com.google.android.gms.location), written for this project.
package com.google.android.gms.location;

import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesClient;

/**
 * connect() reports onConnected at once; the client keeps the one listener it is given until
 * disconnect(). It produces no fixes by itself.
 */
public class LocationClient implements GooglePlayServicesClient {

	private final ConnectionCallbacks callbacks;
	private boolean connected;
	private LocationRequest request;
	private LocationListener listener;

	public LocationClient(Context context, ConnectionCallbacks callbacks,
			OnConnectionFailedListener failedListener) {
		this.callbacks = callbacks;
	}

	@Override
	public void connect() {
		connected = true;
		callbacks.onConnected(null);
	}

	@Override
	public void disconnect() {
		connected = false;
		request = null;
		listener = null;
	}

	public void requestLocationUpdates(LocationRequest request, LocationListener listener) {
		if (!connected) {
			throw new IllegalStateException("Not connected. Call connect() and wait for onConnected().");
		}
		this.request = request;
		this.listener = listener;
	}
}
