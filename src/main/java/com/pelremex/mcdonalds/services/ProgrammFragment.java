/*
 * Shows one programme's title and HTML description; its button reports the programme's index to
 * the listener and then leaves. Order matters: data and layoutResource must be set by a
 * constructor or setData before onCreateView and onStart read them.
 */
package com.pelremex.mcdonalds.services;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ralnotra.ua.R;
import com.pelremex.mcdonalds.MainActivity;
import com.pelremex.mcdonalds.model.Programm;

public class ProgrammFragment extends Fragment implements View.OnClickListener{

	Programm data;
	SelectBoxClickListener listener; 
	int index;
	public ProgrammFragment()
	{
		
	}
	
	public  ProgrammFragment(Programm programm, SelectBoxClickListener listener, int index)
	{
		this(programm, R.layout.single_service);
		this.listener = listener;
		this.index = index;
	}
	
	private ProgrammFragment(Programm programm, int layout)
	{
		data = programm;
		layoutResource = layout;		
	}
	
	/**
	 * Layout inflated in onCreateView; the public three-argument constructor always uses
	 * single_service.
	 */
	int layoutResource;
	
    /**
     * Replaces the programme shown; it only reaches the screen if called before onCreateView.
     */
    public void setData(Programm data) {
        this.data = data;
    }

    @Override
    public void onStart() {
        ((MainActivity) getActivity()).setMainTitle(data.getTitle());
        ((MainActivity) getActivity()).setActive(4);
        super.onStart();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(layoutResource, null);
		v.findViewById(R.id.image).setVisibility(View.GONE);
		// Without data, the layout is shown with no text and the button gets no click handler.
		if (data != null) {
            ((TextView) v.findViewById(R.id.title)).setText(data.getTitle());
            ((TextView) v.findViewById(R.id.description)).setText(Html.fromHtml(data.getDescription()));
            ((Button) v.findViewById(R.id.fill_form)).setOnClickListener(this);
            ((Button) v.findViewById(R.id.fill_form)).setText("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
        }
		return v;
	}
   
	@Override
	public void onClick(View v) {
		// The index is the row position from the programme list, which the listener uses to look
		// up its own list.
		listener.recieveResult(index);
		// Go back past both this detail screen and the programme list
		((MainActivity) getActivity()).getSupportFragmentManager().popBackStack();
		((MainActivity) getActivity()).getSupportFragmentManager().popBackStack();
	}

    @Override
    public void onStop() {
        super.onStop();
    }
}
