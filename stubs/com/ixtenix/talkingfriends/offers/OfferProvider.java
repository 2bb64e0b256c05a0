// Stand-in for the offer-wall SDK (OfferProvider and its Offer): asks the offer wall's server,
// read through the "offerwall.url" setting (its base URL, ending in "/"), for the offers of an
// action; no setting, no offers.
package com.ixtenix.talkingfriends.offers;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class OfferProvider {

    public static class Offer {
        public final String id;
        public final String title;
        public final String requiredAction;
        public final int points;
        private final byte[] thumbData;

        Offer(String id, String title, String requiredAction, int points, byte[] thumbData) {
            this.id = id;
            this.title = title;
            this.requiredAction = requiredAction;
            this.points = points;
            this.thumbData = thumbData;
        }

        public Bitmap getThumb() {
            return thumbData == null ? null : BitmapFactory.decodeByteArray(thumbData, 0, thumbData.length);
        }

        @Override
        public String toString() {
            return title;
        }
    }

    private final String baseUrl = System.getProperty("offerwall.url");

    /** Offers that unlock the given action; empty when the offer wall can't be reached. */
    public List<Offer> checkOffers(String action) {
        List<Offer> offers = new ArrayList<Offer>();
        if (baseUrl == null) {
            return offers;
        }
        try {
            JSONArray array = new JSONArray(new String(get("offers?action=" + URLEncoder.encode(action, "UTF-8")),
                    StandardCharsets.UTF_8));
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                byte[] thumb = o.has("thumb") ? get(o.getString("thumb")) : null;
                offers.add(new Offer(o.getString("id"), o.getString("title"), o.getString("requiredAction"),
                        o.getInt("points"), thumb));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return offers;
    }

    /** Tells the offer wall that the user took the offer. */
    public void startOffer(Offer offer) throws IOException {
        get("start?id=" + URLEncoder.encode(offer.id, "UTF-8"));
    }

    public boolean shouldCloseOffers() {
        return true;
    }

    public void release() {
    }

    private byte[] get(String path) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl + path).openConnection();
        try (InputStream in = connection.getInputStream()) {
            return in.readAllBytes();
        } finally {
            connection.disconnect();
        }
    }
}
