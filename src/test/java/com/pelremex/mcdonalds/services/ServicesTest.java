/*
 * Drives the services list, the service details and the birthday and open-door forms of a fresh
 * MainActivity. Each failed form check shows exactly one toast. A chooser opens a list in the
 * content pane, and picking a row returns to the same form fragment. A valid form posts on a
 * thread whose failure answer shows a toast, even after the form is left.
 */
package com.pelremex.mcdonalds.services;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.shownToastCount;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pelremex.mcdonalds.MainActivity;
import com.pelremex.mcdonalds.Statics;
import com.pelremex.mcdonalds.model.Service;
import com.pelremex.mcdonalds.widget.MySelectView;
import com.ralnotra.ua.R;

import java.util.Calendar;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
	MainActivity a;

	void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Polls up to 200 times at 50 ms, idling each round; on timeout the next assertion fails.
	 */
	void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			idle();
		}
	}

	/**
	 * Choosers and the services list render their ListView inside the content container.
	 */
	ListView contentList() {
		return (ListView) a.findViewById(R.id.content).findViewById(android.R.id.list);
	}

	Fragment open(Fragment f) {
		a.changeFragment(f);
		idle();
		// Idling commits the change, so the returned fragment is the new one.
		return a.getSupportFragmentManager().findFragmentById(R.id.content);
	}

	/** Opens the select box's chooser, checks its row count, picks a row and returns to the form. */
	MySelectView choose(int select, int rows, int row) {
		// The click_box inside the select view opens its chooser.
		a.findViewById(select).findViewById(R.id.click_box).performClick();
		idle();
		assertEquals(rows, contentList().getAdapter().getCount());
		contentList().performItemClick(null, row, 0);
		idle();
		return (MySelectView) a.findViewById(select);
	}

	/**
	 * Fills name, phone and mail, then presses fill_form and idles so that any toast is already
	 * counted.
	 */
	void submit(String name, String phone, String mail) {
		((EditText) a.findViewById(R.id.form_name)).setText(name);
		((EditText) a.findViewById(R.id.form_phone)).setText(phone);
		((EditText) a.findViewById(R.id.form_mail)).setText(mail);
		a.findViewById(R.id.fill_form).performClick();
		idle();
	}

	/**
	 * Valid form: no check fails; the post's thread answers with its failure toast, also when the
	 * form is left before the answer comes.
	 */
	void submitValidAndAwaitFailureToast() throws InterruptedException {
		// Round 0 fills and submits; round 1 resends with the fields still filled and presses back
		// at once. Each round has to give exactly one toast with the same text.
		for (int leave = 0; leave < 2; leave++) {
			// Counting before each round means only new toasts are compared.
			int before = shownToastCount();
			if (leave == 0) {
				submit("Ann", "123", "a@b.cd");
			} else {
				a.findViewById(R.id.fill_form).performClick();
				a.onBackPressed();
			}
			waitFor(() -> shownToastCount() > before);
			assertEquals(before + 1, shownToastCount());
			assertEquals("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd", ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void servicesOpenDetailAndOnlyOneAndTwoHaveForms() throws Exception {
		a = Robolectric.buildActivity(MainActivity.class).setup().get();
		for (int id = 1; id <= 3; id++) {
			open(new ServicesListFragment());
			final ListView list = contentList();
			waitFor(() -> list.getAdapter() != null);
			assertEquals(3, list.getAdapter().getCount());
			// The position is found by id, because the list order is not assumed.
			int pos = 0;
			while (((Service) list.getAdapter().getItem(pos)).getId() != id) pos++;
			list.performItemClick(null, pos, 0);
			idle();
			assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.content) instanceof SingleServiceFragment);
			// Service 3 hides its button layout, so it has no form.
			if (id == 3) {
				assertEquals(View.GONE, a.findViewById(R.id.button_layout).getVisibility());
				continue;
			}
			a.findViewById(R.id.fill_form).performClick();
			idle();
			Fragment form = a.getSupportFragmentManager().findFragmentById(R.id.content);
			// Service 1 opens ServiceBirthday and service 2 opens ServiceOpenDoor.
			assertTrue(id == 1 ? form instanceof ServiceBirthday : form instanceof ServiceOpenDoor);
		}
	}

	@Test
	public void birthdayFormChecksChoosersDateAndPost() throws Exception {
		a = Robolectric.buildActivity(MainActivity.class).setup().get();
		ServiceBirthday f = (ServiceBirthday) open(new ServiceBirthday());
		int toasts = shownToastCount();
		// A one-letter name, a one-digit phone and the mail a@b each fail in turn.
		String[][] bad = {{"A", "123", "a@b.cd"}, {"Ann", "1", "a@b.cd"}, {"Ann", "123", "a@b"}, {"Ann", "123", "a@b.cd"}};
		for (String[] b : bad) { // the last one has no restaurant chosen
			submit(b[0], b[1], b[2]);
			assertEquals(++toasts, shownToastCount());
		}

		MySelectView place = choose(R.id.form_address, 2, 1); // 101 and 103 hold birthdays in city 49
		// The select shows contact 103's name and keeps 103 as its valueID.
		assertEquals(Statics.contactsManager.getItem(103).getName(), place.value);
		assertEquals(f, a.getSupportFragmentManager().findFragmentById(R.id.content));

		choose(R.id.form_programm, 2, 1);
		a.findViewById(R.id.fill_form).performClick(); // ProgrammFragment's choice
		idle();
		assertEquals(f, a.getSupportFragmentManager().findFragmentById(R.id.content));
		// Row 1 of the programm list carries id 2.
		assertEquals(2L, ((MySelectView) a.findViewById(R.id.form_programm)).valueID);
		assertEquals(103L, ((MySelectView) a.findViewById(R.id.form_address)).valueID);

		TextView date = (TextView) a.findViewById(R.id.form_date_text);
		// The date field starts at tomorrow.
		String tomorrow = date.getText().toString();
		Calendar c = Calendar.getInstance();
		// Today is refused with one toast, and the date stays as it was.
		f.onDateSet(null, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		assertEquals(++toasts, shownToastCount());
		assertEquals(tomorrow, date.getText().toString());
		for (int i = 0; i < 2; i++) { // tomorrow, then the day after, are taken
			c.add(Calendar.DAY_OF_YEAR, 1);
			f.onDateSet(null, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		}
		assertEquals(toasts, shownToastCount());
		// The field shows the accepted date as dd/MM/yy.
		assertEquals(DateFormat.format("dd/MM/yy", c).toString(), date.getText().toString());
		f.onTimeSet(null, 9, 5);
		// Minutes are padded to two digits; hours are not.
		assertEquals("9:05", ((TextView) a.findViewById(R.id.form_time_text)).getText().toString());

		submitValidAndAwaitFailureToast();
	}

	@Test
	public void openDoorFormChoosesOpendoorRestaurantAndPosts() throws Exception {
		a = Robolectric.buildActivity(MainActivity.class).setup().get();
		open(new ServiceOpenDoor());
		int toasts = shownToastCount();
		submit("Ann", "123", "a@b.cd"); // no restaurant yet
		assertEquals(toasts + 1, shownToastCount());

		assertEquals(102L, choose(R.id.form_address, 2, 1).valueID); // 101 and 102 hold opendoor
		// Picking a restaurant keeps the open-door form in place.
		assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.content) instanceof ServiceOpenDoor);
		submitValidAndAwaitFailureToast();
	}
}
