// 替代 properratingbar 0.0.5 (io.techery:properratingbar) 的 ProperRatingBar：该库无法从仓库获得。
// 一行 5 颗星（★ 已评 / ☆ 未评），setRating 设置点亮的颗数。
package io.techery.properratingbar;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ProperRatingBar extends LinearLayout {

    /**
     * Always five here, and attrs is ignored; the library takes the tick count and the tick
     * drawables or symbol from layout attributes.
     */
    private static final int TOTAL_TICKS = 5;
    private int mRating;

    public ProperRatingBar(Context context) {
        this(context, null);
    }

    public ProperRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        for (int i = 0; i < TOTAL_TICKS; i++) {
            TextView star = new TextView(context);
            star.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            addView(star);
        }
        updateStars();
    }

    public void setRating(int rating) {
        mRating = Math.max(0, Math.min(TOTAL_TICKS, rating));
        updateStars();
    }

    public int getRating() {
        return mRating;
    }

    private void updateStars() {
        for (int i = 0; i < TOTAL_TICKS; i++) {
            TextView star = (TextView) getChildAt(i);
            boolean on = i < mRating;
            star.setText(on ? "★" : "☆");
            star.setTextColor(on ? 0xFFFFB300 : 0xFFBDBDBD);
        }
    }
}
