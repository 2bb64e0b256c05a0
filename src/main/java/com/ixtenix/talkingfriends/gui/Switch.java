/*
 * Draws and drives a toggle placed at the right edge of a CompoundButton, while the button's own
 * text keeps the left. onMeasure builds the cached label layouts and sets switchWidth,
 * switchHeight and textBlockWidth. onLayout uses those sizes to place the track and reset thumbX,
 * and onDraw and hitThumb read the track bounds saved there, so the measure, layout, draw order
 * must hold. thumbX runs from 0 for off to getThumbScrollRange for on. A touch on the thumb goes
 * from idle to down to dragging once it passes the touch slop, and the release picks the new state
 * from fling velocity or thumb position.
 */
package com.ixtenix.talkingfriends.gui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.widget.CompoundButton;

import com.ixtenix.superstarfree.R;
import com.ixtenix.talkingfriends.ResourceStyleables;

/**
 * A Switch is a two-state toggle switch widget that can select between two
 * options. The user may drag the "thumb" back and forth to choose the selected
 * option, or simply tap to toggle as if it were a checkbox. The thumb shows
 * the on or off text depending on its position.
 */
public class Switch extends CompoundButton {

    // Velocity units: pixels per second.
    private static final int VELOCITY_UNITS = 1000;

    /**
     * Merged into the drawable state while checked, so state-list drawables for the thumb and
     * track show the checked look.
     */
    private static final int[] CHECKED_STATE_SET = {
            android.R.attr.state_checked
    };

    // Touch mode
    private static final int TOUCH_MODE_IDLE = 0;
    /**
     * Pressed on the thumb but not yet moved past touchSlop; a release in this mode falls through
     * to the normal click handling.
     */
    private static final int TOUCH_MODE_DOWN = 1;
    private static final int TOUCH_MODE_DRAGGING = 2;

    // Indexes of the thumb and track drawables in the styled attributes.
    private static final int ATTR_TRACK = 1;

    private static final int ATTR_THUMB = 0;

    /**
     * Obtained once; every touch event is added, and it is cleared only when a gesture ends
     * without a drag.
     */
    private final VelocityTracker velocityTracker = VelocityTracker.obtain();

    private final int minWidth;

    /**
     * On release, a horizontal speed above this decides the state by direction instead of by thumb
     * position.
     */
    private final int minFlingVelocity;

    private final Drawable thumbDrawable;

    private final Drawable trackDrawable;

    /**
     * Scratch rect shared by several methods; it holds the track padding or the thumb padding
     * depending on the last getPadding call, so read it right after filling it.
     */
    private final Rect thumbPadding = new Rect();

    /**
     * Set in onMeasure; getThumbScrollRange and getCompoundPaddingRight depend on it, so both give
     * stale results before the first measure.
     */
    private int switchWidth;

    private int switchHeight;

    private final int thumbTextPadding;

    /**
     * Widest label plus thumbTextPadding on both sides; this is the width of the thumb's content
     * area.
     */
    private int textBlockWidth;

    private final TextPaint textPaint;

    private final int touchSlop;

    private ColorStateList textColors;

    /**
     * Null means rebuild on the next onMeasure; every change to the label text, text size or
     * typeface nulls it and requests layout.
     */
    private Layout textOnLayout;

    private Layout textOffLayout;

    private final int switchPadding;

    private int touchMode;

    /**
     * Thumb offset in pixels from the track's inner left edge.
     */
    private float thumbX;

    private float downX;

    private float downY;

    private CharSequence textOn;

    private CharSequence textOff;

    /**
     * Construct a new switch. The widget is initialized with theme-dependent
     * default attributes.
     *
     * @param context The application context
     */
    public Switch(final Context context) {
        this(context, null);
    }

    /**
     * Construct a new switch. The widget is initialized with theme-dependent
     * default attributes.
     *
     * @param context The application context.
     * @param attrs   The attributes of the XML tag that is inflating the switch.
     */
    public Switch(final Context context, final AttributeSet attrs) {
        this(context, attrs, R.attr.switchStyle);
    }

