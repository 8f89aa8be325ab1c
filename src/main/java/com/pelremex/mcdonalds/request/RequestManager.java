/*
 * Runs queued Requests one at a time, each on a new background thread. addToQueue appends and
 * starts a worker only if none is running. The worker handles the queue's head, passes the result
 * to the request's listener on that thread, then removes the head, marks the manager free and
 * starts the next one.
 */
package com.pelremex.mcdonalds.request;

import java.util.concurrent.LinkedBlockingQueue;

public class RequestManager {
	private static RequestManager manager = new RequestManager();
	
	private LinkedBlockingQueue<Request> requests = new LinkedBlockingQueue<Request>();
	
	private Thread thread;
	private volatile boolean requestStateFree = true;
	
	private RequestManager() {
		
	}
	
	public static void addToQueue(Request request) {
		RequestManager manager = getRequestManager();
		manager.requests.add(request);
		manager.makeRequestIfPossible();
	}
	
	/**
	 * synchronized so that two callers cannot both see the free state and start two workers.
	 */
	private synchronized void makeRequestIfPossible() {
		if(requestStateFree) {
			if(requests.size() > 0) {
				requestStateFree = false;
				thread = new Thread(new RequestRunnable());
				thread.start();
			}
		}
	}
	
	private static RequestManager getRequestManager() {
		if(manager == null) {
			manager = new RequestManager();
		}
		return manager;
	}
	
	private class RequestRunnable implements Runnable {

		@Override
		public void run() {
			// peek leaves the request in the queue while it runs, so the queue is never empty
			// mid-request; it is removed in the finally block.
			Request request = requests.peek();
			try {
				String result = RequestMaker.makeRequestForResult(request);
				
				RequestListener listener = request.getListener();
				if(listener != null) {
					listener.onResultRecieved(result, request);
				}
			} finally {
				requests.remove();
				requestStateFree = true;
				makeRequestIfPossible();
			}
		}
		
	}
}
