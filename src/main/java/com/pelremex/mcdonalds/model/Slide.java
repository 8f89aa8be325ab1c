/*
 * Slide parsed from JSON, with a type, an optional linked item id and link, and an image address
 * chosen to fit the screen. It overrides the base parser without calling it, so only the keys read
 * here are set.
 */
package com.pelremex.mcdonalds.model;

import com.pelremex.mcdonalds.Statics;

import org.json.JSONException;
import org.json.JSONObject;

public class Slide extends Data {

	private int typeId;
	private String url;
	private String imageUrl;
	private long itemId;
	
	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
	
	public void setImageUrl(String url) {
		this.imageUrl = url;
	}
	
	public String getImageURL() {
		return imageUrl + "?w=" + Statics.width;
	}

	public void setValuesFromJSON(JSONObject object) throws NumberFormatException, JSONException {
		setId(object.getLong("id"));
		setTypeId(object.getInt("type_id"));
		
		if (object.has("item_id")) {
			setItemId(object.getLong("item_id"));
		}
		
		if (object.has("url")) {
			setUrl(object.getString("url"));
		}
		
		// An image is chosen only when both variants are present; otherwise imageUrl keeps its
		// previous value.
		if (object.has("ImgUrl") && object.has("ImgUrl_xhdpi")) {
			String cutoutAndroid = object.getString("ImgUrl");
			String cutoutAndroidXhdpi = object.getString("ImgUrl_xhdpi");
			
			// Screen height minus 92 units scaled by density: width 720, height 1280 and density 2
			// give 1096 and a ratio of about 0.66, below 0.8, so the "ImgUrl_xhdpi" address is
			// used.
			int cropHeight = (int) (Statics.height - 92 * Statics.metrics.density);
			
			if (Statics.width / (double) cropHeight > 0.8) {
				setImageUrl(cutoutAndroid);
			} else {
				setImageUrl(cutoutAndroidXhdpi);
			}
			
		}
	}

	public int getTypeId() {
		return typeId;
	}

	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}

	public String getAssetsImageURL() {
		return "";
	}

	public String getLocalPathImage() {
		return "/slide_" + getId() + ".jpg";
	}

	public long getItemId() {
		return itemId;
	}

	public void setItemId(long itemId) {
		this.itemId = itemId;
	}
	
}
