/*
 * Shows a native news overlay inside a container view of the activity. setContent stores the
 * texts, target app id, link and image URL, then show inflates the news layout, binds those values
 * and the cached image, and attaches the listeners; hide removes everything again. show returns
 * false without changes when the container already has children, so only one overlay occupies it
 * at a time. The click and cancel listeners read activity, appId and url directly, hence their
 * package visibility.
 */
package com.ixtenix.funnetworks.news;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtenix.funnetworks.util.ImageDecoder;
import com.ixtenix.funnetworks.util.Util;
import com.ixtenix.superstarfree.R;

import java.net.URL;

public class NewsDialog extends com.ixtenix.funnetworks.ui.OverlayScreen {
    protected Activity activity;
    private int containerId;
    private String title;
    private String description;
    private String okButtonText;
    private String closeButtonText;
    /**
     * Read by NewsDialogClickListener for logging and for the link to open.
     */
    String appId;
    String url;
    private String imageUrl;

    public NewsDialog(Activity activity, int containerId) {
        this.activity = activity;
        this.containerId = containerId;
    }

    public final void setContent(String title, String description,
            String okButtonText, String closeButtonText, String appId,
            String url, String imageUrl) {
        this.title = title;
        this.description = description;
        this.okButtonText = okButtonText;
        this.closeButtonText = closeButtonText;
        this.appId = appId;
        this.url = url;
        this.imageUrl = imageUrl;
    }

    @Override
    protected boolean show() {
        boolean result = true;

        ViewGroup container = (ViewGroup) activity.findViewById(containerId);
        // An occupied container means another overlay is showing, so nothing is inflated and false
        // is returned.
        if (container.getChildCount() > 0) {
            result = false;
        } else {
            activity.getLayoutInflater().inflate(R.layout.news, container);

            logEvent("NewsScreen", "NewsShown", this.appId);

            // Sets the view
            container = (ViewGroup) activity.findViewById(containerId);
            container.setOnTouchListener(new NewsDialogTouchListener(this));
            ((ImageView) container.findViewById(R.id.newsBackground))
                    .setImageBitmap(ImageDecoder.decodeResource(activity.getResources(),
                            R.drawable.newsbg));

            ((TextView) activity.findViewById(R.id.TextView01))
                    .setText(this.title);
            ((TextView) activity.findViewById(R.id.TextView02))
                    .setText(this.description);

            // Sets the OK text
            ((TextView) activity.findViewById(R.id.ButtonNewsOK))
                    .setText(this.okButtonText);
            // One listener serves the image, the OK button and, through the cancel listener, the
            // cancel button; it tells them apart by view id.
            NewsDialogClickListener clickListener = new NewsDialogClickListener(
                    this);
            container.findViewById(R.id.ButtonNewsOK).setOnClickListener(
                    clickListener);
            container.findViewById(R.id.ButtonNewsCancel)
                    .setOnTouchListener(
                            new NewsDialogCancelListener(
                                    this, clickListener));

            // If the image URL cannot be used, the image keeps no drawable and no click handler,
            // but the dialog still opens.
            try {
                ImageView imageView = (ImageView) container
                        .findViewById(R.id.ImageNews);
                imageView.setImageDrawable(Util
                        .getCachedImage(activity, new URL(this.imageUrl)));
                imageView.setOnClickListener(clickListener);
            } catch (Exception e) {
            }

            container.setVisibility(View.VISIBLE);
        }
        return result;
    }

    @Override
    protected boolean hide() {
        boolean result = true;
        // Clearing the touch listener, hiding and emptying the container lets the next show pass
        // its empty-container check.
        ViewGroup container = (ViewGroup) activity.findViewById(containerId);
        // Hides news window
        container.setOnTouchListener(null);
        container.setVisibility(View.GONE);

        if (container.getChildCount() > 0) {
            container.removeAllViews();
        }
        return result;
    }

}
