/*
 * Provides news entries from news.json, refreshed from the server. getAll reduces a freshly built
 * list to one type and sorts TYPE_NEWS newest first. getItem looks an entry up by id in a newly
 * built list.
 */
package com.pelremex.mcdonalds.database;

import android.content.Context;

import com.pelremex.mcdonalds.model.News;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsManager extends BaseDataManager<News> {

	public NewsManager(Context context) {
		super("news.json", context, true, "newsID");
	}

	@Override
	public News generateFromJson(JSONObject json) throws JSONException {
		News news = new News();
		news.setValuesFromJSON(json);
		return news;
	}

	/**
	 * Removes items of other types from a fresh list. The i-- keeps the index on the element that
	 * shifted into place. Only TYPE_NEWS is sorted.
	 */
	public ArrayList<News> getAll(int type) {
		ArrayList<News> news = getAllItems();
		for (int i = 0; i < news.size(); i++) {
			if (news.get(i).getType() != type) {
				news.remove(i);
				i--;
			}
		}
		if (type == News.TYPE_NEWS) {
			Collections.sort(news, new CustomComparator());
		}
		return news;
	}

	/**
	 * Builds the list anew on each call, so the returned object is not shared with earlier
	 * results. Returns null when no id matches.
	 */
	public News getItem(long id) {
		ArrayList<News> news = getAllItems();

		News n = null;
		for (News ne : news) {
			if (ne.getId() == id) {
				n = ne;
				break;
			}
		}
		return n;

	}

	public class CustomComparator implements Comparator<News> {

		@Override
		public int compare(News o1, News o2) {
			// The arguments are swapped to give descending dateTime; for example, dateTimes 5 and
			// 9 sort as 9, 5.
			return Double.compare(o2.dateTime, o1.dateTime);
		}
	}

}
