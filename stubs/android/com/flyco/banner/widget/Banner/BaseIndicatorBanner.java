// 替代 FlycoBanner_Lib 2.0.2 (com.flyco.banner) 的 BaseIndicatorBanner：该库无法从仓库获得。
// 指示器为一排小圆点（LinearLayout 内的小 View），当前页的点为白色并播放 setSelectAnimClass 指定的动画。
package com.flyco.banner.widget.Banner;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.flyco.banner.anim.BaseAnimator;
import com.flyco.banner.widget.Banner.base.BaseBanner;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseIndicatorBanner<E, T extends BaseIndicatorBanner<E, T>> extends BaseBanner<E, T> {

    /**
     * Dot colours are fixed at opaque and translucent white with no setters. Unselected dots snap
     * back to full size without animation. The library offers indicator colour setters and an
     * unselect animation class.
     */
    private static final int SELECT_COLOR = 0xFFFFFFFF;
    private static final int UNSELECT_COLOR = 0x88FFFFFF;

    private int mIndicatorWidth;
    private int mIndicatorHeight;
    private int mIndicatorGap;
    private int mIndicatorCornerRadius;
    private Class<? extends BaseAnimator> mSelectAnimClass;
    private final List<View> mIndicatorViews = new ArrayList<View>();

    public BaseIndicatorBanner(Context context) {
        this(context, null);
    }

    public BaseIndicatorBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseIndicatorBanner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mIndicatorWidth = dp2px(6);
        mIndicatorHeight = dp2px(6);
        mIndicatorGap = dp2px(8);
        mIndicatorCornerRadius = dp2px(3);
    }

    /** 指示器宽度（dp） */
    @SuppressWarnings("unchecked")
    public T setIndicatorWidth(float indicatorWidth) {
        mIndicatorWidth = dp2px(indicatorWidth);
        return (T) this;
    }

    /** 指示器高度（dp） */
    @SuppressWarnings("unchecked")
    public T setIndicatorHeight(float indicatorHeight) {
        mIndicatorHeight = dp2px(indicatorHeight);
        return (T) this;
    }

    /** 指示器间距（dp） */
    @SuppressWarnings("unchecked")
    public T setIndicatorGap(float indicatorGap) {
        mIndicatorGap = dp2px(indicatorGap);
        return (T) this;
    }

    /** 指示器圆角（dp） */
    @SuppressWarnings("unchecked")
    public T setIndicatorCornerRadius(float indicatorCornerRadius) {
        mIndicatorCornerRadius = dp2px(indicatorCornerRadius);
        return (T) this;
    }

    /** 选中指示器的动画 */
    @SuppressWarnings("unchecked")
    public T setSelectAnimClass(Class<? extends BaseAnimator> selectAnimClass) {
        mSelectAnimClass = selectAnimClass;
        return (T) this;
    }

    @Override
    protected View onCreateIndicator() {
        LinearLayout ll = new LinearLayout(mContext);
        ll.setOrientation(LinearLayout.HORIZONTAL);
        ll.setGravity(Gravity.CENTER);
        mIndicatorViews.clear();
        for (int i = 0; i < mDatas.size(); i++) {
            View dot = new View(mContext);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(mIndicatorWidth, mIndicatorHeight);
            lp.leftMargin = i == 0 ? 0 : mIndicatorGap;
            ll.addView(dot, lp);
            mIndicatorViews.add(dot);
        }
        return ll;
    }

    @Override
    protected void setCurrentIndicator(int position) {
        for (int i = 0; i < mIndicatorViews.size(); i++) {
            View dot = mIndicatorViews.get(i);
            GradientDrawable bg = new GradientDrawable();
            bg.setCornerRadius(mIndicatorCornerRadius);
            bg.setColor(i == position ? SELECT_COLOR : UNSELECT_COLOR);
            dot.setBackground(bg);
            if (i == position && mSelectAnimClass != null) {
                try {
                    mSelectAnimClass.newInstance().playOn(dot);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                dot.setScaleX(1f);
                dot.setScaleY(1f);
            }
        }
    }
}
