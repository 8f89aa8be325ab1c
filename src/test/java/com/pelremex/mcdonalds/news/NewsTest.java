/*
 * Checks the news screen and NewsManager.getAll on the bundled data of 12 news and 3 specials. The
 * news tab shows a first page of 10, newest first, and grows when a row near the end of the page
 * is drawn. The toggle switches which list is visible, and tapping a special opens
 * SingleNewsFragment with its title. getAll keeps one type and orders news by dateTime, newest
 * first.
 */
package com.pelremex.mcdonalds.news;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.pelremex.mcdonalds.MainActivity;
import com.pelremex.mcdonalds.Statics;
import com.pelremex.mcdonalds.model.News;
import com.ralnotra.ua.R;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NewsTest {

	@Test
	public void tabsNewestFirstPagedAndTapOpensItem() {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		a.changeFragment(new NewsFragment());
		shadowOf(Looper.getMainLooper()).idle();
		ListView news = (ListView) a.findViewById(R.id.news_list).findViewById(android.R.id.list);
		ListView specials = (ListView) a.findViewById(R.id.specials_list).findViewById(android.R.id.list);
		assertEquals(10, news.getAdapter().getCount());
		// Item 12 is the newest.
		assertEquals(12, ((News) news.getAdapter().getItem(0)).getId());
		news.getAdapter().getView(5, null, news); // scrolled near the end of the page
		// The next page brings the last 2 items.
		assertEquals(12, news.getAdapter().getCount());
		assertEquals(3, specials.getAdapter().getCount());

		((ViewGroup) a.findViewById(R.id.toggle_view)).getChildAt(1).performClick();
		// Child 1 of the toggle switches to the specials list and hides the news list.
		assertEquals(View.VISIBLE, a.findViewById(R.id.specials_list).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.news_list).getVisibility());

		specials.performItemClick(null, 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.content) instanceof SingleNewsFragment);
		// The detail shows the tapped special's title.
		assertEquals(((News) specials.getAdapter().getItem(0)).getTitle(),
				((TextView) a.findViewById(R.id.title)).getText().toString());
	}

	@Test
	public void getAllKeepsOneTypeAndSortsNewsNewestFirst() {
		Robolectric.buildActivity(MainActivity.class).setup();
		ArrayList<News> news = Statics.newsManager.getAll(News.TYPE_NEWS);
		ArrayList<News> specials = Statics.newsManager.getAll(News.TYPE_SPECIALS);
		assertEquals(12, news.size());
		assertEquals(3, specials.size());
		for (int i = 0; i < news.size(); i++) {
			assertEquals(News.TYPE_NEWS, news.get(i).getType());
			// The strict comparison also means that no two news share a dateTime.
			if (i > 0) assertTrue(news.get(i - 1).dateTime > news.get(i).dateTime);
		}
		for (News s : specials) assertEquals(News.TYPE_SPECIALS, s.getType());
	}
}
