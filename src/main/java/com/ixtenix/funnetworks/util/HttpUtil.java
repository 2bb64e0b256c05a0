package com.ixtenix.funnetworks.util;

import com.ixtenix.funnetworks.ServerUrls;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All methods share one static client; each request keeps its own request and buffers, so that
 * requests from several threads at once each get their own answer.
 */
public final class HttpUtil {
    private static HttpParams params = new BasicHttpParams();
    private static HttpClient client;

    static {
        // Connect and read timeouts are both 60 s when the devel directory exists, otherwise 10 s.
        HttpConnectionParams.setConnectionTimeout(
                params,
                ServerUrls.develDir.exists() ? 60000 : 10000);
        HttpConnectionParams.setSoTimeout(
                params,
                ServerUrls.develDir.exists() ? 60000 : 10000);

        // Pooled, so requests from several threads can run at once (the plain manager allows one).
        client = new DefaultHttpClient(new PoolingClientConnectionManager(), params);
    }

    /**
     * Performs a HEAD request and returns the response from the supplied URL.
     *
     * @param url the url.
     * @return the response.
     * @throws IOException
     */
    public static HttpResponse head(String url) throws IOException {
        final String ua = ServerUrls.getClientKey();
        HttpUriRequest currentRequest = new HttpHead(url);
        // The User-Agent is the client key followed by " gzip". Example: key "K" gives "K gzip".
        // Gzip is also requested through Accept-Encoding.
        currentRequest.setHeader("User-Agent", ua + " gzip");
        currentRequest.setHeader("Accept-Encoding", "gzip");

        return buffered(client.execute(currentRequest));
    }

    /**
     * Performs a http GET request and returns the reponse.
     *
     * @param url the url.
     * @return the response.
     * @throws IOException
     */
    public static HttpResponse get(String url) throws IOException {
        return request(url, null, false, ServerUrls.getClientKey());
    }

    /**
     * Performs a http request and returns the reponse.
     *
     * @param url      the url to call
     * @param postBody the parameters to post to the server, may be null for a GET
     * @param put      whether a body is sent with PUT instead of POST
     * @param agent    the identifying user agent of the requestor
     * @return the resulting response
     * @throws IOException
     */
    public static HttpResponse request(String url, String postBody,
                                       boolean put, String agent) throws IOException {
        HttpUriRequest currentRequest = null;
        // A null body means GET. Otherwise the body is sent UTF-8 encoded, by POST, or by PUT when
        // put is true.
        if (postBody == null) {
            currentRequest = new HttpGet(url);
        } else {
            StringEntity params = new StringEntity(postBody, "UTF-8");

            if (!put) {
                currentRequest = new HttpPost(url);
                ((HttpPost) currentRequest).setEntity(params);
            } else {
                currentRequest = new HttpPut(url);
                ((HttpPut) currentRequest).setEntity(params);
            }

            // The form content type is set only for URLs containing ".jsp"; other bodies keep the
            // entity's default type.
            if (url.contains(".jsp")) {
                currentRequest.setHeader("Content-Type", "application/x-www-form-urlencoded");
            }
        }

        currentRequest.setHeader("User-Agent", agent + " gzip");
        currentRequest.setHeader("Accept-Encoding", "gzip");
        return buffered(client.execute(currentRequest));
    }

    /**
     * Reads the body into memory, which hands the connection back at once: callers that only look
     * at the status line never consume the body themselves.
     */
    private static HttpResponse buffered(HttpResponse response) throws IOException {
        if (response.getEntity() != null) {
            response.setEntity(new BufferedHttpEntity(response.getEntity()));
        }
        return response;
    }

