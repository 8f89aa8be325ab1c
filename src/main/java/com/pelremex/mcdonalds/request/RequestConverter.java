/*
 * Turns JSON text into plain Java collections: objects become HashMaps and arrays become
 * ArrayLists, recursively. The String entry points return null when the input is null or does not
 * parse.
 */
package com.pelremex.mcdonalds.request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestConverter {
	public static HashMap<String, Object> toHashMap(String result) {
		JSONObject json = transformToJson(result);
		return json == null ? null : toHashMap(json);
	}
	
	/**
	 * Each key is tried as a string, then as an object, then as an array, and a later success
	 * overwrites an earlier one, so nested objects and arrays end up as a map or list rather than
	 * text.
	 */
	public static HashMap toHashMap(JSONObject json) {
		HashMap<String, Object> result = new HashMap<String, Object>();
		Iterator<String> iter = json.keys();
		while(iter.hasNext()) {
			String key = iter.next();
			try {
				result.put(key, json.getString(key));
			} catch(JSONException e) {}
			try {
				result.put(key, toHashMap(json.getJSONObject(key)));
		    } catch(JSONException e) {}
			try {
				result.put(key, toArrayList(json.getJSONArray(key)));
		    } catch(JSONException e) {}
		}
		
		return result;
	}
	
	public static ArrayList<Object> toArrayList(String result) {
		JSONArray json = transformToJsonArray(result);
		return json == null ? null : toArrayList(json);
	}
	
	/**
	 * Each element is first added as a string, and the last slot is then replaced when the element
	 * reads as an object or array; the outer catch absorbs the final array attempt failing for
	 * non-array elements.
	 */
	public static ArrayList toArrayList(JSONArray json) {
		ArrayList<Object> result = new ArrayList<Object>();
		int length = json.length();
		for(int i=0; i<length; i++) {
			try {
				try {
					result.add(json.getString(i));
				}catch(JSONException e) {}
				try {
					result.set(result.size() - 1, toHashMap(json.getJSONObject(i)));
			    }catch(JSONException e) {}
				result.set(result.size() - 1, toArrayList(json.getJSONArray(i)));
			} catch (JSONException e) {
				
			}
	    }
		
		return result;
	}
	
	/**
	 * A parse error is printed and yields null, the same as null input.
	 */
	public static JSONObject transformToJson(String result) {
		JSONObject json = null;
		if(result != null) {
			try {
				json = new JSONObject(result);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return json;
	}
	
	public static JSONArray transformToJsonArray(String result) {
		JSONArray json = null;
		if(result != null) {
			try {
				json = new JSONArray(result);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return json;
	}
}
