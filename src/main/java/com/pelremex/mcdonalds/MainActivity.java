/*
 * Hosts every screen as a fragment in R.id.content inside a horizontal scroll view that works as a
 * sliding side bar: scroll x 0 shows the side bar and scroll x width hides it. onCreate builds the
 * shared Statics state, registers for push and shows the Slider as the root screen. Push extras
 * (type_id, id, url) go through handleAction, either at creation or, for a reused activity, after
 * onNewIntent flags them and onResume handles them. Fragments call the title, second-button and
 * city helpers to set up the shared top bar.
 */
package com.pelremex.mcdonalds;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ralnotra.ua.R;
import com.pelremex.mcdonalds.about.About;
import com.pelremex.mcdonalds.contacts.ContactsFragment;
import com.pelremex.mcdonalds.contacts.SingleContactFragment;
import com.pelremex.mcdonalds.dishes.AboutDishFragment;
import com.pelremex.mcdonalds.dishes.DishFragment;
import com.pelremex.mcdonalds.dishes.MenuesFragment;
import com.pelremex.mcdonalds.model.Contact;
import com.pelremex.mcdonalds.model.Data;
import com.pelremex.mcdonalds.model.Dish;
import com.pelremex.mcdonalds.model.News;
import com.pelremex.mcdonalds.news.NewsFragment;
import com.pelremex.mcdonalds.news.SingleNewsFragment;
import com.pelremex.mcdonalds.request.Request;
import com.pelremex.mcdonalds.services.ServicesListFragment;
import com.pelremex.mcdonalds.sidebar.SideBarAdapter;
import com.pelremex.mcdonalds.slider.Slider;
import com.pelremex.mcdonalds.slider.SliderView;
import com.pelremex.mcdonalds.slider.WebFragment;
import com.pelremex.mcdonalds.widget.MyScroll;

import java.util.ArrayList;

public class MainActivity extends FragmentActivity {

	HorizontalScrollView drawer;
	int width;
	private boolean sideBarOpened = false;
	public boolean newIntent = false;
	Intent intent;

	public SideBarAdapter sideBarAdapter;
	public TextView selectedCity;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Passes an empty Bundle instead of savedInstanceState, so fragments from an earlier
		// instance are not restored and the screen starts from the Slider.
		super.onCreate(new Bundle());

		getWindow().setFormat(PixelFormat.RGBA_8888);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Statics.init creates the managers, so it has to run before citiesManager.init below and
		// before any fragment reads them.
		Statics.init(this);
		

		setContentView(R.layout.main);
		selectedCity = (TextView) findViewById(R.id.city_selected);
		Statics.citiesManager.init();

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		// Converts the side bar width from dp to pixels; at density 1.5 this gives (int)400.5 + 1
		// = 401.
		width = (int)(metrics.density * 267) + 1; // 267 = sidebar width

		findViewById(R.id.view_parent).getLayoutParams().width = getWindowManager()
				.getDefaultDisplay().getWidth();

		drawer = (MyScroll) findViewById(R.id.scroll);

