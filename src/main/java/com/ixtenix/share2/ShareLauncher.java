/*
 * Starts MMS sharing of a video. shareVideo sets the static MIME and share types that
 * MmsShareScanner reads, then creates the scanner, which starts its own work.
 */
package com.ixtenix.share2;

import android.app.Activity;

import com.ixtenix.talkingfriends.TalkingFriendsApplication;

import java.io.File;

public class ShareLauncher {

    public static final String TAG = ShareLauncher.class.getName();

    protected static String mimeType = "video/3gpp";
    protected static String shareType = "image";

    public static void shareVideo(Activity parent){
        File mmsVideo = TalkingFriendsApplication.getVideoFileForFormat(true);
        mimeType = "video/3gpp";
        shareType = "video";
        // No reference is kept, because the constructor already connects the scanner and the
        // callbacks drive the rest.
        new MmsShareScanner(mmsVideo, parent);

    }

}
