/*
 * Posts the recorded video to the video REST endpoint as a multipart form and returns the reply
 * body as text. upload blocks until the reply arrives and reports bytes through the listener given
 * to the progress entity. cancel, called from another thread, stops that entity. The host comes
 * from the social.video.host system property, and the public video API host is the default.
 */
package com.ixtenix.facebook;

import com.ixtenix.diagnostics.CancelledException;
import com.ixtenix.diagnostics.ProgressListener;
import com.ixtenix.diagnostics.ProgressMultipartEntity;
import com.ixtenix.talkingfriends.FlurryTracker;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;

public final class FacebookVideoUploader {
	private volatile boolean cancelled;
	private com.a.a.e session;
	private ProgressMultipartEntity multipartEntity;

	public FacebookVideoUploader(com.a.a.e session) {
		this.session = session;
	}

	public final String upload(String videoPath, String title, String description, String mimeType,
			ProgressListener listener) throws IOException, CancelledException {
		Charset utf8 = Charset.forName("UTF-8");
		HttpClient httpClient = new DefaultHttpClient();
		String boundary = "3i2ndDfv2rTHiSisAbouNdArYfORhtTPEefj3q2f";
		HttpPost request = new HttpPost(System.getProperty("social.video.host", "https://api-video.facebook.com") + "/restserver.php");
		// The same fixed boundary goes in the header and to the entity, so the parts are split
		// where the header says.
		request.addHeader("Content-Type", "multipart/form-data; boundary=" + boundary);
		multipartEntity = new ProgressMultipartEntity(HttpMultipartMode.STRICT, boundary,
				utf8, listener);

		if (cancelled) {
			throw new CancelledException();
		}

		// A TreeMap sends the text parts in key order: access_token, description, format, method,
		// title. The token is added only when the session's a() returns true.
		Map<String, String> params = new TreeMap<String, String>();
		params.put("description", description);
		params.put("format", "json");
		params.put("method", "video.upload");
		params.put("title", title);
		if (session.a()) {
			params.put("access_token", session.b());
		}

		Iterator<Map.Entry<String, String>> it = params.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<String, String> pairs = it.next();
			multipartEntity.addPart(pairs.getKey(), new StringBody(pairs
					.getValue(), utf8));
		}

		FileBody videoPartBody = new FileBody(new File(videoPath), mimeType);
		// The file part is added last, after the sorted text parts, under the name data.
		multipartEntity.addPart("data", videoPartBody);
		request.setEntity(multipartEntity);

		HttpResponse response = httpClient.execute(request);
		StatusLine statusLine = response.getStatusLine();
		// An error reply fails the upload; only a 2xx reply is logged as completed.
		if (statusLine.getStatusCode() >= 200) {
			if (statusLine.getStatusCode() < 300) {
				// ok
			} else {
				throw new IOException(statusLine.toString());
			}
		} else {
			throw new IOException(statusLine.toString());
		}
		FlurryTracker.logEvent("ShareMenuCompleted", "video", "facebook");
		// Reply lines are joined with no separator, so a reply of "{" and "\"link\":\"x\"}" on two
		// lines becomes one JSON string.
		return readStream(response.getEntity().getContent());
	}

	public final void cancel() {
		// Before upload has built the entity there is nothing to stop, so an earlier cancel is
		// ignored here.
		if (multipartEntity != null) {
			multipartEntity.cancel();
		}
	}

	private static String readStream(InputStream stream) throws IOException {
		StringBuilder builder = new StringBuilder();
		BufferedReader reader = new BufferedReader(new InputStreamReader(stream), 1000);
		String line = reader.readLine();
		while (line != null) {
			builder.append(line);
			line = reader.readLine();
		}
		stream.close();

		return builder.toString();
	}
}
