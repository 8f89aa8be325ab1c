/*
 * Applies a server menu update that spans four local stores: menus, categories, dishes and prices.
 * The constructor loads the other three managers and copies the menus JSON. onResultRecieved
 * replaces the menus "data" with the response's "menues" array, then folds in the "categories",
 * "dishes" and "pricesByCity" sections through updateJSON. Each store is saved via
 * DataUpdater.saveToLocal on the thread that delivered the response. Codes 1 and -1 reach
 * MenuesManager.recieveUpdate through a main-looper Handler, while code 0 for an unchanged
 * timestamp is reported directly.
 */
package com.pelremex.mcdonalds.dataupdater;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.pelremex.mcdonalds.database.CategoriesManager;
import com.pelremex.mcdonalds.database.DishesManager;
import com.pelremex.mcdonalds.database.MenuesManager;
import com.pelremex.mcdonalds.database.PricesManager;
import com.pelremex.mcdonalds.request.Request;
import com.pelremex.mcdonalds.request.RequestConverter;
import com.pelremex.mcdonalds.request.RequestListener;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MenuesUpdater implements RequestListener {

    private long timestamp = 0;

    JSONObject updating;
    JSONObject updatingData;
    JSONObject old;

    private MenuesManager manager;
    private CategoriesManager categoriesManager;
    private DishesManager dishesManager;
    private PricesManager pricesManager;

    public MenuesUpdater(MenuesManager menuesManager, long timestamp) {
        this.manager = menuesManager;
        categoriesManager = new CategoriesManager(menuesManager.getContext());
        dishesManager = new DishesManager(menuesManager.getContext());
        pricesManager = new PricesManager(menuesManager.getContext());
        // Load failures are printed and ignored, so construction goes on even if a store can't be
        // read.
        try {

            categoriesManager.loadData();
            dishesManager.loadData();

            pricesManager.loadData();

        } catch (Exception e) {
            e.printStackTrace();
        }
        this.old = menuesManager.getJson();
        try {
            this.timestamp = timestamp;
            // Copied through a string round trip, so edits to updating don't reach the object old
            // refers to.
            this.updating = new JSONObject(old.toString());
            updatingData = updating.getJSONObject("data");
        } catch (JSONException e) {
        }
    }

    @Override
    public void onResultRecieved(String respond, Request request) {

        final JSONObject data = RequestConverter.transformToJson(respond);
        if (data == null) return;
        try {
            // An equal timestamp means nothing changed: code 0 and no file is rewritten.
            if (data.getLong("timestamp") == timestamp) {
                manager.recieveUpdate(null, 0);
                return;
            }
            // The menus data is replaced wholesale rather than merged, and it is saved before any
            // other section is touched.
            updating.put("data", data.getJSONArray("menues"));

            DataUpdater.saveToLocal(manager.fileName, updating.toString(), manager.getContext());

            // Categories and dishes start from an empty object, so their saved files hold only
            // this response's updateItems. Prices start from the current prices JSON and are
            // merged into it.
            JSONObject upd = generateNewJSON("categories");
            updateJSON(upd, data, categoriesManager.fileName, "categories");

            upd = generateNewJSON("dishes");
            updateJSON(upd, data, dishesManager.fileName, "dishes");

            upd = pricesManager.getJson();
            updateJSON(upd, data, pricesManager.fileName, "pricesByCity");

            // Sent only after every file is written. A JSONException in any section sends -1
            // instead and leaves the files already saved in place.
            Message message = new Message();
            message.obj = updating;
            message.what = 1;


            handler.sendMessage(message);

        } catch (JSONException e) {
            e.printStackTrace();
            handler.sendEmptyMessage(-1);
        }

    }

    /**
     * Puts each key of the section's updateItems into updating, overwriting old entries; values
     * are read as arrays for the categories file and as objects otherwise. Each number in the
     * optional dropItems array is then removed as a string key, e.g. [12, 40] removes "12" and
     * "40". A missing section or updateItems throws JSONException.
     */
    public void updateJSON(JSONObject updating, JSONObject data, String filename, String name) throws JSONException {

        JSONObject section = data.getJSONObject(name);

        JSONObject updateItems = section.getJSONObject("updateItems");
        Iterator<String> iter = updateItems.keys();
        while (iter.hasNext()) {
            String key = iter.next();
            if (filename.equals(categoriesManager.fileName)) {
                updating.put(key, updateItems.getJSONArray(key));
            } else {
                updating.put(key, updateItems.getJSONObject(key));
            }
        }

        if (section.has("dropItems")) {
            JSONArray dropItems = section.getJSONArray("dropItems");
            for (int i = 0; i < dropItems.length(); i++) {
                updating.remove(String.valueOf(dropItems.getLong(i)));
            }
        }

        DataUpdater.saveToLocal(filename, updating.toString(), manager.getContext());
    }


    /**
     * Returns an empty object; name isn't read.
     */
    private JSONObject generateNewJSON(String name) {
        return new JSONObject();
    }

    protected void parseArray(JSONArray jsonArray) throws JSONException {
        for (int i = 0; i < jsonArray.length(); i++) {
            if (jsonArray.getJSONObject(i).has("isDeleted")) {
                updatingData.remove(jsonArray.getJSONObject(i).getString(manager.id));
            } else {
                updatingData.put(jsonArray.getJSONObject(i).getString(manager.id), jsonArray.getJSONObject(i));
            }
        }
    }

    protected Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.obj != null) {
                manager.recieveUpdate((JSONObject) msg.obj, msg.what);
            } else {
                manager.recieveUpdate(null, msg.what);
            }
            super.handleMessage(msg);
        }
    };


}
