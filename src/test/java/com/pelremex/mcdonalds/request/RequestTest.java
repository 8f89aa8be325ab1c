/*
 * Plain JUnit tests, with no Android runtime, of Request URL building, RequestManager's queue,
 * RequestConverter and RequestMaker's stream decoding.
 */
package com.pelremex.mcdonalds.request;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class RequestTest {

	@Test
	public void getIsServerPlusMethodAndPostAppendsSortedParameters() {
		Request r = new Request("news.json?device=android", "http://a/");
		assertEquals("http://a/news.json?device=android", r.getRequest());
		r = new Request("feedback", "http://forms/");
		// A POST puts its parameters in the URL sorted by name, and a repeated name keeps its last
		// value, so the URL has phone=2.
		r.isPost = true;
		r.addParameter("phone", "1");
		r.addParameter("name", "n");
		r.addParameter("phone", "2");
		assertEquals("http://forms/feedback?name=n&phone=2", r.getRequest());
		// Without a server argument, the base is Request.serverName.
		r = new Request("feedback", true);
		r.addParameter("name", "n");
		assertEquals(Request.serverName + "feedback?name=n", r.getRequestURL().toString());
	}

	@Test
	public void queueGoesOnAfterARequestFails() throws Exception {
		// A temp file holding {} answers the second request through a file URI.
		File file = File.createTempFile("answer", ".json");
		file.deleteOnExit();
		FileOutputStream out = new FileOutputStream(file);
		out.write("{}".getBytes());
		out.close();
		RequestManager.addToQueue(new Request("x", "no-protocol/")); // no URL: the request throws
		final CountDownLatch answered = new CountDownLatch(1);
		Request next = new Request(file.getName(), file.getParentFile().toURI().toString());
		next.setListener(new RequestListener() {
			public void onResultRecieved(String result, Request request) {
				answered.countDown();
			}
		});
		RequestManager.addToQueue(next);
		// The latch shows that the queued request was answered within 5 s, although the one before
		// it threw.
		assertTrue(answered.await(5, TimeUnit.SECONDS));
	}

	@Test
	public void converterTakesEachArrayElementOnceAndMalformedTextAsNull() {
		ArrayList<Object> list = RequestConverter.toArrayList("[{\"a\":\"1\"},\"s\",[2]]");
		assertEquals(3, list.size());
		assertEquals("1", ((Map<?, ?>) list.get(0)).get("a"));
		assertEquals("s", list.get(1));
		// Numbers inside a nested array come back as text.
		assertEquals(Arrays.asList("2"), list.get(2));
		assertNull(RequestConverter.toHashMap("not json"));
		// Malformed input and empty input both give null rather than throwing.
		assertNull(RequestConverter.toArrayList(""));
	}

	@Test
	public void multiByteCharactersAcrossReadsStayWhole() throws Exception {
		StringBuilder text = new StringBuilder("a");
		// 1 + 600 × 2 = 1201 bytes; the character at bytes 1023 and 1024 has to decode whole, not
		// as two broken halves.
		for (int i = 0; i < 600; i++) text.append('\u0436'); // two bytes each: one straddles byte 1024
		assertEquals(text.toString(),
				RequestMaker.convertStreamToString(new ByteArrayInputStream(text.toString().getBytes("UTF-8"))));
	}
}
