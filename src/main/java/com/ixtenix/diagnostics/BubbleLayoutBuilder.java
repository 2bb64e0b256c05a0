/*
 * Builds a message bubble's views on the UI thread. It moves the bubble's container into the
 * activity's top-level RelativeLayout and centers it. It then sizes the content row and fills it
 * with one column per item. The dismissed check and the attach run under the bubble's lock, the
 * same lock hide takes to set that flag. So a bubble hidden before this runs is never attached,
 * and one attached first is later found with a parent and removed by hide. All sizes are scaled by
 * the application's densityScale.
 */
package com.ixtenix.diagnostics;

import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixtenix.funnetworks.util.ImageDecoder;
import com.ixtenix.funnetworks.util.Util;
import com.ixtenix.funnetworks.util.TextBitmapUtil;
import com.ixtenix.superstarfree.R;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;
import com.ixtenix.talkingfriends.BubbleItem;

final class BubbleLayoutBuilder implements Runnable {
	final MessageBubble bubble;
	final LinearLayout content;

	BubbleLayoutBuilder(MessageBubble bubble, LinearLayout content) {
		this.bubble = bubble;
		this.content = content;
	}

	@Override
	public final void run() {
        // move the bubble's container to the current activity's top-level layout, then fill it

		bubble.lock.lock();
		try {
			// abort if the bubble has already been dismissed
			if (bubble.dismissed) {
				return;
			}

			// detach from old root
			ViewParent parent = bubble.container.getParent();
			// ViewGroup.addView rejects a child that already has a parent, so any existing parent
			// is cleared before attaching.
			if (parent != null) {
				((ViewGroup) parent).removeView(bubble.container);
			}

			// attach to the activity's top-level layout
			((RelativeLayout) bubble.activity.findViewById(R.id.topLevel)).addView(bubble.container);

		} finally {
			bubble.lock.unlock();
		}

		bubble.container.addView(content);
		// The container now sits in a RelativeLayout, whose addView gave it
		// RelativeLayout.LayoutParams; that is what makes this cast hold.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bubble.container.getLayoutParams();
		// center the bubble in its parent
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		bubble.container.setLayoutParams(params);

		// content was just added to the container, a RelativeLayout, so its params are
		// RelativeLayout.LayoutParams too.
		params = (RelativeLayout.LayoutParams) content.getLayoutParams();
		// center the text snippets in our bubble
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		// The content box is 252 by 126 scaled units with 5-unit left and top margins. At
		// densityScale 1.5 that is 378 by 189 pixels, with margins of 7 because the int cast
		// truncates 7.5.
		params.width = (int)(252f * TalkingFriendsApplication.getMainProxy().densityScale);
		params.height = (int)(126f * TalkingFriendsApplication.getMainProxy().densityScale);
		params.leftMargin = (int)(5f * TalkingFriendsApplication.getMainProxy().densityScale);
		params.topMargin = (int)(5f * TalkingFriendsApplication.getMainProxy().densityScale);
		content.setLayoutParams(params);

		for (BubbleItem value : bubble.items) {
			LinearLayout layout = new LinearLayout(bubble.activity);
			layout.setOrientation(LinearLayout.VERTICAL);
			if (bubble.showIcon) {
				ImageView image = new ImageView(bubble.activity);
				// At densityScale 1 or more the icon is 30 by 15 scaled, for example 60 by 30 at
				// 2.0. Below 1 it is fixed at 45 by 22 pixels.
				if (TalkingFriendsApplication.getMainProxy().densityScale >= 1f) {
					Bitmap tempBitmap = ImageDecoder.decodeResource(
							bubble.activity.getResources(),
							R.drawable.free);
					tempBitmap = Bitmap.createScaledBitmap(tempBitmap,
							(int) (30f * TalkingFriendsApplication.getMainProxy().densityScale),
							(int) (15f * TalkingFriendsApplication.getMainProxy().densityScale), false);
	
					bubble.renderer.setBitmap(image, tempBitmap);
				} else {
					Bitmap tempBitmap = ImageDecoder.decodeResource(
							bubble.activity.getResources(),
							R.drawable.free);
					tempBitmap = Bitmap
							.createScaledBitmap(tempBitmap, 45, 22, false);
	
					bubble.renderer.setBitmap(image, tempBitmap);
				}
	
				layout.addView(image);
			}
			RelativeLayout layout2 = new RelativeLayout(bubble.activity);
			layout2.setGravity(Gravity.CENTER);
			ImageView strokeImage = new ImageView(bubble.activity);
			// The id lets the caption below be placed with a BELOW rule. Every item reuses id 1,
			// but each rule resolves within its own RelativeLayout.
			strokeImage.setId(1);
	
			// value.code is passed as a drawable resource id.
			bubble.renderer.setBitmap(strokeImage, ImageDecoder.decodeResource(
					bubble.activity.getResources(), value.code));
			layout2.addView(strokeImage);
	
			RelativeLayout.LayoutParams msgParams = (RelativeLayout.LayoutParams) strokeImage
					.getLayoutParams();
			msgParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			msgParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			strokeImage.setLayoutParams(msgParams);
	
			if (value.label != null) {
				ImageView textImage = new ImageView(bubble.activity);
				// The caption gets 12dp of padding above and 6dp below. Its text is drawn into a
				// black bitmap at round(16 × densityScale), for example 12 at 0.75.
				textImage.setPadding(0, Util.dpToPx(bubble.activity, 12), 0, Util.dpToPx(bubble.activity, 6));
				bubble.renderer.setBitmap(textImage, TextBitmapUtil.createTextBitmap(
						value.label, Math.round(16f * TalkingFriendsApplication.getMainProxy().densityScale), "#000000"));
				layout2.addView(textImage);
	
				msgParams = (RelativeLayout.LayoutParams) textImage
						.getLayoutParams();
				msgParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
				msgParams.addRule(RelativeLayout.BELOW, strokeImage.getId());
				textImage.setLayoutParams(msgParams);
			}
	
			layout.addView(layout2);
			// Each item's column is appended to the horizontal content row, so items appear left
			// to right in list order.
			content.addView(layout);
		}
	}
}
