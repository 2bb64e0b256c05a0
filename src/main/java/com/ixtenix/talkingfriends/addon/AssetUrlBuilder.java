/*
 * Builds an add-on asset URL by joining a base prefix, the add-on's animation folder and id, a
 * version number and a suffix.
 */
package com.ixtenix.talkingfriends.addon;

import android.content.Context;

import com.ixtenix.talkingfriends.TalkingFriendsApplication;

public final class AssetUrlBuilder
{

    public AssetUrlBuilder(Context context, String baseUrl, int version)
    {
        this.context = context;
        this.baseUrl = baseUrl;
        this.version = version;
    }

    /**
     * The base is used only when the constructor was given a null baseUrl; it is then read from
     * the "assetsURLPrefix" shared preference on every call, falling back to the application's
     * assets root. The parts are joined without extra separators, so base "B/", folder "f", id
     * "x", version 3 and suffix "2.zip" give "B/f/x.3.a.2.zip". A null suffix uses the add-on's
     * animation URLs value instead.
     */
    public final String buildUrl(AddOn addOn, String suffix)
    {
        StringBuilder stringbuilder = new StringBuilder();
        String base;
        if (baseUrl != null)
            base = baseUrl;
        else
            base = context.getSharedPreferences("prefs", 0).getString("assetsURLPrefix", TalkingFriendsApplication.assetsRoot());
        return stringbuilder.append(base).append(addOn.getAnimationFolder()).append("/").append(addOn.getId()).append(".").append(version).append(".a.").append(suffix != null ? suffix : addOn.getAnimationUrls()).toString();
    }

    private Context context;
    private String baseUrl;
    private int version;
}
