/*
 * Shows an about screen: onCreateView asks the shared about manager to load its data and inflates
 * the layout, then onStart fills a title view and a web view from that manager's JSON and sets the
 * main activity's title, second button and active menu entry. The fragment registers itself on the
 * manager while started and clears that link in onStop.
 */
package com.pelremex.mcdonalds.about;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.ralnotra.ua.R;
import com.pelremex.mcdonalds.MainActivity;
import com.pelremex.mcdonalds.Statics;
import com.pelremex.mcdonalds.dishes.IngredientsDishFragment;

public class About extends Fragment{
	
	/**
	 * Inflated root kept from onCreateView so onStart can find the title and description views in
	 * it.
	 */
	View layout;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
	}
	
	
	@Override
	public void onStart() {
		super.onStart();
		Statics.aboutManager.fragment = this;
		try {
			TextView txt = (TextView)layout.findViewById(R.id.title);
			txt.setText(Statics.aboutManager.getJson().getString("title"));
			WebView web = (WebView)layout.findViewById(R.id.description);
			// The replace inserts a format-detection meta tag right after the opening head tag so
			// phone numbers are not turned into links; HTML without "<head>" is loaded unchanged.
			// Any failure here, such as a missing key, is printed and the rest of onStart still
			// runs.
			web.loadData(IngredientsDishFragment.escapeForLoadData(Statics.aboutManager.getJson().getString("descr")
					.replace("<head>", "<head><meta name=\"format-detection\" content=\"telephone=no\" />")), "text/html; charset=utf-8", null);
			// Swallow all touches so the description is not interactive
			web.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				}
			});
		}catch(Exception exc){
			exc.printStackTrace();
		}
		((MainActivity)getActivity()).setMainTitle(R.string.about_menu);
		((MainActivity)getActivity()).setOnSecondButtonClickListener(null, 0);
		((MainActivity)getActivity()).setActive(5);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		try{
			// A failed load is only printed; the later reads of getJson in onStart are inside
			// their own try block.
			Statics.aboutManager.loadData();
		}catch (Exception exc){
			exc.printStackTrace();
		}
		
		layout = inflater.inflate(R.layout.about, null);
		return layout;
	}
	
	@Override
	public void onStop(){
		Statics.aboutManager.fragment = null;
		super.onStop();
	}
	
}
