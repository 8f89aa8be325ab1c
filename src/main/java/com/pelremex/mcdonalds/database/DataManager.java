/*
 * Base for the JSON-backed managers. It reads a named file from app-private storage, falling back
 * to the bundled asset, and when built with fromServer true it queues a server request whose
 * response goes to a DataUpdater. recieveUpdate takes the outcome as a result code: it swaps in
 * new JSON, restarts attached fragments, notifies an optional GCMIntentService and moves
 * updatingState among OUTDATED, UPDATING and UPDATED. The constructor triggers the first load, so
 * any overridden update() runs before the subclass's own field initializers.
 */
package com.pelremex.mcdonalds.database;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.pelremex.mcdonalds.GCMIntentService;
import com.pelremex.mcdonalds.dataupdater.DataUpdater;
import com.pelremex.mcdonalds.request.Request;
import com.pelremex.mcdonalds.request.RequestListener;
import com.pelremex.mcdonalds.request.RequestManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class DataManager<Item> implements RequestListener {
	public String fileName;
	protected long timestamp;
	private JSONObject json;
	private Context context;

	/**
	 * Starts as OUTDATED, becomes UPDATING when a request is queued, and is set afterwards by
	 * recieveUpdate.
	 */
	private int updatingState;

	public final int OUTDATED = 0;
	public final int UPDATING = 1;
	public final int UPDATED = 2;

	/**
	 * Fragments to restart when new data arrives; addListener adds each one at most once.
	 */
	public LinkedList<Fragment> fragments;

	public String id;

    GCMIntentService listener;

	/**
	 * Copied from the constructor's fromServer flag. When false, loadData never queues a server
	 * request.
	 */
	private boolean updatable = false;

	public DataManager(String filename, Context context, boolean fromServer,
			String id) {
		fileName = filename;
		this.id = id;
        updatable = fromServer;
		setContext(context);
		setUpdated(OUTDATED);
		fragments = new LinkedList<>();
		try {
			loadData();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

    /**
     * The service is stored only after loading succeeds, so if loadData throws, the previous
     * listener stays in place.
     */
    public void loadData(GCMIntentService service) throws IOException, JSONException{
        loadData();
        listener = service;
    }

	/**
	 * Any failure opening or parsing the private file, including the file not existing, falls back
	 * to the asset. A failure there propagates and skips update().
	 */
	public void loadData() throws IOException, JSONException {
		try {
			InputStream is = context.openFileInput(fileName);
			loadData(is);
		} catch (Exception e) {
			InputStream is = getContext().getAssets().open(fileName);
			loadData(is);
		}

		if (updatable)
			update();
	}

	public void update() {
		Request request = new Request(fileName + "?device=android&timestamp="
				+ 0);
		// The placeholder has an empty "data" object, so getJson() returns a usable object while
		// the request is pending.
		if (json == null) {
			json = generateNewJSON(); // prevent FC
		}
		// The response goes to a new DataUpdater, not to this object's empty onResultRecieved.
		request.setListener(new DataUpdater(this, 0L));
		setUpdated(UPDATING);
		RequestManager.addToQueue(request);
	}

	private void loadData(InputStream is) throws IOException, JSONException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		String line;
		StringBuilder sb = new StringBuilder();

		while ((line = reader.readLine()) != null) {
			sb.append(line);
		}
		reader.close();

		String content = sb.toString();
		setJson(new JSONObject(content));

		// A file without a "timestamp" key leaves the previous value, which is 0 for a fresh
		// manager.
		if (getJson().has("timestamp")) {
			timestamp = getJson().getLong("timestamp");
		}
	}

	@Override
	public void onResultRecieved(String respond, Request request) {

	}

	public JSONArray getJsonArray() throws JSONException {
		return json.getJSONArray("data");
	}

	public int getUpdated() {
		return updatingState;
	}

	public void setUpdated(int updated) {
		this.updatingState = updated;
	}

	public JSONObject getJson() {
		return json;
	}

	public void setJson(JSONObject json) {
		this.json = json;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public void addListener(Fragment fragment) {
		if (!fragments.contains(fragment))
			fragments.add(fragment);
	}

	public void removeListener(Fragment fragment) {
		if (fragments.contains(fragment)) {
			fragments.remove(fragment);
		}
	}

	/**
	 * Code 1 carries new data, and code 0 marks the current data as up to date without replacing
	 * it. Code -1 returns the state to OUTDATED. Any other code changes nothing, so the state
	 * stays UPDATING.
	 */
	public void recieveUpdate(JSONObject json, int resultCode) {
		if (resultCode == 1) {
			this.json = json;
			for (Fragment fr : fragments) {
				if (fr.isAdded()) {
					fr.onStart();
				}
			}
			if (listener!=null) {
                listener.recieveData();
            }
			updatingState = UPDATED;
		} else if (resultCode == 0) {
			updatingState = UPDATED;
		} else if (resultCode == -1) {
			updatingState = OUTDATED;
		}
	}

	/**
	 * Returns a skeleton with timestamp 1 and an empty "data" object, which
	 * BaseDataManager.getAllItems turns into an empty list. It returns null only if put throws.
	 */
	public JSONObject generateNewJSON() {
		JSONObject object = null;
		try {
			object = new JSONObject();
			object.put("timestamp", 1);
			object.put("data", new JSONObject());
		} catch (JSONException e) {
			e.printStackTrace();
			object = null;
		}
		return object;
	}

}
