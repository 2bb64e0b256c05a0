/*
 * Turns colon-separated share-target specs into named groups of candidate packages, then matches
 * those groups against installed activities. Each spec is NAME, NAME:package or
 * NAME:package:activity. parseTargets groups the specs by name, ignoring case, and keeps the
 * package and activity names in two parallel lists. loadVideoTargets and loadLinkTargets read a
 * JSON string array from SharedPreferences, or fall back to a built-in array, and feed it to
 * parseTargets. resolveTargets then keeps, for each name, the first of its packages found in the
 * ResolveInfo list.
 */
package com.ixtenix.talkingfriends.gui.view.sharinglist;

import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.util.Pair;

import com.google.gson.Gson;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

public final class ShareTargets {

    /**
     * Specs in the NAME:package[:activity] format that parseTargets reads; an empty middle part,
     * as in the FB entry with two colons, gives a null package and keeps the activity name.
     */
    public static final String[] allTargets = new String[] { "GALLERY", "GMAIL:com.google.android.gm", "MAIL:com.android.email",
            "MAIL:com.htc.android.mail", "MAIL:com.amazon.email", "MAIL:com.motorola.blur.email", "FB::HC",
            "FB:com.facebook.katana", "FB:com.htc.socialnetwork.facebook", "TW:com.twitter.android", "GPLUS:com.google.android.apps.plus",
            "WA:com.whatsapp", "KT:com.kakao.talk", "CYW:com.btb.minihompy", "SW:com.sina.weibo", "TC:com.tencent.WBlog",
            "RR:com.renren.mobile.android", "QZ:com.qzone", "MMS:com.android.mms", "MMS:com.sonyericsson.conversations",
            "MMS:com.motorola.blur.conversations", "MMS:com.motorola.messaging", "MMS:com.sec.android.mms.kor", "MMS:com.sec.mms", "MMS", };
    
    /**
     * Defaults for loadVideoTargets; entries with the same name, such as the six MMS entries,
     * become one group that is tried in this order.
     */
    private static final String[] videoTargets = new String[] { "GALLERY", "GMAIL:com.google.android.gm", "MAIL:com.android.email", 
    	"MAIL:com.htc.android.mail", "MAIL:com.amazon.email", "MAIL:com.motorola.blur.email", "FB", "YT", "MMS:com.android.mms", 
    	"MMS:com.sonyericsson.conversations", "MMS:com.motorola.blur.conversations", "MMS:com.motorola.messaging", "MMS:com.sec.android.mms.kor", 
    	"MMS", "RINGTONE", 
    	"WA:com.whatsapp", "KT:com.kakao.talk", "GPLUS:com.google.android.apps.plus", "YK:com.youku.phone",
    	"TW:com.seesmic.pro", "TW:com.seesmic", "TW:com.twidroid", "TW:jp.r246.twicca", "TW:com.twitvid.android",  };
    
    /**
     * Defaults for loadLinkTargets, used the same way for the androidLinkShare preference.
     */
    private static final String[] linkTargets = new String[] { "GMAIL:com.google.android.gm", "MAIL:com.android.email",
            "MAIL:com.htc.android.mail", "MAIL:com.amazon.email", "MAIL:com.motorola.blur.email", "FB", "TW:com.twitter.android", "TW:com.seesmic.pro", "TW:com.seesmic", "TW:com.twidroid", "TW:jp.r246.twicca",  
            "TW:com.twitvid.android", "GPLUS:com.google.android.apps.plus", "KT:com.kakao.talk", "CYW:com.btb.minihompy", "RR:com.renren.mobile.android", "WA:com.whatsapp"};

    /**
     * Parallel to activityNames: index i of both lists comes from the same spec, and either entry
     * may be null.
     */
    private LinkedList<String> packageNames = new LinkedList<String>();
    private LinkedList<String> activityNames = new LinkedList<String>();
    private String name;

    private ShareTargets(String name) {
        this.name = name;
    }

