/*
 * When the touched view is released, logs "GridTellAFriend" and starts an HTML share of the grid
 * item. The subject is the friend_subject string formatted with the item title. The body is either
 * the stored promoRichText preference or a short paragraph with the bold title and a link to the
 * item's store page.
 */
package com.ixtenix.funnetworks.grid;

import android.content.Intent;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;

import com.ixtenix.funnetworks.ui.touch.ColorFilterTouchListener;
import com.ixtenix.superstarfree.R;

final class TellAFriendListener extends ColorFilterTouchListener {
    final GridPickerView controller;
    final GridItem        item;

    TellAFriendListener(GridPickerView controller, GridItem item) {
        this.controller = controller;
        this.item = item;
    }

    @Override
    public final void onRelease(View v, MotionEvent event) {
        super.onRelease(v, event);

        controller.logEvent("GridTellAFriend");

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_SUBJECT, String.format(
                controller.activity.getString(R.string.friend_subject),
                item.getTitle()));

        // A stored promoRichText value takes precedence over the generated body, even when that
        // value is empty.
        if (controller.activity.getSharedPreferences("prefs", 0).contains(
                "promoRichText")) {
            intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(controller.activity
                    .getSharedPreferences("prefs", 0).getString(
                            "promoRichText", "")));
        } else {
            String web = item.getStoreUrl().replace("market://",
                    "http://market.android.com/");
            intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml("<p><b>"
                    + item.getTitle() + "</b></p><p><a href=\"" + web + "\">" + web
                    + "</a>"));
        }
        intent.setType("text/html");

        // Started with request code 998, which the activity receives with any result.
        controller.activity.startActivityForResult(intent, 998);
    }
}
