/*
 * Shows a birthday-party booking form and posts the filled form as name/value pairs. Fields keep
 * the picked date, time, age, guest count and scroll position across stop and start. onCreateView
 * inflates the layout and wires up the pickers, toggles and address selector, and onStart and
 * onStop move values between the fields and the seek bars. onClick checks the text fields and the
 * chosen address before makeRequest sends the form on a new thread. That thread's reply, like a
 * reply delivered to onResultRecieved, goes through the reciever handler, which shows one toast
 * for "ok" and another for anything else.
 */
package com.pelremex.mcdonalds.services;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;
import android.widget.ToggleButton;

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
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class ServiceBirthday extends Fragment implements TimePickerDialog.OnTimeSetListener,
		DatePickerDialog.OnDateSetListener, View.OnClickListener, RequestListener {

	/**
	 * Default seek bar values, used until onStop stores the user's own; age 6 lies in the 3..12
	 * range and count 7 in the 3..15 range that onStart sets.
	 */
	int age = 6;
	int count = 7;
	/**
	 * Vertical scroll offset saved in onStop and restored after the next layout in onStart.
	 */
	int scroll = 0;
	// Kept from onAttach: the post's answer may arrive after the form was left.
	Activity activity;
	
	/**
	 * Built with the no-argument constructor, so it is bound to the looper of the thread that
	 * constructs the fragment; the worker thread in makeRequest hands its reply here so the toast
	 * is shown on that thread and not on the network thread.
	 */
	Handler reciever = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A null reply is swapped for a fixed text that is not "ok", so the equals call below
			// cannot throw and the failure toast is shown.
			if (msg.obj == null)
				msg.obj = "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd";
			// Only the exact reply "ok" counts as success.
			if (msg.obj.equals("ok")) {
				Toast.makeText(activity, "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd",
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(activity, "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd",
						Toast.LENGTH_SHORT).show();
			}
			super.handleMessage(msg);
		}
	};
	ArrayList<Contact> contacts;
	MySelectView contacts_selector;
	/**
	 * Now plus one day, including the current time of day; it is both the starting picker date and
	 * the bound that onDateSet checks against.
	 */
	Calendar tomorrow = Calendar.getInstance();
	{
		// Instance initializers run in source order, so this block shifts tomorrow before the
		// year, month and day initializers below read it.
		tomorrow.add(Calendar.DAY_OF_YEAR, 1);
	}
	int year = tomorrow.get(Calendar.YEAR);
	/**
	 * Zero-based month, as Calendar and DatePickerDialog both use, so it passes straight to the
	 * picker and to GregorianCalendar.
	 */
	int month = tomorrow.get(Calendar.MONTH);
	int day = tomorrow.get(Calendar.DAY_OF_MONTH);
	/**
	 * The default time is 12:00, and it shows as "12:00" because only a minute below 10 gets a
	 * leading zero.
	 */
	int hour = 12, minute = 0;
	ContactsListener contactsListener = new ContactsListener(ContactsListener.BIRTHDAY_KEY_ID, true);
	ScrollView layout;
	ProgrammsListener programmsListener = new ProgrammsListener();
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}
	@Override
	public void onStart() {
		super.onStart();
		ToggleButton toggle = (ToggleButton) layout.findViewById(R.id.form_cake_choise);
		// The scroll is restored only after the next layout pass, when the content height is
		// known, and the listener removes itself so later layouts do not reset the user's
		// scrolling.
		layout.getViewTreeObserver().addOnGlobalLayoutListener(
            new ViewTreeObserver.OnGlobalLayoutListener() {
                public void onGlobalLayout() {
                	layout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                	layout.scrollTo(0, scroll);
                }
            });
		// Gravity mirrors the checked state, left when checked and right when not, the same rule
		// the click listeners in onCreateView apply; it is set again here so a restored checked
		// state gets matching gravity.
		if (toggle.isChecked())
    		toggle.setGravity(Gravity.LEFT);
		else
			toggle.setGravity(Gravity.RIGHT);
		toggle = (ToggleButton) layout.findViewById(R.id.form_candles_choise);
		if (toggle.isChecked())
    		toggle.setGravity(Gravity.LEFT);
		else
			toggle.setGravity(Gravity.RIGHT);
    	((MySeekBar)layout.findViewById(R.id.form_age)).setMax(12);
    	((MySeekBar)layout.findViewById(R.id.form_age)).setMin(3);
    	((MySeekBar)layout.findViewById(R.id.form_age)).setValue(age);
    	((MySeekBar)layout.findViewById(R.id.form_people_count)).setMax(15);
    	((MySeekBar)layout.findViewById(R.id.form_people_count)).setMin(3);
    	((MySeekBar)layout.findViewById(R.id.form_people_count)).setValue(count);
	}
	@Override
	public void onStop() {
		// Reads the seek bars back while the view still exists, so onStart restores the user's
		// choices instead of the defaults.
		age = ((MySeekBar)layout.findViewById(R.id.form_age)).getValue();
		count = ((MySeekBar)layout.findViewById(R.id.form_people_count)).getValue();
		scroll = layout.getScrollY();
		super.onStop();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflated with a null parent, so the root's XML layout params are not resolved against
		// any container.
		layout = (ScrollView) inflater.inflate(
				R.layout.services_birthday_form, null);

		final InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the soft keyboard on any touch of the form; returning false leaves the event
		// unconsumed so the scroll view still scrolls.
		layout.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (getActivity().getCurrentFocus() != null)
					imm.hideSoftInputFromWindow(getActivity()
							.getCurrentFocus().getWindowToken(), 0);
				return false;
			}
		});

		if (savedInstanceState != null && savedInstanceState.keySet() != null)
			Log.i("saved", savedInstanceState.keySet().toString());

		((MainActivity) getActivity()).setMainTitle("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
		((MainActivity) getActivity()).setActive(4);
		
		contacts = Statics.contactsManager.getAllItems();

		layout.findViewById(R.id.fill_form).setOnClickListener(this);
		contacts_selector = (MySelectView) layout
				.findViewById(R.id.form_address);
		contacts_selector.setOnClickListener(contactsListener);
		((MySelectView) layout.findViewById(R.id.form_programm)).setOnClickListener(programmsListener);
		// The pickers open at the stored date and time and report back to onDateSet and onTimeSet
		// on this fragment.
		layout.findViewById(R.id.form_date).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						new DatePickerDialog(getActivity(), ServiceBirthday.this,
								year, month, day).show();
					}
				});
		layout.findViewById(R.id.form_time).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {

						new TimePickerDialog(getActivity(), ServiceBirthday.this,
								hour, minute, DateFormat.is24HourFormat(getActivity())).show();
					}
				});
		String d = "";
		// Only the minute is padded: hour 9 with minute 5 gives "9:05", and hour 14 with minute 30
		// gives "14:30".
		if (minute < 10)
			d = "0";
		((TextView) layout.findViewById(R.id.form_time_text)).setText(hour + ":" + d +  minute);
		
		// Month is zero-based here; the text shows a two-digit day, month and year separated by
		// slashes.
		Calendar date = new GregorianCalendar(year, month, day);
		((TextView) layout.findViewById(R.id.form_date_text))
				.setText(DateFormat.format("dd/MM/yy", date).toString());
		
		
		ToggleButton toggle = (ToggleButton) layout.findViewById(R.id.form_cake_choise);
		toggle.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (((ToggleButton)v).isChecked())
		    		((TextView)v).setGravity(Gravity.LEFT);
				else
					((TextView)v).setGravity(Gravity.RIGHT);
			}
		});
		toggle = (ToggleButton) layout.findViewById(R.id.form_candles_choise);
		toggle.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (((ToggleButton)v).isChecked())
		    		((TextView)v).setGravity(Gravity.LEFT);
				else
					((TextView)v).setGravity(Gravity.RIGHT);
			}
		});
		return layout;
	}
	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		// The parameter minute hides the field, so the field is set through ServiceBirthday.this;
		// the text uses hourOfDay unpadded and pads only the minute.
		ServiceBirthday.this.minute = minute;
		hour = hourOfDay;
		String d = "";
		if (minute < 10)
			d = "0";
		((TextView) layout.findViewById(R.id.form_time_text)).setText(hourOfDay + ":" + d + minute);
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		// The text is formatted before the day is added, so it shows the date the user picked.
		Calendar date = new GregorianCalendar(year, monthOfYear, dayOfMonth);
		String dateText = DateFormat.format("dd/MM/yy", date).toString();
		// only dates from tomorrow on are accepted
		date.add(Calendar.DAY_OF_YEAR, 1);
		// Trace: with tomorrow at 15:00 on day D+1, picking day D gives midnight of D+1, which is
		// before it and is rejected; picking D+1 gives midnight of D+2 and is accepted.
		if (date.before(tomorrow))
			wrongDate();
		else	{
			// The fields change only for an accepted date, so a rejected pick leaves the earlier
			// date in place.
			ServiceBirthday.this.year = year;
			ServiceBirthday.this.month = monthOfYear;
			ServiceBirthday.this.day = dayOfMonth;
			((TextView) layout.findViewById(R.id.form_date_text)).setText(dateText);
		}
	}

	public void wrongDate() {
		Toast.makeText(getActivity(),
				"\ufffd\ufffd\ufffd\ufffd\ufffdi\ufffd\ufffd i\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd",
				Toast.LENGTH_SHORT).show();
		// The picker reopens at the last accepted date, and its result goes through onDateSet
		// again.
		new DatePickerDialog(getActivity(), this, year, month, day)
				.show();
	}

	/**
	 * Checks run in this order and stop at the first failure, each with its own toast: a name of
	 * at least 2 characters, a phone of at least 3, an e-mail matching the pattern, then a chosen
	 * address; makeRequest runs only when all of them pass.
	 */
	public void onClick(View v) {
		boolean error = false;
		String name = ((EditText) layout.findViewById(R.id.form_name))
				.getEditableText().toString();
		String phone = ((EditText) layout.findViewById(R.id.form_phone))
				.getEditableText().toString();
		String mail = ((EditText) layout.findViewById(R.id.form_mail))
				.getEditableText().toString();

		if (name.length() < 2) {
			Toast.makeText(getActivity(), "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd'\ufffd",
					Toast.LENGTH_SHORT).show();
		} else {
			final Pattern EMAIL_ADDRESS_PATTERN = Pattern
					.compile("[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}" + "\\@"
							+ "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}" + "(" + "\\."
							+ "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25}" + ")+");
			if (phone.length() < 3) {
				Toast.makeText(getActivity(), "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd",
						Toast.LENGTH_SHORT).show();
			} else if (!EMAIL_ADDRESS_PATTERN.matcher(mail).matches()) {
				Toast.makeText(getActivity(), "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd E-mail",
						Toast.LENGTH_SHORT).show();
			} else if (contacts_selector.valueID == -1) {
				Toast.makeText(getActivity(), "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd",
						Toast.LENGTH_SHORT).show();
			} else if (error) {
				Toast.makeText(getActivity(), "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffdi\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd",
						Toast.LENGTH_SHORT).show();
			} else
				makeRequest();
		}
	}
	private void makeRequest() {
		
		// Text values are read again from the views; onClick calls this straight after its checks,
		// so they are the values just checked.
		String name = ((EditText) layout.findViewById(R.id.form_name))
				.getEditableText().toString();
		String phone = ((EditText) layout.findViewById(R.id.form_phone))
				.getEditableText().toString();
		String mail = ((EditText) layout.findViewById(R.id.form_mail))
				.getEditableText().toString();
		
		// Guest count and age come from the seek bars directly, not from the age and count fields,
		// which are refreshed only in onStop; the local age hides the field.
		int people_count = ((MySeekBar)layout.findViewById(R.id.form_people_count)).getValue();
		int age = ((MySeekBar)layout.findViewById(R.id.form_age)).getValue();
		
		boolean cake = ((ToggleButton)layout.findViewById(R.id.form_cake_choise)).isChecked();
		boolean candles = ((ToggleButton)layout.findViewById(R.id.form_candles_choise)).isChecked();
		
		final Map<String, String> params = new HashMap<String, String> (3);
		
		params.put("name", name);
		params.put("form_name", "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
		params.put("phone", phone);
		params.put("email", mail);
		
		// The date is sent as day-month-year with a four-digit year, unlike the two-digit year
		// shown on screen.
		Calendar date = new GregorianCalendar(year, month, day);
		String dateText = DateFormat.format("dd-MM-yyyy", date).toString();
		
		params.put("date", dateText);
		
		String d = "";
		if (minute < 10)
			d = "0";
			
			// Only the assignment above depends on the if, and this put always runs, so hour 14
			// with minute 5 sends "14:05".
			params.put("time", "" + hour + ":" + d + minute);
		params.put("restaurant_name", contacts_selector.value);
		params.put("quantity", "" + people_count);
		params.put("age", "" + age);
		Log.i("cake", "" + cake + " " + candles);
		// The toggles become "1" or "0" strings, since every value in the map is a string.
		if (cake)
			params.put("is_cake", "1");
		else
			params.put("is_cake", "0");
		if (candles)
			params.put("is_candle", "1");
		else
			params.put("is_candle", "0");
		
		// The post runs off the main thread, since Android does not allow network calls on it; the
		// reply is handed to reciever because toasts are shown on the handler's thread.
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
	 * Callback for RequestListener; it routes the reply through the same handler, so it gets the
	 * same ok-or-failure toast as the thread in makeRequest.
	 */
	public void onResultRecieved(String respond, Request request) {
		Message message = new Message();
		message.obj = respond;
		reciever.sendMessage(message);
	}
}
