/*
 * Uploads a local video file to YouTube in two HTTP steps. login posts the account form and takes
 * the Auth token from the reply. upload then builds an Atom entry, wraps it and the file bytes in
 * multipart boundary lines, and streams that body at a fixed length while reporting byte progress
 * to the listener. The cancelled flag is shared between the uploading thread and whoever calls
 * cancel. It is cleared at the start of each upload, then checked after login and before each
 * buffer is written. read collects either the normal or the error body of a connection.
 */
package com.ixtenix.error;

import com.ixtenix.diagnostics.CancelledException;
import com.ixtenix.diagnostics.ProgressListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * YouTube upload client. It signs in with the account's name and password (ClientLogin), then
 * sends the video with its Atom metadata as one multipart/related request and returns the Atom
 * entry the server answers. Refusals come as ErrorCodeException: 1 a captcha is required, 2 the
 * name or password is wrong, 3 anything else.
 */
public final class YouTubeUploader {

	private static final String BOUNDARY = "f93dcbA3";

	private volatile boolean cancelled;

	public final String upload(String username, String password, String keywords, String title,
			String description, String developerTags, String path, String mimeType,
			ProgressListener listener) throws IOException {
		// Cleared first so that a cancel left over from an earlier upload does not stop this one;
		// a cancel that arrives during login only takes effect once login returns.
		cancelled = false;
		String auth = login(username, password);
		if (cancelled) {
			throw new CancelledException();
		}

		StringBuilder entry = new StringBuilder();
		entry.append("<?xml version=\"1.0\"?>\r\n")
				.append("<entry xmlns=\"http://www.w3.org/2005/Atom\" xmlns:media=\"http://search.yahoo.com/mrss/\" xmlns:yt=\"http://gdata.youtube.com/schemas/2007\">")
				.append("<media:group>")
				.append("<media:title type=\"plain\">").append(escape(title)).append("</media:title>")
				.append("<media:description type=\"plain\">").append(escape(description)).append("</media:description>")
				.append("<media:category scheme=\"http://gdata.youtube.com/schemas/2007/categories.cat\">Entertainment</media:category>");
		// Tags are comma separated and trimmed, and blank pieces are skipped: "a, ,b" gives two
		// categories, a and b, and an empty string gives none.
		for (String tag : developerTags.split(",")) {
			if (tag.trim().length() > 0) {
				entry.append("<media:category scheme=\"http://gdata.youtube.com/schemas/2007/developertags.cat\">")
						.append(escape(tag.trim())).append("</media:category>");
			}
		}
		entry.append("<media:keywords>").append(escape(keywords)).append("</media:keywords>")
				.append("</media:group></entry>");

		File video = new File(path);
		// head holds the opening boundary, the Atom part and the header of the binary part; the
		// raw file bytes follow it directly, and tail closes the body with the final boundary.
		byte[] head = ("--" + BOUNDARY + "\r\nContent-Type: application/atom+xml; charset=UTF-8\r\n\r\n" + entry
				+ "\r\n--" + BOUNDARY + "\r\nContent-Type: " + mimeType + "\r\nContent-Transfer-Encoding: binary\r\n\r\n")
				.getBytes("UTF-8");
		byte[] tail = ("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8");
		// Fixed-length streaming needs the exact byte count in advance. The tail is 16 bytes, so a
		// 300-byte head and a 1,000,000-byte file give 1,000,316.
		long total = head.length + video.length() + tail.length;

		// A system property can replace the host; without it the default host is used.
		URL url = new URL(System.getProperty("youtube.upload.host", "http://uploads.gdata.youtube.com")
				+ "/feeds/api/users/default/uploads");
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		connection.setDoOutput(true);
		// The body is streamed without being buffered in full, so the bytes written below must add
		// up to exactly total.
		connection.setFixedLengthStreamingMode(total);
		connection.setRequestProperty("Authorization", "GoogleLogin auth=" + auth);
		connection.setRequestProperty("GData-Version", "2");
		connection.setRequestProperty("Slug", video.getName());
		connection.setRequestProperty("Content-Type", "multipart/related; boundary=\"" + BOUNDARY + "\"");
		// Progress is counted in bytes of the whole body, multipart framing included, not just the
		// file.
		listener.setMax(total);
		try {
			OutputStream out = connection.getOutputStream();
			long sent = 0;
			out.write(head);
			sent += head.length;
			InputStream in = new FileInputStream(video);
			try {
				byte[] buffer = new byte[16384];
				for (int n; (n = in.read(buffer)) > 0;) {
					// Checked once per buffer, so a cancel stops the upload within one 16 KB
					// write; the finally blocks still close the file and disconnect.
					if (cancelled) {
						throw new CancelledException();
					}
					out.write(buffer, 0, n);
					sent += n;
					listener.setProgress(sent);
				}
			} finally {
				in.close();
			}
			out.write(tail);
			// Reports the full total after the tail so the listener reaches its maximum.
			listener.setProgress(total);
			out.close();
			int status = connection.getResponseCode();
			// Statuses of 400 and above carry their body on the error stream; read treats a null
			// stream as an empty body.
			String response = read(status < 400 ? connection.getInputStream() : connection.getErrorStream());
			// Any status outside 2xx, 3xx included, becomes code 3 with the server's body as the
			// message.
			if (status / 100 != 2) {
				throw new ErrorCodeException(response, 3);
			}
			return response;
		} finally {
			connection.disconnect();
		}
	}

	public final void cancel() {
		cancelled = true;
	}

	/** ClientLogin: returns the Auth token, or throws with the code of the refusal. */
	private static String login(String username, String password) throws IOException {
		URL url = new URL(System.getProperty("youtube.login.host", "https://www.google.com") + "/accounts/ClientLogin");
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		// Both credentials and the source name are URL-encoded as UTF-8 form fields.
		String form = "Email=" + URLEncoder.encode(username, "UTF-8") + "&Passwd=" + URLEncoder.encode(password, "UTF-8")
				+ "&service=youtube&source=" + URLEncoder.encode("superstarfree", "UTF-8");
		try {
			OutputStream out = connection.getOutputStream();
			out.write(form.getBytes("UTF-8"));
			out.close();
			int status = connection.getResponseCode();
			String response = read(status < 400 ? connection.getInputStream() : connection.getErrorStream());
			// The reply has one key=value per line. Auth is accepted only with status 200, and the
			// first Error line ends the scan. With neither kind of line, the whole response is
			// thrown with code 3.
			for (String line : response.split("\n")) {
				if (status == 200 && line.startsWith("Auth=")) {
					return line.substring(5).trim();
				}
				if (line.startsWith("Error=")) {
					String error = line.substring(6).trim();
					if (error.equals("CaptchaRequired")) {
						throw new ErrorCodeException(error, 1);
					}
					if (error.equals("BadAuthentication")) {
						throw new ErrorCodeException(error, 2);
					}
					throw new ErrorCodeException(error, 3);
				}
			}
			throw new ErrorCodeException(response, 3);
		} finally {
			connection.disconnect();
		}
	}

	/**
	 * Reads the stream to its end, closes it and decodes the bytes as UTF-8; a null stream gives
	 * "".
	 */
	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		if (in != null) {
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0;) {
				body.write(buffer, 0, n);
			}
			in.close();
		}
		return body.toString("UTF-8");
	}

	/**
	 * & is replaced first so the entities added after it are not escaped again: a<b & "c" becomes
	 * a&lt;b &amp; &quot;c&quot;. Apostrophes are left as they are.
	 */
	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
