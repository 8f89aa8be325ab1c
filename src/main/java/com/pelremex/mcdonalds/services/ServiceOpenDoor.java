/*
 * Shows a sign-up form that collects a name, phone, e-mail, restaurant address and guest count,
 * and posts them as name/value pairs. onCreateView inflates the layout and sets up the address
 * selector, the guest seek bar and two notices built from HTML string resources. onClick checks
 * the text fields and address, then makeRequest sends the form on a new thread. Replies from that
 * thread and from onResultRecieved both reach the reciever handler, which shows a success toast
 * for "ok" and a failure toast otherwise. Only the scroll position is kept across stop and start.
 */
package com.pelremex.mcdonalds.services;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnotra.ua.R;
import com.pelremex.mcdonalds.MainActivity;
import com.pelremex.mcdonalds.Statics;
import com.pelremex.mcdonalds.model.Contact;
import com.pelremex.mcdonalds.request.Request;
import com.pelremex.mcdonalds.request.RequestListener;
import com.pelremex.mcdonalds.request.RequestMaker;
import com.pelremex.mcdonalds.widget.MySeekBar;
import com.pelremex.mcdonalds.widget.MySelectView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class ServiceOpenDoor extends Fragment implements View.OnClickListener, RequestListener{
	MySeekBar seek;
	View layout;
	/**
	 * Scroll offset saved in onStop and applied again after the next layout in onStart.
	 */
	int scroll = 0;
	// Kept from onAttach: the post's answer may arrive after the form was left.
	Activity activity;
	/**
	 * Bound to the looper of the thread that constructs the fragment; the worker thread in
	 * makeRequest hands the reply here so the toast is shown on that thread.
	 */
	Handler reciever = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// A null reply becomes a fixed text that is not "ok", so the equals call below cannot
			// throw and the failure toast shows.
			if (msg.obj == null)
				msg.obj = "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd";
			if (msg.obj.equals("ok")) {
				Toast.makeText(activity, "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(activity, "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd", Toast.LENGTH_SHORT).show();				
			}
			super.handleMessage(msg);
		}
	};
	
	MySelectView view;
	ArrayList<Contact> contacts;
	
	ContactsListener listener = new ContactsListener(ContactsListener.OPENDOOR_KEY_ID, true);
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}
	@Override
	public void onStart() {
		// The listener removes itself after the first layout, so the saved scroll is applied once,
		// when the content height is known, and later layouts leave the user's scrolling alone.
		layout.getViewTreeObserver().addOnGlobalLayoutListener(
            new ViewTreeObserver.OnGlobalLayoutListener() {
                public void onGlobalLayout() {
                	layout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                	layout.scrollTo(0, scroll);
                }
            });
		super.onStart();
	}
	@Override
	public void onStop() {
		// Only the scroll is saved; the guest count is not, so onCreateView sets it back to 3 each
		// time the view is rebuilt.
		scroll = layout.getScrollY();
		super.onStop();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		layout = inflater.inflate(R.layout.services_open_doors_form, null);
		
		final InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the soft keyboard on any touch; returning false lets the view handle the touch as
		// usual.
		layout.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (getActivity().getCurrentFocus() != null)
					imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),0);
				return false;
			}
		});
		
		((MainActivity)getActivity()).setMainTitle("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
		((MainActivity)getActivity()).setActive(4);
		
		
		
		contacts = Statics.contactsManager.getAllItems();
		view = (MySelectView) layout.findViewById(R.id.form_address);
		view.setOnClickListener(listener);

		// The guest count ranges over 3..15 and starts at 3.
		seek = (MySeekBar) layout.findViewById(R.id.form_people_count_seek_bar);
		seek.setMax(15);
		seek.setMin(3);
		seek.setValue(3);
		

		((TextView)layout.findViewById(R.id.form_attention_1)).setText(
				Html.fromHtml((String) getResources().getText(R.string.services_form_attention_1)));
		((TextView)layout.findViewById(R.id.form_attention_2)).setText(
				Html.fromHtml((String) getResources().getText(R.string.services_form_attention_2)));

		layout.findViewById(R.id.fill_form).setOnClickListener(this);
		return layout;
	}
	/**
	 * Stops at the first failed check, each with its own toast: a name of at least 2 characters, a
	 * phone of at least 3, an e-mail fully matching the pattern, then a chosen address, with
	 * valueID -1 meaning none; makeRequest runs only when all of them pass.
	 */
	public void onClick(View v) {
		String name = ((EditText) layout.findViewById(R.id.form_name)).getEditableText().toString();
		String phone = ((EditText) layout.findViewById(R.id.form_phone)).getEditableText().toString();
		String mail = ((EditText) layout.findViewById(R.id.form_mail)).getEditableText().toString();
		
		if (name.length() < 2) {
			Toast.makeText(getActivity(),
					"\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd'\ufffd",
					Toast.LENGTH_SHORT).show();
		} else {
			final Pattern EMAIL_ADDRESS_PATTERN  = 
			          Pattern.compile(
			                  "[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}" +
			                  "\\@" +
			                  "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}" +
			                  "(" +
			                  "\\." +
			                  "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25}" +
			                  ")+"
			          );
			if (phone.length() < 3) {
				Toast.makeText(getActivity(),
						"\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd",
						Toast.LENGTH_SHORT).show();
			} else if (!EMAIL_ADDRESS_PATTERN.matcher(mail).matches()) {
				Toast.makeText(getActivity(),
						"\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd E-mail",
						Toast.LENGTH_SHORT).show();
			} else if (view.valueID == -1) {
				Toast.makeText(getActivity(), "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd",
						Toast.LENGTH_SHORT).show();
			} else
				makeRequest();
		}
	}
	private void makeRequest() {
		
		String name = ((EditText) layout.findViewById(R.id.form_name))
				.getEditableText().toString();
		String phone = ((EditText) layout.findViewById(R.id.form_phone))
				.getEditableText().toString();
		String mail = ((EditText) layout.findViewById(R.id.form_mail))
				.getEditableText().toString();
		
		// The count comes from the seek bar, so the value sent is whatever the user last set, or 3
		// if the bar was not touched.
		int people_count = ((MySeekBar)layout.findViewById(R.id.form_people_count_seek_bar)).getValue();
		
		
		
		// Six string pairs are sent, with no date, time, age or toggle values, unlike the birthday
		// form.
		final Map<String, String> params = new HashMap<String, String> (3);
		
		params.put("name", name);
		params.put("form_name", "\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
		params.put("phone", phone);
		params.put("email", mail);
		params.put("restaurant_name", view.value);
		params.put("quantity", "" + people_count);
		
		
		// The post runs on a new thread because network calls are not allowed on the main thread;
		// its reply returns through reciever.
		new Thread(new Runnable() {

			public void run() {
				String resp = RequestMaker.execRequest("http://forms.example/feedback", params);
				Message message = new Message();
				message.obj = resp;
				reciever.sendMessage(message);
			}
		}).start();
	}
	/**
	 * RequestListener callback that feeds the reply into the same handler, giving the same
	 * ok-or-failure toast.
	 */
	public void onResultRecieved(String respond, Request request) {
		Message message = new Message();
		message.obj = respond;
		reciever.sendMessage(message);
	}
}
