/*
 * Feeds GCM intents to GCMIntentService the way the system would and checks the results. A message
 * produces a notification whose intent reopens MainActivity with the message's type, id and url.
 * Update types first ask the server for their data. A registration intent logs the delivered id. A
 * local HTTP server stands in for the app's server in the update test, and Request.serverName is
 * restored in finally.
 */
package com.pelremex.mcdonalds;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import com.pelremex.mcdonalds.request.Request;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

	// hands a message to the service as the system does; waits for a notification of that type
	static Intent push(int type, int item, String url) throws Exception {
		// The message extra is JSON carrying text, type_id, item_id and url, built by string
		// concatenation, so a url containing quotes would break it.
		Intent msg = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message",
				"{\"message\":\"Hello\",\"type_id\":" + type + ",\"item_id\":" + item + ",\"url\":\"" + url + "\"}");
		// startCommand hands the intent to the service; the loop below polls because the
		// notification may be posted later.
		Robolectric.buildService(GCMIntentService.class, msg).create().startCommand(0, 1);
		NotificationManager nm = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
		// Polls up to 250 times with 20 ms sleeps, about five seconds, idling the main looper each
		// round.
		for (int k = 0; k < 250; k++) {
			shadowOf(Looper.getMainLooper()).idle();
			Notification n = shadowOf(nm).getNotification(0);
			if (n != null) {
				Intent open = shadowOf(n.contentIntent).getSavedIntent();
				// Notification id 0 is reused, so a notification left by an earlier push is passed
				// over until its type_id matches.
				if (open.getIntExtra("type_id", -1) == type) {
					assertEquals("Hello", n.tickerText.toString());
					assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
					assertEquals(item, open.getIntExtra("id", -1));
					return open;
				}
			}
			Thread.sleep(20);
		}
		throw new AssertionError("no notification of type " + type);
	}

	@Test
	public void messageNotifiesAndNotificationRunsItsAction() throws Exception {
		Intent open = push(0, 0, "http://server.example/promo");
		assertEquals("http://server.example/promo", open.getStringExtra("url"));

		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		// The intent reaches the already-resumed activity, and handling type 0 starts a VIEW
		// intent for its url.
		c.pause().newIntent(open).resume(); // as the system delivers it to a resumed singleTop activity
		shadowOf(Looper.getMainLooper()).idle();
		Intent view = shadowOf(c.get()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://server.example/promo", view.getDataString());
	}

	@Test
	public void updateMessagesRefreshTheirDataThenNotify() throws Exception {
		final List<String> asked = new ArrayList<>();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Records each requested path and answers every request with the same body.
		server.createContext("/", ex -> {
			asked.add(ex.getRequestURI().getPath());
			String u = "{\"updateItems\":{}}"; // one answer fits DataUpdater and MenuesUpdater
			// Timestamp 2 and one data item holding both newsID and restaurantID, so the same
			// reply parses as news and as restaurants; menues is empty and each update map is
			// empty.
			byte[] b = ("{\"timestamp\":2,\"data\":[{\"newsID\":9,\"restaurantID\":9}],\"menues\":[],\"categories\":"
					+ u + ",\"dishes\":" + u + ",\"pricesByCity\":" + u + "}").getBytes();
			ex.sendResponseHeaders(200, b.length);
			ex.getResponseBody().write(b);
			ex.close();
		});
		server.start();
		// Port 0 let the system pick a free port; the app is pointed at it here.
		Request.serverName = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		try {
			// Type 2 asks for news.json, type 3 for menues.json and type 4 for restaurant.json
			// before notifying.
			push(2, 12, "");
			assertTrue(asked.contains("/news.json"));
			push(3, 100, "");
			assertTrue(asked.contains("/menues.json"));
			push(4, 101, "");
			assertTrue(asked.contains("/restaurant.json"));
		} finally {
			Request.serverName = Request.oldServerName;
			server.stop(0);
		}
	}

	/**
	 * Returns true if any log entry under the tag has exactly this message.
	 */
	static boolean logged(String tag, String msg) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
			if (msg.equals(item.msg))
				return true;
		return false;
	}

	@Test
	public void registrationSendsTheDeliveredId() throws Exception {
		Intent reg = new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id",
				"delivered-id");
		Robolectric.buildService(GCMIntentService.class, reg).create().startCommand(0, 1);
		// Uses the same polling limit as push and stops as soon as the line has been logged.
		for (int k = 0; k < 250 && !logged("GCMIntentService", "Reg id: delivered-id"); k++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertTrue(logged("GCMIntentService", "Reg id: delivered-id"));
	}
}
