/*
 * Binds dish composition entries to list rows, each showing the item's title and icon. Items with
 * the indicator flag get a gray background and a visible indicator image. Rows are recycled
 * through a ViewHolder kept in the view's tag, so inflation and view lookups happen only for new
 * rows.
 */
package com.pelremex.mcdonalds.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnotra.ua.R;
import com.pelremex.mcdonalds.model.DishConsistItem;

import java.util.ArrayList;

public class DishConsistAdapter extends BaseAdapter {

	/**
	 * Stored by reference, so later changes the caller makes to this list change what getCount and
	 * getView report.
	 */
	private ArrayList<DishConsistItem> mData;
	Context dishContext;
	private LayoutInflater mInflater;
	
	public DishConsistAdapter(ArrayList<DishConsistItem> items, Context context ) {
		mData = items;
		dishContext = context;
		mInflater = (LayoutInflater) dishContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		return mData.size();
	}
	
	/**
	 * Casts getItem's result; an out-of-range position throws from the ArrayList.
	 */
	DishConsistItem getDishConsistItem(int position) {
		return (DishConsistItem) getItem(position);
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DishConsistItem item = getDishConsistItem(position);
		ViewHolder holder;
		// A null convertView means no recycled row is available, so a new one is inflated and its
		// child views are cached in a holder stored as its tag; a recycled row reuses that holder.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.dish_consist_list_item, null);
			holder.title = (TextView) convertView.findViewById(R.id.dish_consist_item_text);
			holder.indicator = (ImageView) convertView.findViewById(R.id.dish_consist_item_indicator);
			holder.logo = (ImageView) convertView.findViewById(R.id.dish_consist_item_logo);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.title.setText(item.title);
		// The icon value is used as a drawable resource id and set as the background, not as the
		// image source.
		holder.logo.setBackgroundResource(item.icon);
		// Rows with the indicator flag get a gray background and a shown indicator; other rows get
		// a white one and a hidden indicator.
		if (item.indicator) {
			// Both branches set the background and the indicator visibility, so a recycled row
			// never keeps the previous row's look.
			convertView.setBackgroundColor(convertView.getResources().getColor(R.color.lite_gray));
			holder.indicator.setVisibility(View.VISIBLE);
		} else {
			convertView.setBackgroundColor(convertView.getResources().getColor(R.color.white_text));
			holder.indicator.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}
	
	/**
	 * Caches one row's child views; being static it holds no reference to the adapter.
	 */
	public static class ViewHolder {
		public TextView title;
		public ImageView indicator;
		public ImageView logo;
	}
}
