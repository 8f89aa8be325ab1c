/*
 * Opens the About screen and checks it shows the bundled title and HTML. It then passes a server
 * answer straight to aboutManager's result callback and checks that the screen updates and that
 * about.json holds the answer as received.
 */
package com.pelremex.mcdonalds.about;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.pelremex.mcdonalds.MainActivity;
import com.pelremex.mcdonalds.Statics;
import com.ralnotra.ua.R;

import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {

	@Test
	public void showsAboutAndServerAnswerIsSavedAndShown() throws Exception {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		a.changeFragment(new About());
		shadowOf(Looper.getMainLooper()).idle();
		TextView title = (TextView) a.findViewById(R.id.title);
		assertEquals("About us", title.getText().toString());
		// The description WebView is checked through the last data loaded into it, not through
		// drawn content.
		assertTrue(shadowOf((WebView) a.findViewById(R.id.description)).getLastLoadData().data.contains("Burger House"));

		String answer = "{\"title\":\"New about\",\"descr\":\"<html><head></head><body>Fresh</body></html>\"}";
		// Calling the callback directly with a null second argument skips any network request.
		Statics.aboutManager.onResultRecieved(answer, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("New about", title.getText().toString());
		assertTrue(shadowOf((WebView) a.findViewById(R.id.description)).getLastLoadData().data.contains("Fresh"));
		// The first line of the saved file equals the answer, so the answer is stored unchanged.
		assertEquals(answer, new Scanner(a.openFileInput("about.json")).nextLine());
	}
}
