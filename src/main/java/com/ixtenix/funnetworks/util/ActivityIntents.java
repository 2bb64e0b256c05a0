package com.ixtenix.funnetworks.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.springframework.util.Assert;

/**
 * Opens URIs, email and messaging screens, falling back through several intents when one cannot be
 * started.
 */
public class ActivityIntents {
    private static final String TAG = ActivityIntents.class.getName();
    
    /**
     * Open (view) a general URI.
     * <p>
     * A "redirectUrl" query parameter with an o7msg or o7wardrobe scheme is handled internally. Otherwise the URI is
     * viewed; if that fails, a chooser dialog is shown.
     * 
     * @param activity The activity used as context
     * @param uri The uri to send
     */
    public static OpenResult openUri(final Activity activity, final Uri uri) {
        return ActivityIntents.openUriWithRequest(activity, uri, -1);
    }

    private static OpenResult openUriWithRequest(
            final Activity activity, final Uri uri,
            final int reqCode) {
        OpenResult retCode = OpenResult.NORMAL;

        // Only a redirectUrl with scheme o7msg or o7wardrobe is handled here; a missing or other
        // redirect falls through to the plain view path.
        final String redirectUrl = uri.getQueryParameter("redirectUrl");
        if(redirectUrl != null) {
            final Uri redirectUri = Uri.parse(redirectUrl);
            final String protocol = redirectUri.getScheme();
            if (protocol != null && (protocol.equals("o7msg") ||
                                        protocol.equals("o7wardrobe"))) {
                final String uriString = redirectUri.toString();

                if(protocol.equals("o7msg")) {
                    sendMessageWithFallback(
                            activity,
                            Uri.decode(
                                    uriString.replaceFirst(
                                            protocol + "://",
                                            "")
                            ),
                            null,
                            "vnd.android-dir/mms-sms",
                            null,
                            -1);
                    retCode = OpenResult.O7MSG;
                } else if(protocol.equals("o7wardrobe")) {
                    // o7wardrobe starts nothing here; it is reported only through the return
                    // value.
                    retCode = OpenResult.O7WARDROBE;
                }

                // ping the callback URL on the background queue thread
                final String callbackUrl = uri.toString();
                // Both internal schemes ping the full outer uri, not the redirect.
                HandlerQueue.getInstance().post(
                        new ServerCallbackTask(callbackUrl));
            }
        }

        // A uri without an internal redirect is viewed; if no activity can take it, a chooser is
        // shown instead. A chooser failure propagates to the caller.
        if(retCode == OpenResult.NORMAL) {
            final Intent intent = new Intent(Intent.ACTION_VIEW,uri); 

            intent.addFlags(524288);

            try {
                // A negative request code asks for no result.
                activity.startActivityForResult(intent, -1);
                retCode = OpenResult.NORMAL;
            } catch(Exception e) {
                activity.startActivityForResult(Intent.createChooser(intent, null), -1);
                retCode = OpenResult.CHOOSER;
            }
        }

        return retCode;
    }

    /**
     * Opens an email composer.
     * 
     * @param activity The activity used as context
     * @param to Receiver's email address
     * @param subject Email subject
     * @param body Email body
     */
    public static void sendEmail(Activity activity, String to, String subject, String body) {
        // Subject and body are encoded; the address is inserted as given. Example: subject "a b"
        // becomes subject=a%20b.
        Uri mailUri = Uri.parse("mailto:" + to + "?subject=" + Uri.encode(subject) + "&body=" + Uri.encode(body));

        Intent intent = new Intent(Intent.ACTION_VIEW, mailUri);

        intent.addFlags(524288);

        // The result comes back under request code 9.
        activity.startActivityForResult(intent, 9);
    }

    /**
     * Send a short message, trying several messaging apps before falling back to a chooser.
     * 
     * @param activity The activity used as context
     * @param message Message text, must not be null.
     * @param parcelUrl the URL to the parcel
     * @param contentType MIME type of the content that is to be sent.
     * @param title (used only in chooser mode)
     */
    public static void sendMessage(final Activity activity,
            String message, Uri parcelUrl,
            String contentType, String title) {
        // Public sends expect a result under request code 7; the o7msg path passes -1.
        sendMessageWithFallback(activity, message, parcelUrl, contentType,
                title, 0x7);
    }

    /**
     * Tries, in order: a SEND_MSG action, two fixed messaging activities by class name, a generic
     * SEND or VIEW, and a chooser. Each step runs only if the one before threw; a chooser failure
     * propagates.
     */
    private static void sendMessageWithFallback(final Activity activity,
            String message, final Uri parcelUrl,
            final String contentType, final String title,
            final int reqCode) {
        // A null message fails here, before any intent is built.
        Assert.notNull(message);
        try {
            Intent intent = new Intent("android.intent.action.SEND_MSG");
            intent.addFlags(524288);

            intent.setType(contentType);
            intent.putExtra("sms_body", message);
            if (parcelUrl != null)
                intent.putExtra(Intent.EXTRA_STREAM, parcelUrl);
            activity.startActivityForResult(intent, reqCode);
        } catch (Exception e) {
            try {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setClassName("com.android.mms", "com.android.mms.ui.ComposeMessageActivity");
                intent.addFlags(524288);
                intent.setType(contentType);
                intent.putExtra("sms_body", message);
                if (parcelUrl != null)
                    intent.putExtra(Intent.EXTRA_STREAM, parcelUrl);
                activity.startActivityForResult(intent, reqCode);
            } catch (Exception ee) {
                try {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setClassName("com.sonyericsson.conversations", "com.sonyericsson.conversations.ui.ConversationListActivity");
                    intent.addFlags(524288);
                    intent.setType(contentType);
                    // This target gets the text as EXTRA_TEXT rather than sms_body.
                    intent.putExtra(Intent.EXTRA_TEXT, message);
                    if (parcelUrl != null)
                        intent.putExtra(Intent.EXTRA_STREAM, parcelUrl);
                    activity.startActivityForResult(intent, reqCode);
                } catch (Exception sE) {
                    // if the specific messaging apps fail, try a generic SEND or VIEW intent

                    try {
                        final Intent intent = new Intent();
                        // Without an attachment the generic attempt views rather than sends.
                        if(parcelUrl != null) {
                            intent.setAction(Intent.ACTION_SEND);
                            intent.putExtra(Intent.EXTRA_STREAM, parcelUrl);
                        } else {
                            intent.setAction(Intent.ACTION_VIEW);
                        }
                        intent.addFlags(524288);
                        intent.setType(contentType);
                        intent.putExtra("sms_body", message);
                        activity.startActivityForResult(intent, reqCode);
                    } catch (Exception eee) {
                        // still failed, show a chooser for ACTION_SEND

                        final Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.addFlags(524288);
                        intent.setType(contentType);
                        intent.putExtra("sms_body", message);
                        // The chooser intent carries the text under both keys, so either kind of
                        // target finds it.
                        intent.putExtra(Intent.EXTRA_TEXT, message);
                        if (parcelUrl != null)
                            intent.putExtra(Intent.EXTRA_STREAM, parcelUrl);
                        activity.startActivityForResult(
                                Intent.createChooser(intent, title),
                                reqCode);
                    }
                }
            }
        }
    }
}