    /**
     * Performs a http request and returns a String with the body.
     *
     * @param url      the url to call
     * @param postBody the parameters to post to the server, may be null for a GET
     * @param agent    the identifying user agent of the requestor
     * @return a String containing the requested body, or null if there is none
     * @throws IOException
     */
    public static String requestString(final String url, final String postBody,
                                       boolean put, final String agent) throws IOException {
        // Stays null when the response has no entity.
        String result = null;
        ByteArrayOutputStream body = new ByteArrayOutputStream(4096);
        byte[] bytes = new byte[4096];

        HttpResponse response = HttpUtil.request(url, postBody, put, agent);
        if (response.getEntity() != null) {
            InputStream stream = response.getEntity().getContent();

            final Header ceheader = response.getFirstHeader("Content-Encoding");
            if (ceheader != null) {
                final String value = ceheader.getValue();
                // Only a gzip Content-Encoding is unwrapped; any other encoding is read as raw
                // bytes and decoded as UTF-8.
                if (value.equalsIgnoreCase("gzip")) {
                    stream = new GZIPInputStream(stream);
                }
            }

            BufferedInputStream iStream = new BufferedInputStream(stream, 4096);

            int count;
            // Copies through the 4096-byte buffer until end of stream; an empty body yields
            // an empty string.
            while ((count = iStream.read(bytes)) != -1) {
                body.write(bytes, 0, count);
            }

            // Closing a ByteArrayOutputStream has no effect; toString still works afterwards.
            body.close();

            result = body.toString("UTF-8");

            iStream.close();
            stream.close();
        }

        return result;
    }

    /**
     * Performs a http request and returns the body parsed as a JSON object
     *
     * @param url      the url to call
     * @param postBody If not null, a request body in plain text.
     * @param agent    the identifying user agent of the requestor
     * @return the JSON object returned by the server
     * @throws JSONException
     * @throws IOException
     */
    public static JSONObject requestJson(final String url, final String postBody, final String agent)
            throws IOException, JSONException {
        String s = requestString(url, postBody, false, agent);

        return new JSONObject(s);
    }

    /**
     * Stops at the first element that cannot be read as an int; the remaining slots stay 0.
     * Example: [1,"x",3] gives {1,0,0}.
     */
    private static int[] toIntArray(final JSONArray arr) {
        final int[] list = new int[arr.length()];
        for (int i = 0; i < list.length; i++) {
            try {
                list[i] = arr.getInt(i);
            } catch (Exception e) {
                break;
            }
        }
        return list;
    }

    /**
     * Accepts an array, or a single int wrapped as a one-element array. Example: {"a":5} gives
     * {5}. Anything else gives an empty array; never returns null.
     */
    public static int[] getIntArray(final JSONObject obj, final String tag) {
        int[] data = null;
        try {
            final JSONArray arr = obj.getJSONArray(tag);
            data = toIntArray(arr);
        } catch (Exception e) {
            try {
                data = new int[]{obj.getInt(tag)};
            } catch (Exception ee) {
                data = new int[0];
            }
        }
        return data;
    }

    /**
     * Normalizes a field to an array. An array is returned as is; a single object, or any other
     * value read as a string, is wrapped. A missing key yields an empty array; never returns null.
     */
    public static JSONArray getJsonArray(final JSONObject obj, final String tag) {
        JSONArray data = null;
        try {
            data = obj.getJSONArray(tag);
        } catch (Exception e) {
            try {
                data = new JSONArray().put(obj.getJSONObject(tag));
            } catch (Exception ee) {
                try {
                    data = new JSONArray().put(obj.getString(tag));
                } catch (Exception eee) {
                    data = new JSONArray();
                }
            }
        }
        return data;
    }

    /**
     * Returns the first element whose tag string equals value, or null. The search stops at the
     * first element that is not an object or lacks the tag.
     */
    public static JSONObject findJsonObject(final JSONArray array, final String tag, final String value) {

        for (int i = 0, size = array.length(); i < size; i++) {
            try {
                if (array.getJSONObject(i).getString(tag).equals(value))
                    return array.getJSONObject(i);
            } catch (Exception e) {
                break;
            }
        }
        return null;
    }
}
