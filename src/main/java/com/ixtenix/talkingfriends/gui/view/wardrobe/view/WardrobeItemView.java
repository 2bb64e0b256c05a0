/*
 * A wardrobe list row that, outside the layout editor, looks up its icon, icon progress bar, text,
 * optional buttons line, arrow and background once after inflation, then makes the whole row
 * clickable through ActionClickListener. The icon, progress bar and text must exist in the layout;
 * the buttons line may be missing.
 */
package com.ixtenix.talkingfriends.gui.view.wardrobe.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtenix.superstarfree.R;
import com.ixtenix.talkingfriends.gui.view.wardrobe.model.Item;

import org.springframework.util.Assert;

/**
 * One wardrobe list row.
 */
public class WardrobeItemView extends RelativeLayout {

    private boolean initialized = false;

    private ImageView icon;
    private ProgressBar iconProgressBar;
    private TextView text;
    private WardrobeItemButtonsLineView buttonsLine;

    private ImageView arrow;
    private ImageView background;
    Item addOn;

    public WardrobeItemView(Context context) {
        super(context);
    }

    public WardrobeItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WardrobeItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // In the layout editor nothing is looked up or wired, so the asserts and listener creation
        // never run in a preview.
        if (!isInEditMode()) {
            if (!initialized) {
                initialized = true;

                /* finds */
                icon = (ImageView) findViewById(R.id.wardrobeItemIcon);
                // Spring's Assert.notNull throws IllegalArgumentException when a required child is
                // missing, so inflation fails here instead of later on a null field.
                Assert.notNull(icon);
                iconProgressBar = (ProgressBar) findViewById(R.id.wardrobeItemIconProgressBar);
                Assert.notNull(iconProgressBar);
                text = (TextView) findViewById(R.id.wardrobeItemText);
                Assert.notNull(text);

                buttonsLine = (WardrobeItemButtonsLineView) findViewById(R.id.wardrobeItemButtonsLineInclude);
                // When the buttons line is present, its event bus and state manager are set to
                // null here. Real ones must be supplied before its listeners can fire actions.
                if (buttonsLine != null) {
                    /* init */
                    buttonsLine.setEventBus(null);
                    buttonsLine.setStateManager(null);
                }

                arrow = (ImageView) findViewById(R.id.wardrobeItemArrow);
                background = (ImageView) findViewById(R.id.wardrobeItemBackground);

                /* listeners */
                setOnClickListener(new ActionClickListener(this, null, null));
            }
        }
    }
}
