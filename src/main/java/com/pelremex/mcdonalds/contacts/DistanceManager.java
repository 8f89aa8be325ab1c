/*
 * Waits for a location fix from the GPS and network providers, then works out each contact's
 * distance and marks the city of the nearest contact. It then refreshes the registered distance
 * labels, re-sorts the contacts and re-inits the owning list fragment. The constructor starts
 * listening at once. The listener removes itself after the first fix, so each
 * startLocationDetector call yields one recalculation. Other screens read myLocation as the last
 * known position.
 */
package com.pelremex.mcdonalds.contacts;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralnotra.ua.R;
import com.pelremex.mcdonalds.Statics;
import com.pelremex.mcdonalds.model.Contact;
import com.pelremex.mcdonalds.services.ContactListChooser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class DistanceManager {
	public Context context;
	/**
	 * Maps each contact to the label that shows its distance. A label is written only while its
	 * tag is still that same contact, so a label that has been tagged with another contact is left
	 * alone.
	 */
	public HashMap<Contact, TextView> views;
	public LocationListener locationListener;
	public Location myLocation;
	/**
	 * False while distances are being recomputed, and true once every contact holds a fresh
	 * distance.
	 */
	public boolean calculatedDistance;
	public LocationManager locationManager;
	public Fragment contactFragment;
	
	public DistanceManager(Context context, Fragment list) {
		this.context = context;
		contactFragment = list;
		views = new HashMap<Contact, TextView>();
		calculatedDistance = false;
		
		
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

		locationListener = new LocationListener() {
		    public void onLocationChanged(Location location) {
		    	Log.i("location", "cahnged");
		    	// Called when a new location is found by one of the registered providers.
		    	myLocation = location;
		    	
		        calculatedDistance = false;
		        
		        // -1 means no minimum has been found yet. For distances 3.2 then 1.5, min becomes
		        // 3.2 and then 1.5, and nearest ends on the second contact. An empty list leaves
		        // nearest null, so the city lookup is skipped.
		        double min = -1;
		        Contact nearest = null;
		        ArrayList<Contact> contacts = Statics.contactsManager.getAllItems();
		        
	    		for (Contact cont : contacts) {
	    			cont.calculateDistance(location.getLatitude(), location.getLongitude());
	    			
	    			if (min == -1 || min > cont.getDistance()) {
	    				min = cont.getDistance();
	    				nearest = cont;
	    			}
	    		}
	    		
	    		if (nearest != null) {
	    			Statics.citiesManager.findClosestCity(nearest.getCityID());
	    		}
	    		
	    		calculatedDistance = true;
	    		
		        for (Iterator<Contact> i = views.keySet().iterator(); i.hasNext();) {
		        	Contact cont = i.next();
		        	
		        	if (views.get(cont) != null) {
		        		// Identity comparison, so only the exact contact object stored as the tag
		        		// matches.
		        		if (views.get(cont).getTag() == cont) {
		        			// Two decimals followed by a line separator: a distance of 1.5 is
		        			// shown as "1.50".
		        			views.get(cont).setText(String.format("%.2f%n", cont.getDistance()));
	    					ViewGroup layout = (ViewGroup) views.get(cont).getParent();
	    					if (layout != null) {
	    						View km = layout.findViewById(R.id.km);
	    						if (km != null) {
	    							km.setVisibility(View.VISIBLE);
	    						}
	    					}
		        		}
		        	}
		        }
		        
		        Log.i("contacts", "sort by distance");
		        // Sorting runs after the labels are written, and init below rebuilds the list from
		        // the new order.
		        Statics.contactsManager.sortByDistance();
		        Log.i("contacts", "reinit list: "+(contactFragment != null));
		        if (contactFragment != null) {
		        	if (contactFragment instanceof ContactListFragment) {
		        		((ContactListFragment) contactFragment).init();
		        	}
		        	if (contactFragment instanceof ContactListChooser) {
		        		((ContactListChooser) contactFragment).init();
		        	}
				}
		        // Both providers share this one listener, so this single call stops both of them.
		        // Further fixes need another startLocationDetector call.
		        locationManager.removeUpdates(this);
		    }

		    public void onStatusChanged(String provider, int status, Bundle extras) {}
		    public void onProviderEnabled(String provider) {}
		    public void onProviderDisabled(String provider) {}
		  };

		  startLocationDetector();
	}

	public void startLocationDetector() {
		Log.i("start", "gps");
		 // A minimum time of 0 and a minimum distance of 0 ask for every update the provider
		 // produces.
		 locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener);
		 Log.i("start", "net");
		 locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListener);
	}

	public void stopLocationDetector() {
		locationManager.removeUpdates(locationListener);
	}
}
