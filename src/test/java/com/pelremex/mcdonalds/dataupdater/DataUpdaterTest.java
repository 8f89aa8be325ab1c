/*
 * Feeds server answers to DataUpdater for the news manager and to the URL manager. An answer whose
 * timestamp is newer than the one the updater was built with rebuilds the items from its data
 * array alone, drops entries marked isDeleted, saves the JSON to the manager's file and refreshes
 * an open news list. An equal timestamp or an unusable answer keeps the old JSON object and writes
 * no file. The update finishes through the main looper, so the tests idle it while they wait.
 */
package com.pelremex.mcdonalds.dataupdater;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import com.pelremex.mcdonalds.MainActivity;
import com.pelremex.mcdonalds.Statics;
import com.pelremex.mcdonalds.database.NewsManager;
import com.pelremex.mcdonalds.model.News;
import com.pelremex.mcdonalds.news.NewsFragment;
import com.pelremex.mcdonalds.request.Request;
import com.ralnotra.ua.R;

import java.io.File;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DataUpdaterTest {

	/**
	 * Polls up to 100 times at 20 ms, idling the main looper each round so that posted work runs;
	 * on timeout it returns quietly and the assertions that follow fail.
	 */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	static String news(int id, String title) {
		return "{\"newsID\":" + id + ",\"newsTitle\":\"" + title + "\",\"newsDate\":\"01.07.2024\","
				+ "\"description\":\"d\",\"newsType\":\"news\",\"ImgUrl\":\"u\"}";
	}

	@Test
	public void answerRebuildsDataSavesItAndRefreshesNews() throws Exception {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		a.changeFragment(new NewsFragment());
		NewsManager m = Statics.newsManager;
		// The delete entry for 2 comes after its update, so only item 1 survives, and none of the
		// 15 bundled items are kept.
		new DataUpdater(m, 0L).onResultRecieved("{\"timestamp\":2,\"data\":[" + news(1, "Changed") + ","
				+ news(2, "Gone") + ",{\"newsID\":2,\"isDeleted\":true}]}", null);
		waitFor(() -> m.getJson().optLong("timestamp") == 2);

		assertEquals(m.UPDATED, m.getUpdated());
		assertEquals(1, m.getAllItems().size());
		assertEquals("Changed", m.getItem(1).getTitle());
		// The saved file holds one JSON line, with data keyed by the id as text.
		JSONObject saved = new JSONObject(new Scanner(a.openFileInput(m.fileName)).nextLine());
		assertEquals(2, saved.getLong("timestamp"));
		assertTrue(saved.getJSONObject("data").has("1"));
		assertFalse(saved.getJSONObject("data").has("2"));
		ListView list = (ListView) a.findViewById(R.id.news_list).findViewById(android.R.id.list);
		assertEquals("Changed", ((News) list.getAdapter().getItem(0)).getTitle());
	}

	@Test
	public void equalTimestampAndBadAnswersChangeNothing() throws Exception {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		NewsManager m = Statics.newsManager;
		JSONObject before = m.getJson();
		new DataUpdater(m, 0L).onResultRecieved("{\"timestamp\":0,\"data\":[" + news(1, "Changed") + "]}", null);
		assertEquals(m.UPDATED, m.getUpdated()); // code 0
		// Null, text that is not JSON, and an answer without a data array.
		for (String bad : new String[] {null, "not json", "{\"timestamp\":3}"})
			new DataUpdater(m, 0L).onResultRecieved(bad, null);
		waitFor(() -> m.getUpdated() == m.OUTDATED); // the missing data array gives -1
		assertEquals(m.OUTDATED, m.getUpdated());
		assertSame(before, m.getJson());
		assertEquals(15, m.getAllItems().size());
		assertFalse(new File(a.getFilesDir(), m.fileName).exists());
	}

	@Test
	public void serverJsonSetsBaseUrl() {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		String url = "http://other.example/json/";
		// The base URL is stored both in the "main" preferences under "baseURL" and in
		// Request.serverName.
		Statics.urlManager.onResultRecieved("{\"baseUrl\":\"" + url + "\"}", null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(url, a.getSharedPreferences("main", 0).getString("baseURL", null));
		assertEquals(url, Request.serverName);
	}
}
