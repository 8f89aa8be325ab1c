/*
 * Detail screen for a single contact. A list shows the address, the working hours and each phone,
 * and a grid shows amenity icons taken from the contact's filters. A small map with one pin can be
 * expanded to almost the full screen height by a button, and collapsed again, through
 * DropDownAnim. While started, the fragment registers itself as the handler for MainActivity's
 * second button. That button's onClick opens directions from the last fix stored in
 * Statics.distanceManager. The views are wired only when a contact was passed in.
 */
package com.pelremex.mcdonalds.contacts;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.ralnotra.ua.R;
import com.pelremex.mcdonalds.MainActivity;
import com.pelremex.mcdonalds.Statics;
import com.pelremex.mcdonalds.model.Contact;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("ValidFragment")
public class SingleContactFragment extends Fragment implements Animation.AnimationListener, View.OnClickListener {
	private final String TAG = "SingleContactFragment";
	LockableScrollView scroll;
	GoogleMap map;
	MapView mapView;
	Contact contact;
	ListView list;
	/**
	 * True while the map is expanded. The map button flips it after starting each animation.
	 */
	boolean full_map;
	GridView grid;
	private ImageView transparentImage;
	private Button buttonMap;

	public SingleContactFragment() {
		full_map = false;
	}

	public SingleContactFragment(Contact contact) {
		full_map = false;
		this.contact = contact;
	}

	@Override
	public void onStart() {
		super.onStart();
		
		// Marks tab 2 as active and claims second button slot 1. onStop releases the slot so the
		// activity does not call this fragment after it stops.
		if (contact != null) {
			full_map = false;

			((MainActivity) getActivity()).setActive(2);
			((MainActivity) getActivity()).setOnSecondButtonClickListener(this, 1);
		}
	}