		// The scroll position can only be set after the first layout. The listener removes itself
		// so that later layouts do not close the side bar again.
		drawer.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						drawer.getViewTreeObserver()
								.removeGlobalOnLayoutListener(this);
						drawer.scrollTo(width, 0);

					}
				});

		GCMIntentService.registerGCM(this);
		// save false clears the back stack, which makes the Slider the root screen.
		changeFragment(new Slider(), false);

		Bundle b = getIntent().getExtras();
		if (b != null) {
			if (b.containsKey("type_id")) {
				handleAction(b.getInt("type_id"), b.getInt("id"),
						b.getString("url"));
			}
		}

	}

	/**
	 * Only records the intent; onResume, which follows when the activity is brought forward,
	 * handles it.
	 */
	public void onNewIntent(Intent intent) {

		this.newIntent = true;
		this.intent = intent;
		super.onNewIntent(intent);
	}

	protected void onResume() {
		if (newIntent) {
			handleNewIntent();
			newIntent = false;
		}

		super.onResume();
	}

	/**
	 * Rebuilds Statics first, because handleAction reads contactsManager, dishesManager and
	 * newsManager from it.
	 */
	public void handleNewIntent() {
		Statics.init(this);
		Statics.citiesManager.init();
		Bundle b = intent.getExtras();
		if (b != null) {
			if (b.containsKey("type_id")) {
				handleAction(b.getInt("type_id"), b.getInt("id"),
						b.getString("url"));
			}
		}

	}

	
	/**
	 * Type 0 opens url in an external viewer, 1 shows it in a WebFragment, and 2 to 4 look up a
	 * news item, dish or contact by id in local data and open it. Other types, and ids with no
	 * match, do nothing. Example: type 3 with id 12 opens DishFragment for dish 12 if it has a
	 * full description, or AboutDishFragment if not.
	 */
	public void handleAction(int type, long id, final String url) {	
		Log.i("slider/push action", "type = " + type + " id = " + id+" url = "+url);
		if (type == 0) {
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse(url));
			startActivity(i);
		} else if (type == 1) {
			Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					changeFragment(new WebFragment(url));
					super.handleMessage(msg);
				}
			};
			// The fragment change goes onto the main thread's queue 100 ms later instead of
			// happening inside this call.
			handler.sendEmptyMessageDelayed(0, 100);

		} else if (type == 4) {
			ArrayList<Contact> contacts = Statics.contactsManager
					.getAllItems();
			// The loop does not stop at the first match; each contact with this id opens a screen.
			for (Contact contact : contacts) {
				if (contact.getId() == id) {
					changeFragment(new SingleContactFragment(contact));
				}
			}
		}
		else if (type == 3) {
			// Each item is cast to Dish, so dishesManager has to hold only Dish objects.
			ArrayList<? extends Data> dishes = Statics.dishesManager
					.getAllItems();
			for (Data d : dishes) {
				if (d.getId() == id) {
					if (((Dish) d).isFullDescription()) {
						changeFragment(new DishFragment((Dish) d));
					} else {
						changeFragment(new AboutDishFragment((Dish) d));
					}
				}
			}
		}
		else if (type == 2) {
			ArrayList<? extends Data> newsCollection = Statics.newsManager
					.getAllItems();
			for (Data d : newsCollection) {
				if (d.getId() == id) {
						changeFragment(new SingleNewsFragment((News) d));

				}
			}
		}
		
	}

	/**
	 * Toggles the side bar: a scroll offset above 0 slides to 0 (open), and any other offset
	 * slides to width (closed). If an EditText has focus, the keyboard is hidden first and the
	 * slide waits 100 ms. sideBarOpened changes when the slide starts, not when it ends, and
	 * callers here pass null for v.
	 */
	public void onNavigationClick(View v) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		int delay =0;
		if(getCurrentFocus()!=null && getCurrentFocus() instanceof EditText)
			{
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
				delay = 100;
			}
		Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				if (drawer.getScrollX() > 0) {
					drawer.smoothScrollTo(0, 0);
					sideBarOpened = true;
				} else {
					drawer.smoothScrollTo(width, 0);
					sideBarOpened = false;
				}

				super.handleMessage(msg);
			}
		};
		mHandler.sendEmptyMessageDelayed(0, delay);
		
	}

	public void changeFragment(Fragment frag) {
		changeFragment(frag, true);
	}

	/**
	 * With save true the replace goes onto the back stack. With save false every entry is popped
	 * synchronously first, so Back from the new screen reaches onKeyDown's root-screen check. An
	 * open side bar is closed after each change.
	 */
	public void changeFragment(Fragment frag, boolean save) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction tr = fm.beginTransaction();
		if (!save) {
			// The pop happens inside the Log call, which is the whole loop body, so removing that
			// call would make the loop endless.
			while (fm.getBackStackEntryCount() > 0)
				Log.i("stack count",
						fm.getBackStackEntryCount() + " "
								+ fm.popBackStackImmediate());
		} else {
			tr = tr.addToBackStack(null);
		}
		tr.replace(R.id.content, frag).commit();
		if (sideBarOpened)
			onNavigationClick(null);

		if(getCurrentFocus()!=null && getCurrentFocus() instanceof EditText)
			drawer.smoothScrollTo(width, 0);
	}

	public void setMainTitle(int id) {
		((TextView) findViewById(R.id.main_title)).setText(id);
		hideMainLogo();
	}

	public void showMainLogo() {
		((TextView) findViewById(R.id.main_title))
				.setBackgroundResource(R.drawable.topbar_logo);
		((TextView) findViewById(R.id.main_title)).setText("");
	}

	public void hideMainLogo() {
		((TextView) findViewById(R.id.main_title)).setBackgroundColor(0);
	}

	/**
	 * Titles longer than 17 characters are cut to 15 plus "...", so a 20-character title becomes
	 * 18 characters.
	 */
	public void setMainTitle(String title) {
		if (title.length() > 17) {
			title = title.substring(0, 15) + "...";
		}
		((TextView) findViewById(R.id.main_title)).setText(title);
		hideMainLogo();
	}

	public void setActive(int index) {
		sideBarAdapter.setActive(index);
	}

	/**
	 * A null listener hides the second top-bar button. Otherwise id 0 selects the filter icon and
	 * any other id selects the road icon.
	 */
	public void setOnSecondButtonClickListener(View.OnClickListener listener, int id) {
		ImageButton second = (ImageButton) findViewById(R.id.main_second_button);

		if (listener == null) {
			second.setVisibility(View.GONE);
		} else {
			second.setVisibility(View.VISIBLE);

			second.setOnClickListener(listener);
			if (id == 0) {
				second.setImageResource(R.drawable.filtr_menu);
			}
			else
				second.setImageResource(R.drawable.butt_road);
		}
	}


	public void setSelectedCityName(){
		selectedCity.setText(Statics.citiesManager.getSelectedCity().getName());
	}
	/**
	 * Back closes an open side bar and consumes the key. On a root screen (Slider or a main
	 * section list) it finishes the activity and still passes the key on; on other screens the
	 * superclass handles it, which pops the back stack.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {

			if (sideBarOpened) {
				onNavigationClick(null);
				return true;
			} else {
				Fragment frag = getSupportFragmentManager().findFragmentById(
						R.id.content);
				if (frag instanceof Slider || frag instanceof MenuesFragment
						|| frag instanceof ContactsFragment
						|| frag instanceof NewsFragment
						|| frag instanceof ServicesListFragment
						|| frag instanceof About)
					finish();
			}
		}

		return super.onKeyDown(keyCode, event);
	}


	/**
	 * Stops location updates and empties the Slider's image cache when the activity leaves the
	 * screen.
	 */
	protected void onStop() {
		Statics.distanceManager.stopLocationDetector();
		Fragment frag = getSupportFragmentManager().findFragmentById(
				R.id.content);
		if (frag instanceof Slider){
			SliderView sliderView = ((Slider)frag).sliderView;
			sliderView.images.evictAll();
		}
		super.onStop();
	}
	
	/**
	 * Saves the URL in the same "main" preferences that Statics.init reads, and updates
	 * Request.serverName at once so that later requests use it without a restart.
	 */
	public void setBaseURL(String url) {
		SharedPreferences mPreferences = this.getSharedPreferences(
				"main", MODE_PRIVATE);
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.putString("baseURL", url);
		editor.commit();
		Request.serverName = url;
	}

}
