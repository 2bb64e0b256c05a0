// Stand-in for the social sign-in SDK's session (com.a.a.e): holds the access token and its
// expiry, signs in at once with a locally issued token, runs REST calls against the social REST
// server (host read from the "social.rest.host" setting) and does the dialog actions through it.
package com.a.a;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.UUID;

public class e {
    private final String appId;
    private String token;
    private long expires;

    public e(String appId) {
        this.appId = appId;
    }

    /** True while a token is held and has not expired (0 = no expiry). */
    public boolean a() {
        return token != null && (expires == 0 || System.currentTimeMillis() < expires);
    }

    public final String b() {
        return token;
    }

    public final long c() {
        return expires;
    }

    public final void a(String accessToken) {
        token = accessToken;
    }

    public final void a(long expiresAt) {
        expires = expiresAt;
    }

    /** Signs out: drops the token. */
    public String a(Context context) {
        token = null;
        expires = 0;
        return "true";
    }

    public final void a(Activity activity, String[] permissions, h listener) {
        a(activity, permissions, 32665, listener);
    }

    /**
     * Signs in for the permissions. The stand-in asks no one: it issues a token for an hour and
     * completes at once with it.
     */
    public void a(Activity activity, String[] permissions, int requestCode, h listener) {
        a("standin-" + appId + "-" + UUID.randomUUID());
        a(System.currentTimeMillis() + 3600 * 1000L);
        Bundle values = new Bundle();
        values.putString("access_token", token);
        values.putString("expires_in", "3600");
        listener.a(values);
    }

    /** Result of the sign-in activity; the stand-in signs in without one, so nothing is pending. */
    public final void a(int requestCode, int resultCode, Intent data) {
        if (data != null && data.getStringExtra("access_token") != null) {
            a(data.getStringExtra("access_token"));
        }
    }

    /**
     * A dialog action. A web address opens in the browser; any other action is carried out as the
     * REST method of that name, and the answer's fields come back in the bundle.
     */
    public final void a(Context context, String action, Bundle parameters, h listener) {
        if (action.startsWith("http")) {
            Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(action));
            view.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(view);
            listener.a(new Bundle());
            return;
        }
        final Bundle params = new Bundle(parameters);
        params.putString("method", action);
        final Handler ui = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                JSONObject json = m.b(a(params));
                Bundle values = new Bundle();
                for (Iterator<String> keys = json.keys(); keys.hasNext();) {
                    String key = keys.next();
                    values.putString(key, json.getString(key));
                }
                ui.post(() -> listener.a(values));
            } catch (i error) {
                ui.post(() -> listener.a(error));
            } catch (IOException | JSONException error) {
                ui.post(() -> listener.a(new d(String.valueOf(error.getMessage()), action)));
            }
        }).start();
    }

    /** One REST call: the parameters, the token and format=json posted as a form. */
    public final String a(Bundle parameters) throws IOException {
        StringBuilder form = new StringBuilder("format=json");
        if (token != null) {
            form.append("&access_token=").append(URLEncoder.encode(token, "UTF-8"));
        }
        for (String key : parameters.keySet()) {
            form.append('&').append(URLEncoder.encode(key, "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(parameters.get(key)), "UTF-8"));
        }
        URL url = new URL(System.getProperty("social.rest.host", "https://api.facebook.com") + "/restserver.php");
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.toString().getBytes("UTF-8"));
        }
        InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0;) {
            body.write(buffer, 0, n);
        }
        in.close();
        connection.disconnect();
        return body.toString("UTF-8");
    }
}
