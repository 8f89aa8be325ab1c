/*
 * Fills a select view with the chosen programme and opens ProgrammsFragment on click. It hands
 * that fragment this listener and its own list, so the returned position indexes the same
 * programmes.
 */
package com.pelremex.mcdonalds.services;

import com.pelremex.mcdonalds.MainActivity;
import com.pelremex.mcdonalds.Statics;
import com.pelremex.mcdonalds.model.Programm;
import com.pelremex.mcdonalds.widget.MySelectView;

import java.util.ArrayList;

public class ProgrammsListener implements SelectBoxClickListener {
	
	int selected = -1;
	MySelectView view;
	/**
	 * Loaded once when the listener is created and never refreshed here.
	 */
	ArrayList<Programm> programms = Statics.programmsManager.getAllItems();
	
	@Override
	public void setView(MySelectView view) {		
		this.view = view;
		// -1 or an index past the end shows the placeholder text with id -1.
		if (selected != -1 && programms.size() > selected)
			view.setValues(programms.get(selected).getTitle(), null, programms.get(selected).getId());
		else
			view.setValues("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd", null, -1L);
	}

	@Override
	public void click() {

		((MainActivity)view.getContext()).changeFragment(new ProgrammsFragment(programms, this));
	}

	@Override
	public void recieveResult(int item) {
		selected = item;
		view.setValues(programms.get(selected).getTitle(), null, programms.get(selected).getId());
	}

}
