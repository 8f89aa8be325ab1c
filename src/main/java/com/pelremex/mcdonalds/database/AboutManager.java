/*
 * Keeps the about-screen JSON in memory. The constructor reads the saved copy from app-private
 * storage, or the bundled asset of the same name if that fails, and then queues a server request
 * for fresh content. When the response reaches onResultRecieved, it replaces the in-memory JSON
 * and is saved locally through DataUpdater. A Handler message then restarts the fragment that
 * callers assign to the public field.
 */
package com.pelremex.mcdonalds.database;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;

import com.pelremex.mcdonalds.dataupdater.DataUpdater;
import com.pelremex.mcdonalds.request.Request;
import com.pelremex.mcdonalds.request.RequestListener;
import com.pelremex.mcdonalds.request.RequestManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

public class AboutManager implements RequestListener {
	public String fileName = "about.json";
	private JSONObject json;
	private Context context;
	public Fragment fragment;

	/**
	 * Built with the no-argument constructor, so it is bound to the Looper of the thread that
	 * constructs this manager. onResultRecieved posts here so that the fragment restart runs on
	 * that thread, not on whichever thread delivers the response.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (fragment != null && fragment.isAdded()) {
				fragment.onStart();
			}
		}
	};

	public AboutManager(Context context) {
		setContext(context);
		try {
			loadData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Any failure opening or parsing the saved file, including the file not existing yet, falls
	 * through to the asset copy. If the asset also fails, the exception propagates and update() is
	 * not reached; the constructor only prints it.
	 */
	public void loadData() throws IOException, JSONException {
		try {
			InputStream is = context.openFileInput(fileName);
			loadData(is);
		} catch (Exception e) {
			InputStream is = getContext().getAssets().open(fileName);
			loadData(is);
		}
		update();
	}

	public void update() {
		// The timestamp parameter is sent as 0 on every call.
		Request request = new Request(fileName + "?device=android&timestamp="
				+ 0);
		request.setListener(this);
		RequestManager.addToQueue(request);
	}

	private void loadData(InputStream is) throws IOException, JSONException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		String line;
		StringBuilder sb = new StringBuilder();

		// readLine drops line terminators, so the lines are joined without newlines before
		// parsing.
		while ((line = reader.readLine()) != null) {
			sb.append(line);
		}
		reader.close();

		String content = sb.toString();
		setJson(new JSONObject(content));
	}

	@Override
	public void onResultRecieved(String respond, Request request) {
		// A response is applied only if some JSON was already loaded. It is parsed before it is
		// saved, so a body that is not valid JSON is neither stored nor announced to the fragment.
		if (json != null) {
			try {
				json = new JSONObject(respond);
				DataUpdater.saveToLocal(fileName, respond, getContext());
				handler.sendEmptyMessage(0);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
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

	/**
	 * Only resultCode 1 replaces the JSON and restarts an attached fragment; every other code is
	 * ignored.
	 */
	public void recieveUpdate(JSONObject json, int resultCode) {
		if (resultCode == 1) {
			this.json = json;
			if (fragment != null && fragment.isAdded()) {
				fragment.onStart();
			}
		}
	}
}
