// 替代 SmoothCompoundButton 1.0.0 (com.mixiaoxiao:SmoothCompoundButton) 的 SmoothCompoundButton：该库无法从仓库获得。
// 一个可选中的 Button：点击切换选中状态，左侧画一个标记（选中时填充），通知 OnCheckedChangeListener。
package com.mixiaoxiao.smoothcompoundbutton;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.Checkable;

public abstract class SmoothCompoundButton extends Button implements Checkable {

    public static interface OnCheckedChangeListener {
        void onCheckedChanged(SmoothCompoundButton buttonView, boolean isChecked);
    }

    private static final int[] CHECKED_STATE_SET = {android.R.attr.state_checked};

    private boolean mChecked;
    private boolean mBroadcasting;
    private OnCheckedChangeListener mOnCheckedChangeListener;
    // 供 SmoothRadioGroup 使用
    private OnCheckedChangeListener mOnCheckedChangeWidgetListener;

    public SmoothCompoundButton(Context context) {
        this(context, null);
    }

    public SmoothCompoundButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmoothCompoundButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
        if (attrs == null || attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "gravity") == null) {
            setGravity(Gravity.CENTER_VERTICAL);
        }
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.checked});
        boolean checked = a.getBoolean(0, false);
        a.recycle();
        float density = getResources().getDisplayMetrics().density;
        setCompoundDrawablePadding((int) (6 * density));
        setCompoundDrawablesWithIntrinsicBounds(new MarkDrawable((int) (16 * density), isRoundMark()), null, null, null);
        setChecked(checked);
    }

    /** true：圆形标记（单选）；false：方形标记（复选） */
    protected abstract boolean isRoundMark();

    @Override
    public void toggle() {
        setChecked(!mChecked);
    }

    @Override
    public boolean performClick() {
        toggle();
        return super.performClick();
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void setChecked(boolean checked) {
        if (mChecked == checked) {
            return;
        }
        mChecked = checked;
        refreshDrawableState();
        if (mBroadcasting) {
            return;
        }
        mBroadcasting = true;
        if (mOnCheckedChangeListener != null) {
            mOnCheckedChangeListener.onCheckedChanged(this, mChecked);
        }
        if (mOnCheckedChangeWidgetListener != null) {
            mOnCheckedChangeWidgetListener.onCheckedChanged(this, mChecked);
        }
        mBroadcasting = false;
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mOnCheckedChangeListener = listener;
    }

    void setOnCheckedChangeWidgetListener(OnCheckedChangeListener listener) {
        mOnCheckedChangeWidgetListener = listener;
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }

    // 左侧标记：描边，选中时填充
    private static class MarkDrawable extends Drawable {
        private final int mSize;
        private final boolean mRound;
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private boolean mChecked;

        MarkDrawable(int size, boolean round) {
            mSize = size;
            mRound = round;
        }

        @Override
        public void draw(Canvas canvas) {
            Rect b = getBounds();
            float stroke = Math.max(1f, mSize / 10f);
            RectF r = new RectF(b.left + stroke, b.top + stroke, b.right - stroke, b.bottom - stroke);
            mPaint.setColor(0xFF3F9FE0);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(stroke);
            drawShape(canvas, r);
            if (mChecked) {
                mPaint.setStyle(Paint.Style.FILL);
                r.inset(stroke * 2, stroke * 2);
                drawShape(canvas, r);
            }
        }

        private void drawShape(Canvas canvas, RectF r) {
            if (mRound) {
                canvas.drawOval(r, mPaint);
            } else {
                canvas.drawRect(r, mPaint);
            }
        }

        @Override
        public boolean isStateful() {
            return true;
        }

        @Override
        protected boolean onStateChange(int[] state) {
            boolean checked = false;
            for (int s : state) {
                if (s == android.R.attr.state_checked) {
                    checked = true;
                }
            }
            if (checked != mChecked) {
                mChecked = checked;
                // Each change of checked state shows as an instant switch between outline and fill
                // on the next draw, with no animation, unlike the library, whose buttons animate
                // the change.
                invalidateSelf();
                return true;
            }
            return false;
        }

        @Override
        public int getIntrinsicWidth() {
            return mSize;
        }

        @Override
        public int getIntrinsicHeight() {
            return mSize;
        }

        @Override
        public void setAlpha(int alpha) {
            mPaint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            mPaint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
