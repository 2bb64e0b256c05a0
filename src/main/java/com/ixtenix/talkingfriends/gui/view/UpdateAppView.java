/*
 * Custom RelativeLayout for an app-update prompt that exposes setters for its texts, background
 * and target views. Child views are looked up by id in onFinishInflate, so the layout must contain
 * those ids and the setters work only after inflation completes.
 */
package com.ixtenix.talkingfriends.gui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtenix.superstarfree.R;

public class UpdateAppView extends RelativeLayout {

	private ImageView backgroundImage;
	private TextView newUpdateText;
	private TextView updateNowText;
	private ImageView icon;

	private View innerLayout;

	public UpdateAppView(Context context) {
		super(context);
	}

	public UpdateAppView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public UpdateAppView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		newUpdateText = (TextView) findViewById(R.id.update_app_text_new_update_available);
		updateNowText = (TextView) findViewById(R.id.update_app_text_update_now);
		backgroundImage = (ImageView) findViewById(R.id.update_app_background);
		icon = (ImageView) findViewById(R.id.update_app_icon);
		innerLayout = findViewById(R.id.update_app_inner_layout);
	}

	public void setTextUpdateNow(String text) {
		updateNowText.setText(text);
	}

	public void setTextUpdateNow(int resid) {
		updateNowText.setText(resid);
	}

	public void setTextNewUpdateAvailable(String text) {
		newUpdateText.setText(text);
	}

	public void setTextNewUpdateAvailable(int resid) {
		newUpdateText.setText(resid);
	}

	/**
	 * Shows the bitmap in the background image and also wraps it as the inner layout's background,
	 * so both display the same picture.
	 */
	public void setBackgroundImage(Bitmap backgroundImage) {
		this.backgroundImage.setImageBitmap(backgroundImage);
		innerLayout.setBackgroundDrawable(new BitmapDrawable(backgroundImage));
	}

	/**
	 * Resource variant of the same dual assignment.
	 */
	public void setBackgroundImage(int backgroundResource) {
		this.backgroundImage.setImageResource(backgroundResource);
		innerLayout.setBackgroundResource(backgroundResource);
	}

	/**
	 * Only replaces the reference; the view in the layout is not changed.
	 */
	public void setIcon(ImageView icon) {
		this.icon = icon;
	}

	/**
	 * Redirects later setBackgroundImage calls to another view; the previous inner layout keeps
	 * any background already set.
	 */
	public void setInnerLayout(View innerLayout) {
		this.innerLayout = innerLayout;
	}

}
