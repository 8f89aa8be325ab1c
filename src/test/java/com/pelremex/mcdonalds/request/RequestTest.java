package com.pelremex.mcdonalds.request;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class RequestTest {

	@Test
	public void getIsServerPlusMethodAndPostAppendsSortedParameters() {
		Request r = new Request("news.json?device=android", "http://a/");
		assertEquals("http://a/news.json?device=android", r.getRequest());
		r = new Request("feedback", "http://forms/");
		r.isPost = true;
		r.addParameter("phone", "1");
		r.addParameter("name", "n");
		r.addParameter("phone", "2");
		assertEquals("http://forms/feedback?name=n&phone=2", r.getRequest());
	}
}
