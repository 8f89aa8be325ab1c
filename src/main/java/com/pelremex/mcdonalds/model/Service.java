/*
 * Service entry parsed from JSON, where ids 1 and 2 are the only ones marked as having a form and
 * the only ones mapped to a form fragment. The assets image is picked by whether the id is odd or
 * even, and server and local images are built from the id and the screen width.
 */
package com.pelremex.mcdonalds.model;

import android.support.v4.app.Fragment;

import com.pelremex.mcdonalds.Statics;
import com.pelremex.mcdonalds.services.ServiceBirthday;
import com.pelremex.mcdonalds.services.ServiceOpenDoor;

import org.json.JSONException;
import org.json.JSONObject;

public class Service extends SimpleData {
	private final String TAG = Service.class.getSimpleName();
	
	private boolean form = false;

	@Override
	public void setValuesFromJSON(JSONObject object) throws JSONException {
		super.setValuesFromJSON(object);

		setId(object.getLong("serviceID"));
		setTitle(object.getString("title"));
		setDescription(object.getString("description"));

		// form is only ever set to true here; for other ids it keeps its current value, false by
		// default.
		if (getId() == 1 || getId() == 2) {
			form = true;
		}
		
		setImageURL(object.getString("ServiceImgUrl"));
	}

	public boolean hasForm() {
		return form;
	}

	public void setHasForm(boolean form) {
		this.form = form;
	}

	public String getListImageAssetsURL() {
		// Odd ids pick the birthday image and even ids the open doors image, so id 3 gives
		// birthday.png.
		return getId() % 2 == 1 ? "birthday.png?w=" + Statics.width + ";" : "open_doors.png?w=" + Statics.width + ";";
	}

	public String getFullImageAssetsURL() {
		return getId() % 2 == 1 ? "birthday.png?w=" + Statics.width + ";" : "open_doors.png?w=" + Statics.width + ";";
	}

	public String getListImageLocalURL() {
		return "/services_list_" + getId() + ".png";
	}

	public String getFullImageLocalURL() {
		return "/services_full_" + getId() + ".png";
	}

	public String getListImageURL() {
		return getImageURL() + "?w=" + Statics.width;
	}

	public String getFullImageURL() {
		return getImageURL() + "?w=" + Statics.width;
	}

	public Fragment getFormFragment() {
		// Returns null for every id except 1 and 2.
		if (getId() == 1) {
			return new ServiceBirthday();
		} else if (getId() == 2) {
			return new ServiceOpenDoor();
		}

		return null;
	}

}