	public void onStop() {
		((MainActivity) getActivity()).setOnSecondButtonClickListener(null, 1);
		super.onStop();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		scroll = (LockableScrollView) inflater.inflate(R.layout.contact, null);

		if (contact != null) {
			list = (ListView) scroll.findViewById(android.R.id.list);
			list.setAdapter(initDataListAdapter());
			// The list and the grid are display only. The phone row gets its own click listener in
			// MySimpleAdapter.
			list.setEnabled(false);
			
			transparentImage = (ImageView) scroll
					.findViewById(R.id.transparent_image);
			transparentImage.setVisibility(View.GONE);
			buttonMap = (Button) scroll.findViewById(R.id.map_button);
			buttonMap.bringToFront();
			scroll.findViewById(R.id.map_button).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Collapse: the map animates back to 225 dp, the button becomes a
							// transparent overlay covering the map area again, and scrolling is
							// re-enabled.
							if (full_map) {
								scroll.findViewById(R.id.contact_map)
										.startAnimation(
												new DropDownAnim(
														scroll.findViewById(R.id.contact_map),
														(int) (225 * Statics.metrics.density),
														true, SingleContactFragment.this));

								v.setBackgroundColor(0);
								v.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
								v.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;

								full_map = !full_map;
								scroll.setScrollingEnabled(true);
							} else {
								// Expand: the map grows to the screen height minus 46 dp. With a
								// density of 2 and a height of 1280 px, that is 1280 - 92 = 1188
								// px. The button shrinks to a 51 by 42 dp zoom icon, and scrolling
								// is locked.
								scroll.findViewById(R.id.contact_map)
										.startAnimation(
												new DropDownAnim(
														scroll.findViewById(R.id.contact_map),
														Statics.height
																- (int) (46 * Statics.metrics.density),
														true, SingleContactFragment.this));

								v.setBackgroundResource(R.drawable.zoom);
								v.getLayoutParams().height = (int) (42 * Statics.metrics.density);
								v.getLayoutParams().width = (int) (51 * Statics.metrics.density);

								full_map = !full_map;
								scroll.setScrollingEnabled(false);
							}
						}
					});

			grid = (GridView) scroll.findViewById(R.id.contact_specials);
			grid.setAdapter(initGridAdapter());
			grid.setEnabled(false);

			scroll.findViewById(R.id.send_email).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent(Intent.ACTION_SEND);
					i.setType("message/rfc822");
					i.putExtra(Intent.EXTRA_EMAIL  , new String[]{"info@contact.example"});
					// Any exception from starting the chooser is caught, so the tap then has no
					// visible effect.
					try {
					    startActivity(Intent.createChooser(i, "Send mail..."));
					} catch (Exception ex) {}
				}
			});
		}
		
	    setUpMapIfNeeded(savedInstanceState);

		return scroll;
	}
	
	private void setUpMapIfNeeded(Bundle savedInstanceState) {
		// Do a null check to confirm that we have not already instantiated the map.
		if (mapView == null) {
			mapView = (MapView) scroll.findViewById(R.id.contactMap);
			mapView.onCreate(savedInstanceState);

			map = mapView.getMap();

			if (map != null) {
				map.setMyLocationEnabled(true);
		          // The blue my-location dot is drawn, but its recentre button is hidden.
		          map.getUiSettings().setMyLocationButtonEnabled(false);

					MapsInitializer.initialize(getActivity());
					map.addMarker(new MarkerOptions()
				        .position(new LatLng(contact.getPoint().getLatitudeE6() / 1E6, contact.getPoint().getLongitudeE6() / 1E6))
				        .icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_on_map)));
					
		            CameraUpdate center = CameraUpdateFactory.newLatLngZoom(
		            		new LatLng(contact.getPoint().getLatitudeE6() / 1E6, contact.getPoint().getLongitudeE6() / 1E6),
		                    15);

		            map.animateCamera(center);
			}
		}
	}

	/**
	 * Builds one row for the address with its city name, one row for the working hours in bold
	 * HTML, and one row per phone. The list height is fixed to fit: two phones give 4 rows, and (4
	 * * 40 + 20) dp is 180 dp. Must be called after list is assigned.
	 */
	public SimpleAdapter initDataListAdapter() {
		ArrayList<Map<String, Object>> data = new ArrayList<Map<String, Object>>(3);
		Map<String, Object> m;

		m = new HashMap<String, Object>();
		m.put("text", "\ufffd. " + Statics.citiesManager.getById(contact.getCityID()).getName() + ", " + contact.getAddress());
		m.put("image", R.drawable.s_icon1);
		data.add(m);

		m = new HashMap<String, Object>();
		m.put("text",
				"\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd <b>" + contact.getWorkingHours() + "</b>");
		m.put("image", R.drawable.s_icon2);
		data.add(m);

		for (int i = 0; i < contact.getPhonesCount(); i++) {
			m = new HashMap<String, Object>();
			m.put("text", contact.getPhone(i));
			m.put("image", R.drawable.s_icon3);
			data.add(m);
		}

		list.getLayoutParams().height = (int) ((data.size() * 40 + 20) * Statics.metrics.density);

		String[] from = { "text", "image" };
		int[] to = { R.id.text, R.id.image };

		return new MySimpleAdapter(getActivity(), data,
				R.layout.contact_data_list_item, from, to);
	}
	
	/**
	 * Renders each row's text as HTML, which is why the hours appear in bold. It also makes any
	 * row whose text equals the first phone clickable so that it opens the dialer.
	 */
	class MySimpleAdapter extends SimpleAdapter {

	    public MySimpleAdapter(Context context, 
	            List<? extends Map<String, ?>> data, 
	            int resource, 
	            String[] from, 
	            int[] to) {
	        super(context, data, resource, from, to);
	    }

	    
	    @Override
	    public void setViewText(TextView v, String text) {
	    	if (text.equals(contact.getPhone(0))) {
	    		v.setClickable(true);
		    	v.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							Intent callIntent = new Intent(
									Intent.ACTION_DIAL);
							callIntent
									.setData(Uri
											.parse("tel:" + contact.getPhone(0)));
							// ACTION_DIAL only fills in the number in the dialer; it does not
							// place the call. A missing dialer is caught and ignored.
							startActivity(callIntent);
						} catch (ActivityNotFoundException activityException) {
						}
					}
				});
	    	}
	    	
	    	v.setText(Html.fromHtml(text));
	    }
	}

	/**
	 * Adds one grid item for each enabled filter, in the fixed order of the checks below. The grid
	 * has three columns, and (count + 2) / 3 rounds the row count up. Four items give 6 / 3 = 2
	 * rows, so (2 * 90 + 20) dp is 200 dp. With zero items the height is only the 20 dp padding.
	 */
	public SimpleAdapter initGridAdapter() {

		ArrayList<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		
		int count = 0;
		HashMap<String, Boolean> filters = contact.getFilters();
		if(filters.get("mcDrive")){addItem(R.drawable.resv_1, R.string.contacts_dialog_mcdrive, data); count++;}
		if(filters.get("wifi")){addItem(R.drawable.resv_2, R.string.contacts_dialog_wifi, data); count++;}
		if(filters.get("mcExpress")){addItem(R.drawable.resv_3, R.string.contacts_dialog_mcexpress, data); count++;}
		if(filters.get("birthdays")){addItem(R.drawable.resv_4, R.string.contacts_dialog_birthday, data); count++;}
		if(filters.get("mcCafe")){addItem(R.drawable.resv_5, R.string.contacts_dialog_mccafe, data); count++;}
		if(filters.get("kidsZone")){addItem(R.drawable.resv_6, R.string.contacts_dialog_playground, data); count++;}
		
		grid.getLayoutParams().height = (int) (((count + 2) / 3 * 90 + 20) * Statics.metrics.density);

		String[] from = { "image", "text" };
		int[] to = { R.id.list_item_image, R.id.list_item_text };

		return new SimpleAdapter(getActivity(), data,
				R.layout.contact_grid_item, from, to);
	}
	
	/**
	 * The string is resolved from resources now, so the adapter receives text rather than a
	 * resource id.
	 */
	public void addItem(int image, int text, ArrayList<Map<String, Object>> data) {
		HashMap<String, Object> m = new HashMap<String, Object>();
		m.put("image", image);
		m.put("text", getActivity().getResources().getText(text));
		data.add(m);
	}

	/**
	 * When the resize finishes, the button and the overlay return, and the scroll jumps to the
	 * top.
	 */
	@Override
	public void onAnimationEnd(Animation animation) {
		buttonMap.setVisibility(View.VISIBLE);
		transparentImage.setVisibility(View.VISIBLE);
		scroll.scrollTo(0, 0);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
		// The button and the overlay are hidden while the map resizes, and the view scrolls
		// smoothly to the top.
		buttonMap.setVisibility(View.GONE);
		transparentImage.setVisibility(View.GONE);
		scroll.smoothScrollTo(0, 0);
	}

	@Override
	public void onClick(View v) {
		// Directions need a fix from DistanceManager. The maps URL carries the current position as
		// saddr and the contact's microdegrees, divided by 1E6, as daddr. Without a fix, a toast
		// is shown instead.
		if (Statics.distanceManager.myLocation != null) {
			Log.i("point", contact.getPoint().getLatitudeE6() / 1E6 +", "+ contact.getPoint().getLongitudeE6() / 1E6);

			Intent intent = new Intent(
					android.content.Intent.ACTION_VIEW,
					Uri.parse("http://maps.google.com/maps?saddr="
							+ Statics.distanceManager.myLocation.getLatitude() + "," + Statics.distanceManager.myLocation.getLongitude() +
							"&daddr=" + contact.getPoint().getLatitudeE6() / 1E6 + "," + contact.getPoint().getLongitudeE6() / 1E6));
			startActivity(intent);
		} else {
			Toast.makeText(getActivity(), "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd", Toast.LENGTH_SHORT).show();
		}
	}
	  @Override
	  public void onResume() {
	      // The MapView is forwarded onResume only once setUpMapIfNeeded has created it.
	      if (mapView != null) {
	    	  mapView.onResume();
	      }
	      super.onResume();
	  }

	  @Override
	  public void onPause() {
	      super.onPause();
	      if (mapView != null) {
	    	  mapView.onPause();
	      }
	  }

	  @Override
	  public void onDestroy() {
	      super.onDestroy();
	      mapView.onDestroy();
	  }

	  @Override
	  public void onLowMemory() {
	      super.onLowMemory();
	      mapView.onLowMemory();
	  }

}