    /**
     * Construct a new switch. The widget is initialized with theme-dependent
     * default attributes.
     *
     * @param context  The application context.
     * @param attrs    The attributes of the XML tag that is inflating the switch.
     * @param defStyle An attribute in the current theme that contains a
     *                 reference to a style resource that supplies default values for
     *                 the view. Can be 0 to not look for defaults.
     */
    public Switch(final Context context, final AttributeSet attrs,
            final int defStyle) {
        super(context, attrs, defStyle);

        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.density = getResources().getDisplayMetrics().density;

        // The numeric indexes read below follow the order of ResourceStyleables.attrsCustom and
        // must be kept in step with it.
        final TypedArray a = context.obtainStyledAttributes(attrs,
                ResourceStyleables.attrsCustom, defStyle, 0);

        thumbDrawable = a.getDrawable(ATTR_THUMB);
        trackDrawable = a.getDrawable(ATTR_TRACK);
        textOn = a.getText(2);
        textOff = a.getText(3);
        thumbTextPadding = a.getDimensionPixelSize(4, 0);

        minWidth = a.getDimensionPixelSize(6, 0);
        switchPadding = a.getDimensionPixelSize(7, 0);

        final int appearance = a.getResourceId(5, 0);

        if (appearance != 0) {
            setSwitchTextAppearance(context, appearance);
        }

        a.recycle();

        final ViewConfiguration config = ViewConfiguration.get(context);
        touchSlop = config.getScaledTouchSlop();
        minFlingVelocity = config.getScaledMinimumFlingVelocity();

        // Refresh display with current params
        refreshDrawableState();
        // Sizes are still zero here, so the thumbX this sets is provisional; onLayout sets it
        // again once the view is measured.
        setChecked(isChecked());
    }

    /**
     * Load the text color, size and typeface from a style resource.
     *
     * @param context  The Context that will be used.
     * @param resid    The identifier of the style resource.
     */
    public void setSwitchTextAppearance(final Context context, final int resid) {
        final TypedArray appearance = context.obtainStyledAttributes(resid,
                ResourceStyleables.attrsAndroid);

        final ColorStateList colors = appearance.getColorStateList(3);

        if (colors != null) {
            textColors = colors;
        } else {
            textColors = getTextColors();
        }

        final int ts = appearance.getDimensionPixelSize(0, 0);

        // Zero means the size is absent; only a real change rebuilds the label layouts and
        // remeasures.
        if ((ts != 0) && (ts != textPaint.getTextSize())) {
            textPaint.setTextSize(ts);
            textOnLayout = null;
            textOffLayout = null;
            requestLayout();
        }

        final int typefaceIndex = appearance.getInt(1, -1);
        final int styleIndex = appearance.getInt(2, -1);
        Typeface tf = null;

        // Any other index leaves tf null, so the default typeface is used.
        switch (typefaceIndex) {
            case 1:
                tf = Typeface.SANS_SERIF;
                break;
            case 2:
                tf = Typeface.SERIF;
                break;
            case 3:
                tf = Typeface.MONOSPACE;
                break;
        }

        setSwitchTypeface(tf, styleIndex);
        appearance.recycle();
    }

    public void setSwitchTypeface(final Typeface tf, final int style) {
        // A positive style picks a styled typeface, then fakes bold, or skews the text for italic,
        // for whichever requested bits that typeface lacks.
        if (style > 0) {
            Typeface typefaceToUse;
            if (tf == null) {
                typefaceToUse = Typeface.defaultFromStyle(style);
            } else {
                typefaceToUse = Typeface.create(tf, style);
            }
            setSwitchTypeface(typefaceToUse);
            // now compute what (if any) algorithmic styling is needed
            final int typefaceStyle = typefaceToUse != null ? typefaceToUse
                    .getStyle() : 0;
            // Example: style BOLD_ITALIC (3) on a typeface that is only BOLD (1) gives need = 3 &
            // ~1 = 2, so only the italic skew is faked.
            final int need = style & ~typefaceStyle;
            textPaint.setFakeBoldText((need & Typeface.BOLD) != 0);
            textPaint
                    .setTextSkewX((need & Typeface.ITALIC) != 0 ? -0.25f : 0f);
        } else {
            textPaint.setFakeBoldText(false);
            textPaint.setTextSkewX(0);
            setSwitchTypeface(tf);
        }
    }

