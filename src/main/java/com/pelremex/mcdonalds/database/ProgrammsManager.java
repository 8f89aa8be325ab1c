/*
 * Maps each entry of the "data" object in scripts.json to a Programm through BaseDataManager, with
 * server refresh on and id "scriptID".
 */
package com.pelremex.mcdonalds.database;

import android.content.Context;

import com.pelremex.mcdonalds.model.Programm;

import org.json.JSONException;
import org.json.JSONObject;

public class ProgrammsManager extends BaseDataManager<Programm> {

	public ProgrammsManager(Context context) {
		super("scripts.json", context, true, "scriptID");
	}

	@Override
	public Programm generateFromJson(JSONObject json) throws JSONException {
		Programm programm = new Programm();
		programm.setValuesFromJSON(json);
		return programm;
	}
}
