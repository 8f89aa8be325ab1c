/*
 * Receives push messages, registers the device for them and posts the registration id to a push
 * server. Each message carries JSON whose type_id picks the path: values above 1 make onMessage
 * reload one content table through a DataManager subclass, while lower values become a status-bar
 * notification that opens MainActivity with the type, item id and url as extras. registerGCM and
 * onRegistered share the static regId, and whichever holds a non-empty id starts a background
 * thread to upload it. The instance fields keep the last parsed message so later calls can reuse
 * it.
 */
package com.pelremex.mcdonalds;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;
import com.ralnotra.ua.R;
import com.pelremex.mcdonalds.database.ContactsManager;
import com.pelremex.mcdonalds.database.DataManager;
import com.pelremex.mcdonalds.database.MenuesManager;
import com.pelremex.mcdonalds.database.NewsManager;

import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

import org.json.JSONObject;

public class GCMIntentService extends GCMBaseIntentService {
	private static final String SENDER_ID = "YOUR_GCM_SENDER_ID";
	private static final String TAG = "GCMIntentService";
	/**
	 * Shared by registerGCM, onRegistered and sendRegistrationToServer; it must be set before the
	 * upload thread starts, because that thread reads it here rather than taking it as an
	 * argument.
	 */
	private static String regId = "";
	/**
	 * Last parsed type_id and item_id; recieveData reads these fields instead of arguments, so
	 * each new message overwrites what it will show.
	 */
	int type, id;
	String message;
	String url;

	public GCMIntentService() {
		super(SENDER_ID);
	}

	/**
	 * Uses the app name as the title and the message as both ticker and body. The id passed to
	 * notify is always 0, so each call replaces the previous notification instead of adding
	 * another.
	 */
	private static void generateNotification(Context context,
			 String message, int type_id, int item_id, String url) {
		long when = System.currentTimeMillis();
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		Notification notification = new Notification(R.drawable.icon,
				message, when);
		String title = context.getString(R.string.app_name);
		Intent notificationIntent = new Intent(context, MainActivity.class);

		Log.i("notification",type_id+" "+item_id+" "+url);
		// set intent so it does not start a new activity

		if (type_id >= 0) {
			notificationIntent.putExtra("type_id", type_id);
			notificationIntent.putExtra("id", item_id);
			notificationIntent.putExtra("url", url);
		}
		// CLEAR_TOP with SINGLE_TOP reuses a running MainActivity, which then gets these extras
		// through onNewIntent rather than onCreate.
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// FLAG_UPDATE_CURRENT with request code 0 rewrites the extras of an existing pending
		// intent, so the tap always carries this call's values.
		PendingIntent intent = PendingIntent.getActivity(context, 0,
				notificationIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		notification.setLatestEventInfo(context, title, message, intent);
		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		notificationManager.notify(0, notification);

	}

	@Override
	protected void onError(Context context, String errorId) {
		Log.d("GCM", "ERROR" + errorId);
	}

	@Override
	protected boolean onRecoverableError(Context context, String errorId) {
		Log.i(TAG, "Received recoverable error: " + errorId);
		return super.onRecoverableError(context, errorId);
	}

	/**
	 * The payload is a JSON string under the "message" extra. All four keys are required, because
	 * getString and getInt throw on a missing key, and the catch then drops the message without
	 * notifying.
	 */
	@Override
	protected void onMessage(Context context, Intent intent) {
		Log.d("GCM", "RECIEVED A MESSAGE");

		try {
			JSONObject jsonMessage = new JSONObject(
					intent.getStringExtra("message"));
			message = jsonMessage.getString("message");
			type = jsonMessage.getInt("type_id");
			id = jsonMessage.getInt("item_id");
			url = jsonMessage.getString("url");
			// Example: type_id 3 only reloads the menus here; type_id 1 with a url notifies at
			// once.
			if (type > 1)
				updateItems(type);
			else
				generateNotification(context, message, type, id, url);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Maps 2 to news, 3 to menus and 4 to contacts; any other value returns before loading. A
	 * notification is posted here only if loadData throws, and it uses type -1 so that it opens
	 * MainActivity without navigation.
	 */
	private void updateItems(int type) {
		DataManager manager = null;
		if (type == 2)
			manager = new NewsManager(this);
		else if (type == 3)
			manager = new MenuesManager(this);
		else if (type == 4)
			manager = new ContactsManager(this);
		else
			return;
		try {
			manager.loadData(this);
		} catch (Exception e) {
			generateNotification(this, message, -1, 0,"");
		}

	}

	/**
	 * Posts a notification from the fields stored by the last onMessage, so its target matches
	 * that message's type, id and url.
	 */
	public void recieveData() {
		Log.i("push", "data updated");
		generateNotification(this, message, type, id, url);
	}

	public static void registerGCM(final Context activity) {
		GCMRegistrar.checkDevice(activity);
		GCMRegistrar.checkManifest(activity);
		GCMRegistrar.isRegistered(activity);
		regId = GCMRegistrar.getRegistrationId(activity);
		// An empty id means the device is not registered yet. register runs asynchronously, so the
		// second read can still come back empty.
		if (regId.equals("")) {
			GCMRegistrar.register(activity, SENDER_ID);
			regId = GCMRegistrar.getRegistrationId(activity);
		}
		if (regId.equals(""))
			return; // onRegistered sends the id once it is delivered
		// The POST runs on its own thread because network I/O is not allowed on the main thread.
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				GCMIntentService.sendRegistrationToServer(activity);

			}
		});
		thread.start();

	}

	/**
	 * Sends PT_DEVICETYPE=android and the URL-encoded regId as a form body. The fixed streaming
	 * length matches the byte count because URL-encoded text is ASCII. The device is marked as
	 * registered on the server only after the whole response has been read, so any exception
	 * leaves that flag unset.
	 */
	private static void sendRegistrationToServer(Context activity) {
		try {
			String result = "";

			Log.v(TAG, "Reg id: " + regId);
			URL url = new URL(
					"http://push.example/push/register.php");
			String parameters = "PT_DEVICETYPE="
					+ URLEncoder.encode("android", "UTF-8") + "&PT_REGID="
					+ URLEncoder.encode(regId, "UTF-8");
			HttpURLConnection uc = (HttpURLConnection) url.openConnection();
			uc.setDoOutput(true);
			uc.setRequestMethod("POST");
			uc.setFixedLengthStreamingMode(parameters.getBytes().length);
			uc.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");
			PrintWriter out = new PrintWriter(uc.getOutputStream());
			out.print(parameters);
			out.close();
			Scanner inStream = new Scanner(uc.getInputStream());
			while (inStream.hasNextLine()) {
				result += inStream.nextLine();
			}
			inStream.close();
			GCMRegistrar.setRegisteredOnServer(activity, true);
		} catch (Exception e) {
		}
	}

	/**
	 * Stores the delivered id in regId first, because the upload thread started next reads it from
	 * there.
	 */
	@Override
	protected void onRegistered(final Context context, String registrationId) {
		Log.i("register", "GCM ");
		regId = registrationId;
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				GCMIntentService.sendRegistrationToServer(context);

			}
		});
		thread.start();
	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
		Log.i("register", "GCM ");
	}
}
