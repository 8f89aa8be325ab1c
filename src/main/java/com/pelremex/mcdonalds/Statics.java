/*
 * Holds app-wide shared state: data managers, fonts, display metrics and screen size, created by
 * init from an Activity. init reassigns every manager, font and size on each call, so any code
 * that reads them must run after MainActivity has called it. init also chooses the request server,
 * taking a stored base URL first and Request.oldServerName otherwise.
 */
package com.pelremex.mcdonalds;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.util.DisplayMetrics;

import com.pelremex.mcdonalds.contacts.DistanceManager;
import com.pelremex.mcdonalds.database.AboutManager;
import com.pelremex.mcdonalds.database.BaseURLManager;
import com.pelremex.mcdonalds.database.CategoriesManager;
import com.pelremex.mcdonalds.database.CitiesManager;
import com.pelremex.mcdonalds.database.ContactsManager;
import com.pelremex.mcdonalds.database.DishesManager;
import com.pelremex.mcdonalds.database.MenuesManager;
import com.pelremex.mcdonalds.database.NewsManager;
import com.pelremex.mcdonalds.database.PricesManager;
import com.pelremex.mcdonalds.database.ProgrammsManager;
import com.pelremex.mcdonalds.database.ServiceManager;
import com.pelremex.mcdonalds.database.SlidesManager;
import com.pelremex.mcdonalds.images.ImageDownloader;
import com.pelremex.mcdonalds.request.Request;

public class Statics {

	public static BaseURLManager urlManager;
	public static ServiceManager serviceManager;
	public static CategoriesManager categoriesManager;
	public static NewsManager newsManager;
	public static MenuesManager menuesManager;
	public static DishesManager dishesManager;
	public static ContactsManager contactsManager;
	public static DistanceManager distanceManager;
	public static SlidesManager slidesManager;
	public static ProgrammsManager programmsManager;
	public static CitiesManager citiesManager;
	public static AboutManager aboutManager;
    public static PricesManager pricesManager;
	public static ImageDownloader localDownloader;
	public static ImageDownloader webDownloader;

	public static Typeface roboto;
	public static Typeface robotoBold;
	public static DisplayMetrics metrics;
	
	/**
	 * Screen size in pixels; height has an estimated status bar height subtracted.
	 */
	public static int width;
	public static int height;

    /**
     * Status bar heights in pixels for each density bucket, subtracted from the display height in
     * init.
     */
    private final static int LOW_DPI_STATUS_BAR_HEIGHT 	 = 19;
    private final static int MEDIUM_DPI_STATUS_BAR_HEIGHT = 25;
    private final static int HIGH_DPI_STATUS_BAR_HEIGHT = 38;
    private final static int XHIGH_DPI_STATUS_BAR_HEIGHT = 50;
	public static void init(Activity activity) {
		metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Any density other than the four listed keeps the medium value; for example, a
        // high-density display 800 pixels tall gives height 800 - 38 = 762.
        int statusBarHeight = MEDIUM_DPI_STATUS_BAR_HEIGHT;

        switch (metrics.densityDpi) {
            case DisplayMetrics.DENSITY_LOW:
                statusBarHeight = LOW_DPI_STATUS_BAR_HEIGHT;
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                statusBarHeight = MEDIUM_DPI_STATUS_BAR_HEIGHT;
                break;
            case DisplayMetrics.DENSITY_HIGH:
                statusBarHeight = HIGH_DPI_STATUS_BAR_HEIGHT;
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                statusBarHeight = XHIGH_DPI_STATUS_BAR_HEIGHT;
                break;
        }
		height = activity.getWindowManager().getDefaultDisplay().getHeight() - statusBarHeight ;
		width = activity.getWindowManager().getDefaultDisplay().getWidth();

		urlManager = new BaseURLManager(activity);
		SharedPreferences mPreferences = activity
				.getSharedPreferences("main", Context.MODE_PRIVATE);
		// A URL saved by MainActivity.setBaseURL takes precedence; without one, the old server
		// name is used.
		Request.serverName = mPreferences.getString("baseURL",
				Request.oldServerName);
		
		serviceManager = new ServiceManager(activity);
		newsManager = new NewsManager(activity);
		menuesManager = new MenuesManager(activity);
		categoriesManager = new CategoriesManager(activity);
		dishesManager = new DishesManager(activity);
		contactsManager = new ContactsManager(activity);
		distanceManager = new DistanceManager(activity, null);
		slidesManager = new SlidesManager(activity);
		programmsManager = new ProgrammsManager(activity);
		citiesManager = new CitiesManager(activity);
		aboutManager = new AboutManager(activity);
        pricesManager = new PricesManager(activity);
		
		// Both typefaces are loaded again from the app's assets on every init call.
		roboto = Typeface.createFromAsset(activity.getAssets(),
				"fonts/Roboto-Regular.ttf");
		robotoBold = Typeface.createFromAsset(activity.getAssets(),
				"fonts/Roboto-Bold.ttf");
	}

}
