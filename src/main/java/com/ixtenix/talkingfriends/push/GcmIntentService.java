/*
 * Handles push messaging callbacks. On registration it reports the registration id and device
 * details to the server URL stored under "pnp"; on unregistration it calls a delete URL. On a
 * message it posts a notification, then either broadcasts the message or stores a reward. Server
 * success is recognised only by a JSONException whose message starts with "Value OK", and only
 * then is the static listener told.
 */
package com.ixtenix.talkingfriends.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.widget.RemoteViews;

import com.google.android.gcm.GCMBaseIntentService;
import com.ixtenix.diagnostics.AppUtils;
import com.ixtenix.funnetworks.ServerUrls;
import com.ixtenix.funnetworks.util.HttpUtil;
import com.ixtenix.superstarfree.R;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;

import java.net.URLEncoder;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;

public class GcmIntentService extends GCMBaseIntentService {
    /**
     * Static, so one listener serves every instance of the service. It may be null, in which case
     * the calls skip it.
     */
    private static PushListener listener;
    private static final String CHANNEL_ID = "push";

    public static void setListener(PushListener pushListener) {
        listener = pushListener;
    }

    public GcmIntentService() {
        super(TalkingFriendsApplication.supportEmail);
    }

    @Override
    protected void onRegistered(Context context, String registrationId) {
        String pnpUrl = context.getSharedPreferences("prefs", 0).getString("pnp", "");
        // A null registration id is sent as an empty pt value. tzo is the raw offset in seconds
        // and ignores daylight saving: a zone at UTC+2 gives 7200000 / 1000 = 7200.
        String url = pnpUrl + "?appname=" + context.getPackageName() + "&pt=" + (registrationId == null ? "" : registrationId) + "&model=" + URLEncoder.encode(Build.MODEL) + "&os=" + URLEncoder.encode(Build.VERSION.RELEASE) + "&lc=" + Locale.getDefault().getLanguage() + "&v=" + URLEncoder.encode(AppUtils.getAppId(context)) + "&did=" + AppUtils.getDeviceId(context) + "&tz=" + URLEncoder.encode(TimeZone.getDefault().getDisplayName()) + "&tzo=" + (TimeZone.getDefault().getRawOffset() / 1000);
        // The listener is called only from the catch block below, so a response that parses as
        // JSON, or any other failure, leaves it uncalled.
        try {
            HttpUtil.requestJson(ServerUrls.applyApps2Host(url, ServerUrls.isApps2Enabled(context)), null, TalkingFriendsApplication.getUniqueId());
        } catch (Exception e) {
            // the server answers with a plain "OK", which surfaces as a JSON parse error
            if ((e instanceof JSONException) && e.getMessage() != null && e.getMessage().startsWith("Value OK")) {
                if (listener != null) {
                    listener.onRegistered();
                }
            }
        }
    }

    @Override
    protected void onUnregistered(Context context, String registrationId) {
        try {
            // The format gets the package name first and the device id second.
            HttpUtil.requestJson(String.format(ServerUrls.applyApps2Host(TalkingFriendsApplication.pushDeleteUrlFormat(), ServerUrls.isApps2Enabled(context)), getPackageName(), AppUtils.getDeviceId(context)), null, TalkingFriendsApplication.getUniqueId());
        } catch (Exception e) {
            // Uses the same success test as registration: only a JSONException whose message
            // starts with "Value OK" counts.
            if ((e instanceof JSONException) && e.getMessage() != null && e.getMessage().startsWith("Value OK") && listener != null) {
                listener.onUnregistered();
            }
        }
    }

    /**
     * Errors are ignored here: there is no listener call and no retry.
     */
    @Override
    protected void onError(Context context, String errorId) {
    }

