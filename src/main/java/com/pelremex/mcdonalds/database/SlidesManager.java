/*
 * Reads slide records from the "main.json" store through BaseDataManager, keyed by their "id"
 * field, and builds a Slide from each JSON object.
 */
package com.pelremex.mcdonalds.database;

import android.content.Context;

import com.pelremex.mcdonalds.model.Slide;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SlidesManager extends BaseDataManager<Slide> {

    public SlidesManager(Context context) {
        super("main.json", context, true, "id");
    }

    @Override
    public Slide generateFromJson(JSONObject jsonObject) throws JSONException {
        Slide slide = new Slide();
        slide.setValuesFromJSON(jsonObject);
        return slide;
    }

    /**
     * Searches the full list on each call and returns the first slide with a matching id, or null
     * if none matches.
     */
    public Slide getItem(long id) {
        ArrayList<Slide> items = getAllItems();
        for (Slide item : items) {
            if (item.getId() == id) return item;
        }
        return null;
    }
}