    public void setSwitchTypeface(final Typeface tf) {
        if (textPaint.getTypeface() != tf) {
            textPaint.setTypeface(tf);
            textOnLayout = null;
            textOffLayout = null;
            requestLayout();
            invalidate();
        }
    }

    public void setTextOn(final CharSequence text) {
        textOn = text;
        textOnLayout = null;
        requestLayout();
    }

    public void setTextOff(final CharSequence text) {
        textOff = text;
        textOffLayout = null;
        requestLayout();
    }

    @Override
    public void onMeasure(final int widthMeasureSpec,
            final int heightMeasureSpec) {
        MeasureSpec.getMode(widthMeasureSpec);
        MeasureSpec.getMode(heightMeasureSpec);
        MeasureSpec.getSize(widthMeasureSpec);
        MeasureSpec.getSize(heightMeasureSpec);

        // Text layouts are built on the first measure and reused until the labels or their paint
        // change.
        if (textOnLayout == null) {
            textOnLayout = makeLayout(textOn);
        }

        if (textOffLayout == null) {
            textOffLayout = makeLayout(textOff);
        }

        // Fills thumbPadding with the track's padding, which is used in the width sum below.
        trackDrawable.getPadding(thumbPadding);

        final int maxTextWidth = Math.max(textOnLayout.getWidth(),
                textOffLayout.getWidth());
        // Example: labels 40 and 30 px wide, thumbTextPadding 5 and track padding 3 on each side
        // give w = 2*40 + 4*5 + 3 + 3 = 106, unless minWidth is larger, and textBlockWidth = 5 +
        // 40 + 5 = 50.
        final int w = Math.max(minWidth, 2 * maxTextWidth + 4 * thumbTextPadding
                + thumbPadding.left + thumbPadding.right);
        final int h = trackDrawable.getIntrinsicHeight();

        textBlockWidth = thumbTextPadding + maxTextWidth + thumbTextPadding;
        switchWidth = w;
        switchHeight = h;

        // Must run after switchWidth is set, because the CompoundButton measures its text using
        // getCompoundPaddingRight, which adds switchWidth.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (getMeasuredHeight() < h) {
            setMeasuredDimension(getMeasuredWidth(), h);
        }
    }

    /**
     * The layout is exactly as wide as the text's desired width, rounded up, so the label does not
     * wrap and its width is the label's width.
     */
    private Layout makeLayout(final CharSequence text) {
        return new StaticLayout(text, textPaint, (int) Math.ceil(Layout
                .getDesiredWidth(text, textPaint)),
                Layout.Alignment.ALIGN_NORMAL, 1.f, 0, true);
    }

    @Override
    public boolean onTouchEvent(final MotionEvent ev) {
        final int action = ev.getAction();
        // Every event is tracked, even ones that never hit the thumb, so a velocity is ready at
        // release.
        velocityTracker.addMovement(ev);

        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                final float x = ev.getX();
                final float y = ev.getY();

                // Only an enabled press on the thumb arms a drag; other presses leave touchMode
                // idle and go to the normal handling below.
                if (isEnabled() && hitThumb(x, y)) {
                    touchMode = TOUCH_MODE_DOWN;
                    downX = x;
                    downY = y;
                }

                break;
            }

            case MotionEvent.ACTION_MOVE: {
                switch (touchMode) {
                    case TOUCH_MODE_IDLE:
                        // Didn't target the thumb, treat normally.
                        break;
                    case TOUCH_MODE_DOWN: {
                        final float x = ev.getX();
                        final float y = ev.getY();
                        // The finger must leave a touchSlop box in either direction before the
                        // gesture counts as a drag.
                        if ((Math.abs(x - downX) > touchSlop)
                                || (Math.abs(y - downY) > touchSlop)) {
                            touchMode = TOUCH_MODE_DRAGGING;
                            getParent().requestDisallowInterceptTouchEvent(true);
                            // Rebase on the current point so the thumb does not jump by the slop
                            // distance.
                            downX = x;
                            downY = y;
                            return true;
                        }
                        break;
                    }
                    case TOUCH_MODE_DRAGGING: {
                        final float x = ev.getX();
                        // The new position is the old one plus the finger's move since downX,
                        // clamped to the scroll range: thumbX 20, a move of +40 and a range of 50
                        // give 50.
                        final float dx = x - downX + thumbX;
                        final float newPos = Math.max(0, Math.min(dx,
                                getThumbScrollRange()));
                        if (newPos != thumbX) {
                            thumbX = newPos;
                            // downX moves only when thumbX does, so after the finger overshoots a
                            // clamped end it must come back by the overshoot before the thumb
                            // moves again.
                            downX = x;
                            invalidate();
                        }
                        return true;
                    }
                }
                break;
            }

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                if (touchMode == TOUCH_MODE_DRAGGING) {
                    touchMode = TOUCH_MODE_IDLE;
                    // Commit the change if the event is up and not canceled and
                    // the switch
                    // has not been disabled during the drag.
                    final boolean commitChange = (ev.getAction() == MotionEvent.ACTION_UP)
                            && isEnabled();
                    // Convert to a touch cancel event and dispatch it now!
                    final MotionEvent cancelEvent = MotionEvent.obtain(ev);
                    // The copy is sent as a cancel so the CompoundButton does not also treat this
                    // release as a click and toggle.
                    cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancelEvent);
                    cancelEvent.recycle();
                    if (commitChange) {
                        velocityTracker.computeCurrentVelocity(VELOCITY_UNITS);
                        final float xvel = velocityTracker.getXVelocity();
                        boolean newState;
                        // Units are pixels per second and positive means rightward: with
                        // minFlingVelocity 50, an xvel of -300 turns the switch off, while an xvel
                        // of 20 falls back to the thumb position.
                        if (Math.abs(xvel) > minFlingVelocity) {
                            newState = xvel > 0;
                        } else {
                            newState = isThumbPastHalf();
                        }
                        setChecked(newState);
                    } else {
                        // Snap the thumb back to the current state when the drag was canceled or
                        // the view was disabled.
                        setChecked(isChecked());
                    }
                    return true;
                } else {
                    // No drag happened, so reset and pass the event on to the CompoundButton.
                    touchMode = TOUCH_MODE_IDLE;
                    velocityTracker.clear();
                }
                break;
            }
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected boolean verifyDrawable(final Drawable who) {
        return super.verifyDrawable(who) || (who == thumbDrawable)
                || (who == trackDrawable);
    }

    /**
     * Builds a hit box from the track bounds saved in onLayout and the thumb's padding, with its
     * top, bottom and left edges moved out by touchSlop.
     */
    private boolean hitThumb(final float x, final float y) {
        thumbDrawable.getPadding(thumbPadding);
        final int thumbTop = trackTop - touchSlop;
        final int thumbLeft = trackLeft + (int) (thumbX + 0.5f) - touchSlop;
        final int thumbRight = thumbLeft + textBlockWidth + thumbPadding.left
                + thumbPadding.right + touchSlop;
        final int thumbBottom = trackBottom + touchSlop;
        return (x > thumbLeft) && (x < thumbRight) && (y > thumbTop)
                && (y < thumbBottom);
    }

    private boolean isThumbPastHalf() {
        // Integer division: a range of 50 gives 25, and a thumbX of 25 counts as on.
        return thumbX >= getThumbScrollRange() / 2;
    }

    @Override
    public void setChecked(final boolean checked) {
        super.setChecked(checked);
        // Snaps the thumb to the end for the new state; this is also called at the end of every
        // drag.
        thumbX = checked ? getThumbScrollRange() : 0;
        invalidate();
    }

    @Override
    protected void onLayout(final boolean changed, final int left, final int top,
            final int right, final int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Recomputed here because switchWidth and textBlockWidth are known only after measuring.
        thumbX = isChecked() ? getThumbScrollRange() : 0;

        int switchRight = getWidth() - getPaddingRight();
        int switchLeft = switchRight - switchWidth;
        int switchTop;
        int switchBottom;

        switch (getGravity() & Gravity.VERTICAL_GRAVITY_MASK) {
            default:
            case Gravity.TOP:
                switchTop = getPaddingTop();
                switchBottom = switchTop + switchHeight;
                break;

            case Gravity.CENTER_VERTICAL:
                // Example: height 100, no padding and switchHeight 40 give switchTop = 50 - 20 =
                // 30.
                switchTop = ((getPaddingTop() + getHeight() - getPaddingBottom()) / 2)
                        - (switchHeight / 2);
                switchBottom = switchTop + switchHeight;
                break;

            case Gravity.BOTTOM:
                switchBottom = getHeight() - getPaddingBottom();
                switchTop = switchBottom - switchHeight;
                break;
        }

        trackLeft = switchLeft;
        trackTop = switchTop;
        trackBottom = switchBottom;
        trackRight = switchRight;
    }

    private int trackLeft;

    private int trackTop;

    private int trackRight;

    private int trackBottom;

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);

        final int switchLeft = trackLeft;
        final int switchTop = trackTop;
        final int switchRight = trackRight;
        final int switchBottom = trackBottom;

        trackDrawable.setBounds(switchLeft, switchTop, switchRight,
                switchBottom);
        trackDrawable.draw(canvas);

        canvas.save();

        // thumbPadding now holds the track padding, which gives the inner edges the thumb moves
        // between.
        trackDrawable.getPadding(thumbPadding);

        final int switchInnerLeft = switchLeft + thumbPadding.left;
        final int switchInnerTop = switchTop + thumbPadding.top;
        final int switchInnerRight = switchRight - thumbPadding.right;
        final int switchInnerBottom = switchBottom - thumbPadding.bottom;
        // Clips left and right to the inner edges but keeps the full height, so the thumb never
        // draws over the track's side padding.
        canvas.clipRect(switchInnerLeft, switchTop, switchInnerRight,
                switchBottom);

        thumbDrawable.getPadding(thumbPadding);

        final int thumbPos = (int) (thumbX + 0.5f);
        // The thumb's own padding extends it outward, so its content area starts thumbPos past the
        // inner left edge and is textBlockWidth wide.
        final int thumbLeft = switchInnerLeft - thumbPadding.left + thumbPos;
        final int thumbRight = switchInnerLeft + thumbPos + textBlockWidth
                + thumbPadding.right;

        thumbDrawable.setBounds(thumbLeft, switchTop, thumbRight, switchBottom);
        thumbDrawable.draw(canvas);

        if (textColors != null) {
            textPaint.setColor(textColors.getColorForState(
                    getDrawableState(), textColors.getDefaultColor()));
        }
        textPaint.drawableState = getDrawableState();

        // The label is chosen by position, not by checked state, so it changes as the thumb
        // crosses the middle during a drag.
        final boolean onHalf = isThumbPastHalf();
        Layout switchText = onHalf ? textOnLayout : textOffLayout;

        // Centers the label on the thumb horizontally and on the track's inner area vertically.
        canvas.translate(
                ((thumbLeft + thumbRight) / 2)
                        - (switchText.getWidth() / 2),
                ((switchInnerTop + switchInnerBottom) / 2)
                        - (switchText.getHeight() / 2));
        switchText.draw(canvas);

        canvas.restore();
    }

    @Override
    public int getCompoundPaddingRight() {
        // Reserves switchWidth on the right so the CompoundButton's text stays clear of the
        // switch; switchPadding is added only when there is text.
        int padding = super.getCompoundPaddingRight() + switchWidth;
        if (!TextUtils.isEmpty(getText())) {
            padding += switchPadding;
        }
        return padding;
    }

    private int getThumbScrollRange() {
        if (trackDrawable == null) {
            return 0;
        }

        trackDrawable.getPadding(thumbPadding);
        // With the sizes from the onMeasure example, the range is 106 - 50 - 3 - 3 = 50.
        return switchWidth - textBlockWidth - thumbPadding.left - thumbPadding.right;
    }

    @Override
    protected int[] onCreateDrawableState(final int extraSpace) {
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();

        final int[] myDrawableState = getDrawableState();

        // Feeds pressed, checked and other states to both drawables so their selectors change,
        // then redraws.
        if (thumbDrawable != null) {
            thumbDrawable.setState(myDrawableState);
        }

        if (trackDrawable != null) {
            trackDrawable.setState(myDrawableState);
        }
        invalidate();
    }
}