    @Override
    public void onMessage(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        // A notification needs both "short" (the ticker) and "long" (the text). If the extras or
        // either key are missing, the method returns without doing anything; "title" may be null.
        if (extras != null) {
            String ticker = extras.getString("short");
            if (ticker != null) {
                String title = extras.getString("title");
                String text = extras.getString("long");
                if (text != null) {
                    Intent launchIntent;
                    try {
                        // The activity class is looked up by name as the package name plus
                        // ".Main"; if it cannot be loaded, the message is dropped.
                        launchIntent = new Intent(context, Class.forName(context.getPackageName() + ".Main"));
                    } catch (ClassNotFoundException e) {
                        return;
                    }
                    long currentTimeMillis = System.currentTimeMillis();
                    // The same timestamp goes into the launch extra and into the notification's
                    // when field.
                    launchIntent.putExtra("launchedViaNotification", currentTimeMillis);
                    // Newer systems also require the mutability to be given.
                    PendingIntent contentIntent = PendingIntent.getActivity(context, 0, launchIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
                    Notification notification = new Notification.Builder(context, CHANNEL_ID).setSmallIcon(R.drawable.icon).setTicker(ticker).setWhen(currentTimeMillis)
                            .setContentTitle(title).setContentText(text).setContentIntent(contentIntent).build();
                    // These lines OR bits into defaults and flags, keeping whatever the builder
                    // already set.
                    notification.defaults |= 4;
                    notification.flags = 16 | notification.flags;
                    notification.flags |= 1;
                    // The "sound" value picks the sound. "true" adds the default-sound bit,
                    // "tf_notification.wav" maps to a fixed resource, and any other value is used
                    // as a resource name in the package's android.resource URI.
                    if (extras.containsKey("sound")) {
                        if (extras.getString("sound").equals("true")) {
                            notification.defaults |= 1;
                        } else if (extras.getString("sound").equals("tf_notification.wav")) {
                            notification.sound = Uri.parse("android.resource://" + context.getPackageName() + "/2131099652");
                        } else {
                            notification.sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + extras.getString("sound"));
                        }
                    }
                    // Without a title, the built layout is replaced by a custom one that shows
                    // only the app icon and the long text.
                    if (title == null) {
                        notification.contentView = new RemoteViews(context.getApplicationContext().getPackageName(), R.layout.notification);
                        notification.contentView.setImageViewResource(R.id.app_icon, R.drawable.icon);
                        notification.contentView.setTextViewText(R.id.notification_text, text);
                    }
                    NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    // Newer systems show nothing posted without a channel.
                    manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
                    // A fixed id means each new message replaces the previous notification instead
                    // of adding another one.
                    manager.notify(1232, notification);
                    // Trace: with no "reward", the message is broadcast. With "brush", the brush
                    // flag is saved and the message is broadcast. With "reward" but no "brush",
                    // the reward is stored and gotNotification is set instead of broadcasting.
                    if (!extras.containsKey("reward") || extras.containsKey("brush")) {
                        if (extras.containsKey("brush")) {
                            saveNotificationFlag(context, true);
                        }
                        Intent broadcast = new Intent("android.intent.action.MAIN");
                        // The broadcast carries every extra of the incoming intent.
                        broadcast.putExtras(intent);
                        context.sendBroadcast(broadcast);
                        return;
                    }
                    context.getSharedPreferences("prefs", 0).edit().putString("reward", extras.getString("reward")).commit();
                    saveNotificationFlag(context, false);
                }
            }
        }
    }

    /**
     * Brush messages set gotBrushNotification plus the current time; other messages set only
     * gotNotification. Both commit synchronously.
     */
    private static void saveNotificationFlag(Context context, boolean brush) {
        SharedPreferences.Editor edit = context.getSharedPreferences("prefs", 0).edit();
        if (brush) {
            edit.putBoolean("gotBrushNotification", true);
            edit.putLong("gotBrushNotificationTS", System.currentTimeMillis());
        } else {
            edit.putBoolean("gotNotification", true);
        }
        edit.commit();
    }
}
