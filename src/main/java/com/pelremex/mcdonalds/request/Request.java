/*
 * One server call: a method name appended to a base URL, sorted parameters, and a listener that
 * receives the result. getRequest builds the URL text, and it adds parameters only when isPost is
 * true; they are joined unencoded as a query string. RequestManager queues these and RequestMaker
 * fetches getRequestURL.
 */
package com.pelremex.mcdonalds.request;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeMap;

public class Request {
	private String method;
	
	public boolean isPost = false;
	/**
	 * Constructors copy the static base into myServerName, so changing serverName later affects
	 * only requests created afterwards.
	 */
	public static String oldServerName = "http://server.example/json/";
	public static String serverName = "http://server.example/json/";
	public String myServerName;
	
	public HashMap<String, Integer> extra = new HashMap<String, Integer>(); 
	
	/**
	 * A TreeMap keeps keys sorted, which fixes the parameter order in the URL.
	 */
	private TreeMap<String, String> params;
	
	private RequestListener listener;
	
	public Request(String method) {
		super();
		this.method = method;
		params = new TreeMap<String, String>();
		myServerName = serverName.trim();
	}
	
	/**
	 * The given server name is used as is, without trimming.
	 */
	public Request(String method, String serverName) {
		super();
		this.method = method;
		params = new TreeMap<String, String>();
		this.myServerName = serverName;
	}
	
	public Request(String method, boolean isPost) {
		super();
		this.isPost = isPost;
		this.method = method;
		params = new TreeMap<String, String>();
		myServerName = serverName.trim();
	}
	
	public String getRequest() {
		Iterator<String> iter = params.keySet().iterator();
		String request = myServerName + method;
		// Example: base ".../json/", method "news", params {b=2, a=1} gives
		// ".../json/news?a=1&b=2"; with no params the substring strips the lone "?".
		if(isPost) {
			request +="?";
			while(iter.hasNext()) {
				String key = iter.next();
				request += key + "=" + params.get(key) + "&";
			}
			request = request.substring(0, request.length()-1);
		}
		return request;
	}
	
	public void addParameter(String key, String value) {
		// A key added twice keeps only its latest value.
		if(params.containsKey(key)) {
			params.remove(key);
		}
		
		params.put(key, value);
	}
	
	public String getParameter(String key) {
		return params.get(key);
	}

	public RequestListener getListener() {
		return listener;
	}
	public void setListener(RequestListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Returns null when the built text is not a valid URL.
	 */
	public URL getRequestURL() {
		URL url = null;
		try {
			url = new URL(getRequest());
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		return url;
	}
	
	
}
