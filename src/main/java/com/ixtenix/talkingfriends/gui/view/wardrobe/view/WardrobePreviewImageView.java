/*
 * An ImageView that keeps a text string and a bold typeface. Each constructor starts with empty
 * text and a bold default typeface. onDraw only delegates to ImageView, so what is drawn is the
 * plain image.
 */
package com.ixtenix.talkingfriends.gui.view.wardrobe.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.ImageView;

public class WardrobePreviewImageView extends ImageView {
    private String text;
    private Typeface typeface;

    public WardrobePreviewImageView(Context context) {
        super(context);
        // All three constructors set the same defaults, so text is non-null unless setText is
        // given null.
        typeface = Typeface.create(Typeface.DEFAULT_BOLD, Typeface.BOLD);
        text = "";
    }

    public WardrobePreviewImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        typeface = Typeface.create(Typeface.DEFAULT_BOLD, Typeface.BOLD);
        text = "";
    }

    public WardrobePreviewImageView(Context context, AttributeSet attrs,
                          int defStyle) {
        super(context, attrs, defStyle);
        typeface = Typeface.create(Typeface.DEFAULT_BOLD, Typeface.BOLD);
        text = "";
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * Only stores the value. There is no invalidate call here, so this call alone does not trigger
     * a redraw.
     */
    public void setText(String text) {
        this.text = text;
    }
}
