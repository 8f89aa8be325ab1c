package com.pelremex.mcdonalds.request;

/**
 * Receives a request's response text, null when fetching failed, on RequestManager's worker
 * thread.
 */
public interface RequestListener {
	public void onResultRecieved(String result, Request request);
}
