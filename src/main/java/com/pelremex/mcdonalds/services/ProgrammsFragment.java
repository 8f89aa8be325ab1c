/*
 * Lists programme titles from the list it was given and, on a tap, opens a ProgrammFragment for
 * that programme with the same listener and the row's position. onAttach keeps the hosting
 * MainActivity for the adapter's inflater, and onCreateView finds the ListView. onStart runs after
 * both: it sets the title, passes 4 to setActive, and attaches a new adapter and click handler.
 */
package com.pelremex.mcdonalds.services;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralnotra.ua.R;
import com.pelremex.mcdonalds.MainActivity;
import com.pelremex.mcdonalds.model.Programm;

import java.util.ArrayList;

public class ProgrammsFragment extends ListFragment {

	/**
	 * Set in onAttach; getView depends on it, so rows can only be built once the fragment is
	 * attached.
	 */
	MainActivity activity;
	ArrayList<Programm> programms;
	ListView list;
	/**
	 * Typed as the interface although the constructor takes a ProgrammsListener; it is only passed
	 * on to ProgrammFragment.
	 */
	SelectBoxClickListener listener;
	
	public ProgrammsFragment(ArrayList<Programm> programms, ProgrammsListener listener)
	{
		this.programms = programms;
		this.listener = listener;
	}
	
	public void onAttach(Activity activity) {
	    super.onAttach(activity);
	    this.activity = (MainActivity)activity;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		((MainActivity)getActivity()).setMainTitle("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd");
		((MainActivity)getActivity()).setActive(4);
		list.setAdapter(new ProgrammsAdapter());
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				((MainActivity)getActivity()).changeFragment(new ProgrammFragment(programms.get(position), listener, position));
			}
		});
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LinearLayout v = (LinearLayout) inflater.inflate(R.layout.news_list, null);
		list = ((ListView) v.findViewById(android.R.id.list));
		return v;
	}
	
	private class ProgrammsAdapter extends BaseAdapter
	{

		@Override
		public int getCount() {
			return programms.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			// Recycled rows are reused as they are, and only the name text is rewritten.
			if (view == null)
				view = activity.getLayoutInflater().inflate(R.layout.programms_list_item, null);
			((TextView)view.findViewById(R.id.list_item_name)).setText(programms.get(position).getTitle());
			return view;
		}
		
	}
}
