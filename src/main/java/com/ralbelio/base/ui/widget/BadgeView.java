/*
 * Shows a small rounded label as a TextView that starts hidden. Callers pick a corner (or the
 * center) and dp margins, and show() builds FrameLayout layout params from those stored choices
 * before making the badge visible. Position and margins are read only inside show(), so
 * setBadgePosition and setBadgeMargin take effect at the next show() and not on a badge already
 * showing. Placement happens only when the parent is a FrameLayout; otherwise show() just makes
 * the badge visible with the layout params it already had.
 */
package com.ralbelio.base.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 角标（红色圆点/数字），加在FrameLayout中，show()/hide()显示或隐藏
 */
public class BadgeView extends TextView {

    public static final int POSITION_TOP_LEFT = 1;
    public static final int POSITION_TOP_RIGHT = 2;
    public static final int POSITION_BOTTOM_LEFT = 3;
    public static final int POSITION_BOTTOM_RIGHT = 4;
    public static final int POSITION_CENTER = 5;

    /**
     * Top-right by default; any value outside the five constants also ends up top-right through
     * the default branch in applyLayoutParams.
     */
    private int mBadgePosition = POSITION_TOP_RIGHT;
    /**
     * Pixels, already converted from dp by setBadgeMargin, and 0 until it is called; the
     * horizontal value goes on whichever side (left or right) the badge hugs.
     */
    private int mBadgeMarginH;
    private int mBadgeMarginV;

    public BadgeView(Context context) {
        this(context, null);
    }

    public BadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The background is a rounded rectangle built in code with 8dp corners, so no drawable
        // resource is needed.
        GradientDrawable bg = new GradientDrawable();
        bg.setShape(GradientDrawable.RECTANGLE);
        bg.setCornerRadius(dipToPixels(8));
        bg.setColor(Color.parseColor("#CCFF0000"));
        setBackgroundDrawable(bg);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        int padH = dipToPixels(5);
        int padV = dipToPixels(1);
        setPadding(padH, padV, padH, padV);
        // Hidden from the start, so nothing appears until show() is called.
        setVisibility(GONE);
    }

    /**
     * @param position POSITION_TOP_LEFT ... POSITION_CENTER
     */
    public void setBadgePosition(int position) {
        mBadgePosition = position;
    }

    /**
     * @param horizontal 水平边距(dp)
     * @param vertical   垂直边距(dp)
     */
    public void setBadgeMargin(int horizontal, int vertical) {
        // Example: at display density 2, setBadgeMargin(3, 2) stores 6px and 4px; the cast in
        // dipToPixels drops any fraction.
        mBadgeMarginH = dipToPixels(horizontal);
        mBadgeMarginV = dipToPixels(vertical);
    }

    public void show() {
        // Layout params are set before the badge becomes visible, so it first appears at its final
        // place.
        applyLayoutParams();
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    private void applyLayoutParams() {
        // Gravity and margins only mean something inside a FrameLayout, so for any other parent
        // the existing params are kept.
        if (!(getParent() instanceof FrameLayout)) {
            return;
        }
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Margins go only on the two sides that touch the chosen edges; for example bottom-left
        // sets left = H and bottom = V and leaves the rest 0.
        switch (mBadgePosition) {
            case POSITION_TOP_LEFT:
                lp.gravity = Gravity.LEFT | Gravity.TOP;
                lp.setMargins(mBadgeMarginH, mBadgeMarginV, 0, 0);
                break;
            case POSITION_BOTTOM_LEFT:
                lp.gravity = Gravity.LEFT | Gravity.BOTTOM;
                lp.setMargins(mBadgeMarginH, 0, 0, mBadgeMarginV);
                break;
            case POSITION_BOTTOM_RIGHT:
                lp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
                lp.setMargins(0, 0, mBadgeMarginH, mBadgeMarginV);
                break;
            case POSITION_CENTER:
                // The center position ignores the stored margins.
                lp.gravity = Gravity.CENTER;
                break;
            case POSITION_TOP_RIGHT:
            default:
                lp.gravity = Gravity.RIGHT | Gravity.TOP;
                lp.setMargins(0, mBadgeMarginV, mBadgeMarginH, 0);
                break;
        }
        // Each call installs a new WRAP_CONTENT params object and replaces whatever params the
        // badge had.
        setLayoutParams(lp);
    }

    private int dipToPixels(int dip) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
                getResources().getDisplayMetrics());
    }
}
