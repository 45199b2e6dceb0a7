/*
 * Adds a fixed gap under each RecyclerView item and fills it with one color. getItemOffsets
 * reserves that height below every child, and onDraw paints the strip across the list's inner
 * width for each visible child.
 */
package com.ralbelio.base.ui.viewholder;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 列表item之间的分隔线
 */
public class VitoSpaceItemDecoration extends RecyclerView.ItemDecoration {

    private int mColorRes;
    private int mHeight;
    private Paint mPaint;

    /**
     * @param colorRes 分隔线颜色的资源id
     * @param height   分隔线高度(像素)
     */
    public VitoSpaceItemDecoration(int colorRes, int height) {
        mColorRes = colorRes;
        mHeight = height;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Every item gets the gap, including the last.
        outRect.set(0, 0, 0, mHeight);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // A zero or negative height draws nothing, though getItemOffsets still uses the value.
        if (mHeight <= 0) {
            return;
        }
        // The Paint is made on first draw because resolving the color resource needs a context,
        // taken from parent.
        if (mPaint == null) {
            mPaint = new Paint();
            mPaint.setColor(ContextCompat.getColor(parent.getContext(), mColorRes));
        }
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The strip starts below the child's bottom margin so it lands in the reserved gap;
            // child translation is not taken into account.
            int top = child.getBottom() + lp.bottomMargin;
            c.drawRect(left, top, right, top + mHeight, mPaint);
        }
    }
}
