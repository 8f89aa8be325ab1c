/*
 * Fetches the server address. Construction issues one request for server.json to the old server
 * name, and the "baseUrl" string from the response is passed through a Handler to the
 * MainActivity, which the context must be. Nothing is cached here.
 */
package com.pelremex.mcdonalds.database;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.pelremex.mcdonalds.MainActivity;
import com.pelremex.mcdonalds.request.Request;
import com.pelremex.mcdonalds.request.RequestListener;
import com.pelremex.mcdonalds.request.RequestManager;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseURLManager implements RequestListener {
	public String fileName = "server.json";
	private Context context;

	public BaseURLManager(Context context) {
		setContext(context);
		try {
			loadData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void loadData() throws IOException, JSONException {
		Request request = new Request(fileName, Request.oldServerName);
		request.setListener(this);
		RequestManager.addToQueue(request);
	}

	@Override
	public void onResultRecieved(String respond, Request request) {
		try {
			// An unparseable body or a missing "baseUrl" key throws and is only printed, so no
			// message is sent and setBaseURL is not called.
			JSONObject json = new JSONObject(respond);
			Message msg = new Message();
			msg.obj = json.getString("baseUrl");
			handler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Bound to the Looper of the constructing thread, so setBaseURL runs there. The context is
	 * cast to MainActivity without a check.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.obj!=null){
				((MainActivity) context).setBaseURL((String) msg.obj);
			}
		}
	};

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public void recieveUpdate(JSONObject json, int resultCode) {
	}
}