    /**
     * Parses specs in array order. String.split drops trailing empty strings, so "FB:" gives one
     * part and an empty spec gives one empty part, while ":" gives no parts and is skipped.
     */
    private static LinkedList<ShareTargets> parseTargets(String[] targets) {
        LinkedList<ShareTargets> accepted = new LinkedList<ShareTargets>();

        for (String entry : targets) {
            String[] parts = entry.split(":");

            String realName = null;
            String packageName = null;
            String activityName = null;
            // there can be 1,2 or 3 words in entry, anything else is skipped
            switch (parts.length) {
            case 3:
                packageName = parts[1];
                // if equals "" or null keep it null
                if (parts[1] == null || parts[1].equals("")) {
                    packageName = null;
                }
                activityName = parts[2];
                realName = parts[0];
                break;
            case 2:
                realName = parts[0];
                packageName = parts[1];
                break;
            case 1:
                realName = parts[0];
                break;
            default:
                continue;
            }

            // check to see if the name was already added
            ShareTargets st = null;
            // Linear, case-insensitive search, so "mms" and "MMS" share one group that keeps the
            // name of the first spec.
            for (ShareTargets target : accepted) {
                if (target.name.equalsIgnoreCase(realName)) {
                    st = target;
                    break;
                }
            }

            if (st == null) {
                st = new ShareTargets(realName);
            }
            // add new packageName and activityName
            st.packageNames.add(packageName);
            st.activityNames.add(activityName);

            // The group is appended once per spec even when it is already in the list, so a name
            // with six specs occurs six times; resolveTargets skips a repeated name once it has
            // been mapped.
            accepted.add(st);
        }

        return accepted;
    }

    public static LinkedList<ShareTargets> loadVideoTargets(SharedPreferences settings) {
    	return loadTargets(settings, "androidVideoShare", videoTargets);
    }
    
    public static LinkedList<ShareTargets> loadLinkTargets(SharedPreferences settings) {
    	return loadTargets(settings, "androidLinkShare", linkTargets);
    }
    
    /**
     * A missing key gives null JSON, which Gson turns into null, so the defaults are used. Any
     * exception, such as malformed JSON or a non-string value under the key, also falls back to
     * the defaults.
     */
    private static LinkedList<ShareTargets> loadTargets(SharedPreferences settings, String targetName, String[] targetsList) {
        LinkedList<ShareTargets> accepted = null;

        try {
            Gson gson = new Gson();
            String acceptedString = settings.getString(targetName, null);
            String[] targets = gson.fromJson(acceptedString, String[].class);

            if (targets == null) {
            	accepted = parseTargets(targetsList);
            } else {
            	accepted = parseTargets(targets);
            }
        } catch (Exception e) {
            accepted = parseTargets(targetsList);
        }
        return accepted;
    }

    /**
     * Builds a map in target order, keyed by (name, activity name or "") and valued by the matched
     * ResolveInfo or null. A group's packages are tried in spec order and compared, ignoring case,
     * with activityInfo.packageName. For example, if an MMS group's first package is absent but
     * its second is present, MMS maps to the second; if none match, its final package-less entry
     * maps MMS to null.
     */
    public static LinkedHashMap<Pair<String, String>, ResolveInfo> resolveTargets(LinkedList<ShareTargets> targets, List<ResolveInfo> resolveInfo) {
        LinkedHashMap<Pair<String, String>, ResolveInfo> mapping = new LinkedHashMap<Pair<String, String>, ResolveInfo>();
        LinkedList<String> mappedNames = new LinkedList<String>();

        // map shareTargets to installed ones
        targetLoop:
        for (ShareTargets target : targets) {
            // Skips names that are already mapped, and groups with a null or empty name, such as
            // one built from an empty spec.
            if (mappedNames.contains(target.name) || target.name == null || target.name.equals("")) {
                // already added ones...
                continue;
            }

            for (int i = 0; i < target.packageNames.size(); i++) {
                String packageName = target.packageNames.get(i);
                String activityName = target.activityNames.get(i);
                // if null than make it into a ""
                activityName = activityName == null ? "" : activityName;
                // check the same
                for (ResolveInfo info : resolveInfo) {
                    // A package-less spec matches on the first pass of this inner loop, so it is
                    // mapped only when resolveInfo has at least one element.
                    if (packageName == null) {
                        // add name with null ResolveInfo
                        mapping.put(new Pair<String, String>(target.name, activityName), null);
                        mappedNames.add(target.name);
                        continue targetLoop;
                    }
                    if (packageName.equalsIgnoreCase(info.activityInfo.packageName)) {
                        // add matching pair
                        mapping.put(new Pair<String, String>(target.name, activityName), info);
                        mappedNames.add(target.name);
                        continue targetLoop;
                    }
                }
            }
        }

        return mapping;
    }

}
