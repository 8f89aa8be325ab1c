/*
 * Shows the contacts of a ContactsFragment as pins on a MapView, centres the camera on their
 * average position, and opens a contact's detail screen when its info window is tapped. onResume
 * checks Play services first. Only if they are available does it run init, which builds the map
 * and markers, and then create and connect the LocationClient. onConnected subscribes to location
 * updates, and onPause pauses the map and disconnects the client. Each MapView lifecycle step is
 * forwarded by hand from the matching fragment callback.
 */
package com.pelremex.mcdonalds.contacts;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.ralnotra.ua.R;
import com.pelremex.mcdonalds.model.Contact;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The lint check is suppressed because of the two-argument constructor. A fragment rebuilt through
 * the no-argument constructor has a null contactsFragment, so init places no markers.
 */
@SuppressLint("ValidFragment")
public class MapFragment extends Fragment implements GooglePlayServicesClient.ConnectionCallbacks,
        GooglePlayServicesClient.OnConnectionFailedListener, LocationListener,  GoogleMap.OnInfoWindowClickListener {
	private final String TAG = "MapFragment";
    RelativeLayout layout;
    MapView mapView;
    GoogleMap map;
    ContactsFragment contactsFragment;
    Drawable drawable;
    ArrayList<Contact> contacts;

    private LocationClient mLocationClient;
    /**
     * The key is the contact's index in contacts, which lets a tapped marker be resolved back to
     * its contact.
     */
    private HashMap<Integer, Marker> markers;

    /**
     * A high-accuracy request with a 5 second interval.
     */
    private static final LocationRequest REQUEST = LocationRequest.create()
            .setInterval(5000)         // 5 seconds
            .setFastestInterval(16)    // 16ms = 60fps
            .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

    // Код запроса, используемый для обработки ошибок сервиса с возможностью устранения (recovery) проблемы
    static final int REQUEST_CODE_RECOVER_PLAY_SERVICES = 1001;
	
    public MapFragment() {
    	super();
    }
    
    public MapFragment(ContactsFragment fragment, Drawable drawable) {
    	super();
    	this.drawable = drawable;
    	contactsFragment = fragment;
    }
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		layout = (RelativeLayout) inflater.inflate(R.layout.map, null);
		
		// A transparent full-size FrameLayout added as the last child, so it draws above the
		// inflated map layout.
		FrameLayout dummy = new FrameLayout(container.getContext());
		dummy.setBackgroundColor(getResources().getColor(android.R.color.transparent));
		layout.addView(dummy, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		
		return layout;
	}
    
    /**
     * Runs on every onResume, so the markers map and the contacts list are rebuilt each time the
     * fragment resumes.
     */
    public void init(){
    	Log.d(TAG, "Call of init");
    	mapView = (MapView) layout.findViewById(R.id.mainMap);
    	mapView.onCreate(null);

    	map = mapView.getMap();
    	if (map != null) {
    	    map.setMyLocationEnabled(true);
            map.setOnInfoWindowClickListener(this);

            MapsInitializer.initialize(getActivity());
            markers = new HashMap<Integer, Marker>();
            // Coordinates are summed as integer microdegrees (E6) and averaged by integer
            // division. For example, latitudes 50450000 and 50460000 sum to 100910000, and
            // dividing by 2 gives 50455000, which is 50.455 degrees.
            long tmpLatitude = 0;
            long tmpLongitude = 0;
            contacts = new ArrayList<Contact>();
            if(contactsFragment != null){
                contacts = contactsFragment.getContacts();
            }
            Log.v(TAG, "Size contacts: " + contacts.size());
            for(int i = 0; i < contacts.size(); i++){
            	tmpLongitude += contacts.get(i).getPoint().getLongitudeE6();
            	tmpLatitude += contacts.get(i).getPoint().getLatitudeE6();
            	markers.put(i,map.addMarker(new MarkerOptions()
                .position(new LatLng(contacts.get(i).getPoint().getLatitudeE6() / 1E6, 
                		contacts.get(i).getPoint().getLongitudeE6() / 1E6))
                .title(contacts.get(i).getName())
                .snippet(contacts.get(i).getAddress())
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_on_map))));
            }
            // With no contacts there is no centre to compute, so the camera is left alone and a
            // short toast is shown instead.
            if(contacts.size() > 0 ){
	            tmpLatitude /= contacts.size();
	            tmpLongitude /= contacts.size();
	            
	            // Zoom 13 frames the whole group of pins, while the single-contact map uses the
	            // closer zoom 15.
	            CameraUpdate center = CameraUpdateFactory.newLatLngZoom(
	            		new LatLng(tmpLatitude / 1E6, tmpLongitude / 1E6),
	                    13);
	
	            map.animateCamera(center);
            } else {
            	Toast.makeText(getActivity(), "\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd", Toast.LENGTH_SHORT).show();
            }
            
        }
    	// The MapView needs onResume after onCreate before it displays.
    	if (mapView != null) {
    	    mapView.onResume();
        }
    }

    private void setUpLocationClientIfNeeded() {
        if (mLocationClient == null) {
            mLocationClient = new LocationClient(
                    getActivity().getApplicationContext(),
                    this,  // ConnectionCallbacks
                    this); // OnConnectionFailedListener
        }
    }

    /**
     * Returns true only when the services report SUCCESS. A recoverable error shows the system
     * dialog, and any other error shows a toast. Either way, false stops onResume from running
     * init and connecting.
     */
    private boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity());
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                showErrorDialog(resultCode);
            } else {
                Toast.makeText(getActivity(),
                        "This device is not supported.",
                        Toast.LENGTH_LONG)
                        .show();
            }
            return false;
        }
        return true;
    }

    void showErrorDialog(int errorCode) {
        // The request code travels with the dialog's resolution, so the outcome comes back to the
        // activity under 1001.
        Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(
                errorCode,
                getActivity(),
                REQUEST_CODE_RECOVER_PLAY_SERVICES);
        errorDialog.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (checkPlayServices()) {
        	init();
            // The client is created only once and reused, so each resume just reconnects the same
            // instance.
            setUpLocationClientIfNeeded();
            // connect is asynchronous; location updates start only in onConnected.
            mLocationClient.connect();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
        }
        if (mLocationClient != null) {
            // The client is disconnected on every pause and reconnected in onResume.
            mLocationClient.disconnect();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mapView != null) {
            mapView.onDestroy();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mapView != null) {
            mapView.onLowMemory();
        }
    }

    @Override
    public void onLocationChanged(Location location) {
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    @Override
    public void onConnected(Bundle bundle) {
        // Subscribes with the shared REQUEST settings, and updates arrive in onLocationChanged of
        // this fragment.
        mLocationClient.requestLocationUpdates(REQUEST, this);  // LocationListener
    }

    @Override
    public void onDisconnected() {

    }

	@Override
	public void onInfoWindowClick(Marker marker) {
		// Scans the markers linearly for the tapped one and stops at the first match. Its key
		// indexes contacts from the last init, so the two collections must stay in step.
		for (Map.Entry<Integer, Marker> entry : markers.entrySet()) {
		    if(entry.getValue().equals(marker)) {
		    	   contactsFragment.changeSingleContactFragment(contacts.get(entry.getKey()));
		           break;
		    }
		}
	}
}
