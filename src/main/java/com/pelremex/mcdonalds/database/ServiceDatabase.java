/*
 * Reads a fixed list of services from the bundled services.json asset, with no local copy and no
 * server update. Each element of its "data" array becomes one Service.
 */
package com.pelremex.mcdonalds.database;

import android.content.Context;
import android.util.Log;

import com.pelremex.mcdonalds.model.Service;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServiceDatabase {

	private final String TAG = "ServiceDatabase";
	Context context;

	public ServiceDatabase(Context context) {
		this.context = context;
	}

	public ArrayList<Service> getFakeServicesList() {
		ArrayList<Service> services = new ArrayList<Service>();

		try {
			InputStream is = context.getAssets().open("services.json");
			BufferedReader reader = new BufferedReader(
					new InputStreamReader(is));
			String line = "";
			String content = "";
			// Lines are concatenated without newlines before parsing.
			while ((line = reader.readLine()) != null) {
				content += line;
			}
			reader.close();

			Log.d(TAG, content);
			JSONObject json = new JSONObject(content);
			JSONArray array = json.getJSONArray("data");

			for (int i = 0; i < array.length(); i++) {
				Service c = new Service();
				c.setValuesFromJSON(array.getJSONObject(i));
				services.add(c);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return services;
	}
}
