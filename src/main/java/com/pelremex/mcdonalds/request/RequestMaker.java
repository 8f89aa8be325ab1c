/*
 * Fetches response bodies over HTTP in two ways. makeRequestForResult opens the URL built by a
 * Request and reads it as text lines. execRequest uses the Apache DefaultHttpClient: a GET when
 * there are no parameters, otherwise a UTF-8 form POST, with gzip requested and decoded. Both
 * return null on failure instead of throwing; convertStreamToString collects a stream's bytes for
 * execRequest.
 */
package com.pelremex.mcdonalds.request;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class RequestMaker {
	/**
	 * Reads the whole body line by line; an IOException is printed and the result stays null.
	 */
	public static String makeRequestForResult(Request request) {
		String result = null;
		try {
			URL requestURL = request.getRequestURL();
			URLConnection requestConnection = requestURL.openConnection();
			// Parameters travel in the query string from getRequest; nothing is written to the
			// connection here.
			if(request.isPost) {
				requestConnection.setDoOutput(true);
				requestConnection.setDoInput(true);
			}
			InputStream is = requestConnection.getInputStream();
			BufferedReader rd = new BufferedReader(new InputStreamReader(is));
			StringBuilder sb = new StringBuilder();
			String line;
			try {
				// readLine drops line terminators, so a multi-line body comes back joined into one
				// line.
				while ((line = rd.readLine()) != null) {
				  sb.append(line);
				}
			} finally {
				// Closes the stream even if reading fails.
				is.close();
			}
			result = sb.toString();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	public static String execRequest(String url, Map<String, String> params) {
		DefaultHttpClient client = new DefaultHttpClient();
		try {
			
			HttpUriRequest req = null;
			// A null or empty map means GET; otherwise each entry becomes a form field in a POST
			// body.
			if(params == null || params.size() == 0) {
				HttpGet get = new HttpGet(url);
				get.setHeader("Accept-Encoding", "gzip");
				req = get;
			}else {
				HttpPost post = new HttpPost(url);
				post.setHeader("Accept-Encoding", "gzip");
				
				List<NameValuePair> nvps = new ArrayList<NameValuePair>();

				Set<String> set = params.keySet();
				Iterator<String> iter = set.iterator();
				while(iter.hasNext()) {
					String key = iter.next();
					nvps.add(new BasicNameValuePair(key, params.get(key)));
				}
				
				post.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));
				req = post;
			}
			
			// Any exception or error from here on is caught below and ends in a null return.
			HttpResponse response = client.execute(req);
			
			HttpEntity entity = response.getEntity();
            if(entity != null) {
                InputStream instream = entity.getContent();
                
                Header header = response.getFirstHeader("Content-Encoding");
                // Decompresses only when the server labels the response gzip, since asking for
                // gzip does not guarantee it.
                if(header != null && header.getValue().equalsIgnoreCase("gzip")) {
                	instream = new GZIPInputStream(instream);
                }
                
        		String content = convertStreamToString(instream);
				
                // Close the connection
                instream.close();
                return content;
            }
		} catch(Throwable t) {
		
		} finally {
			// Runs on every path, after the body has already been read into a string.
			client.getConnectionManager().shutdown();
		}
		return null;
	}
	
	/**
	 * Copies the stream in 1024-byte chunks; a read error returns null. It does not close the
	 * stream, and toString decodes the bytes with the platform's default charset.
	 */
	public static String convertStreamToString(InputStream is) {
	    byte[] buffer = new byte[1024];
	    
	    ByteArrayOutputStream builder = new ByteArrayOutputStream();
	    int read;
        try {
			while ((read = is.read(buffer)) != -1) {
			    builder.write(buffer, 0, read);
			}
		} catch (IOException e) {
			return null;
		}
        
	    return builder.toString();
	}
	
	
}
