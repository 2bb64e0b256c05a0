/*
 * Status area with an icon, a text and an indeterminate progress bar, all looked up by id in
 * onFinishInflate. The setters write to those children, so they are usable only after inflation.
 * The progress bar starts hidden, and nothing here shows it again.
 */
package com.ixtenix.talkingfriends.gui.view.sharinglist;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtenix.superstarfree.R;

/**
 * The status view that displays status text and an icon.
 * <p>
 * <b>XML schema:</b> 
 * <pre>{@code 
 * <com.ixtenix.talkingfriends.gui.view.sharinglist.SharingListStatusView/>
 * }
 * </pre>
 * <p>
 * The indeterminate progress bar is hidden when the view is inflated.
 */
public class SharingListStatusView extends RelativeLayout {

    public SharingListStatusView(Context context) {
        super(context);
    }

    public SharingListStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SharingListStatusView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * These fields stay null until onFinishInflate finds the children.
     */
    private ImageView statusIconView;
    private TextView statusTextView;
    private ProgressBar progressBar;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        statusIconView = (ImageView) findViewById(R.id.sharingListStatusIcon);
        statusTextView = (TextView) findViewById(R.id.sharingListStatusText);
        progressBar = (ProgressBar) findViewById(R.id.sharingListStatusIndeterminateProgressBar);
        
        progressBar.setVisibility(View.GONE);
    }

    public void setStatusText(String text) {
        statusTextView.setText(text);
    }

    /**
     * resId is a string resource id.
     */
    public void setStatusText(int resId) {
        statusTextView.setText(resId);
    }

    public void setStatusIcon(int resId) {
        statusIconView.setImageResource(resId);
    }

    public void setStatusIcon(Bitmap bm) {
        statusIconView.setImageBitmap(bm);
    }

    public void setStatusIcon(Drawable d) {
        statusIconView.setImageDrawable(d);
    }

	/**
	 * Replaces the TextView that the other setStatusText overloads write to, without setting any
	 * text. A view set before onFinishInflate is overwritten there by the one found by id.
	 */
	public void setStatusText(TextView statusText) {
		this.statusTextView = statusText;
	}

}
