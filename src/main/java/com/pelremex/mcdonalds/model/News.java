/*
 * News item or special offer parsed from JSON, with its date kept both as text and as epoch
 * milliseconds. The type sets the list thumbnail size. Local image paths are built from the id,
 * while both assets paths are empty strings.
 */
package com.pelremex.mcdonalds.model;

import com.pelremex.mcdonalds.Statics;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class News extends SimpleData {

	private int type;

	private String date;
	
	public long dateTime;

	
	public static final int TYPE_NEWS = 0;
	public static final int TYPE_SPECIALS = 1;
	
	@Override
	public void setValuesFromJSON(JSONObject object) throws JSONException {
		super.setValuesFromJSON(object);

		setId(object.getLong("newsID"));
		setTitle(object.getString("newsTitle"));
		
		if (object.has("newsDate")) {
			setDate(object.getString("newsDate"));
			
			// Dates are read in day.month.year form; if parsing fails, dateTime keeps its previous
			// value, which is 0 on a fresh object.
			SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
			try {
				dateTime = sdf.parse(getDate()).getTime();
			} catch (ParseException e) {
			}
		}
		
		setDescription(object.getString("description"));
		
		// Any newsType other than exactly "news" is treated as a special.
		if (object.getString("newsType").equals("news")) {
			setType(TYPE_NEWS);
		} else {
			setType(TYPE_SPECIALS);
		}
		
		setImageURL(object.getString("ImgUrl"));
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	@Override
	public String getListImageAssetsURL() {
		return "";
	}

	@Override
	public String getFullImageAssetsURL() {
		return "";
	}

	@Override
	public String getListImageLocalURL() {
		return "/news_list_" + getId() + ".png";
	}

	@Override
	public String getFullImageLocalURL() {
		return "/news_full_" + getId() + ".png";
	}

	@Override
	public String getListImageURL() {
		if (type == TYPE_NEWS) {
			// News thumbnails are square, 150 by 150 scaled by density; specials use 270 by 200,
			// so density 2 gives w=540&h=400.
			return getImageURL() + "?w=" + (int) (150 * Statics.metrics.density) + "&h=" + (int) (150 * Statics.metrics.density);
		} else {
			// special
			return getImageURL() + "?w=" + (int) (270 * Statics.metrics.density) + "&h=" + (int) (200 * Statics.metrics.density);
		}
	}

	@Override
	public String getFullImageURL() {
		return getImageURL() + "?w=" + Statics.width;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

}
