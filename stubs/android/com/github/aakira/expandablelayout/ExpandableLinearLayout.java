// 替代 expandable-layout 1.6.0 (com.github.aakira:expandable-layout) 的 ExpandableLinearLayout：该库无法从仓库获得。
// 默认收起；toggle() 在展开/收起之间切换。收起时整个布局隐藏（不占高度），展开时显示，子 View 自身的可见性不变。
package com.github.aakira.expandablelayout;

import android.animation.TimeInterpolator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ExpandableLinearLayout extends LinearLayout {

    private boolean mExpanded = false;
    private TimeInterpolator mInterpolator;

    public ExpandableLinearLayout(Context context) {
        this(context, null);
    }

    public ExpandableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyState();
    }

    /** 展开/收起动画的插值器（此处展开收起是即时的，仅保存） */
    public void setInterpolator(TimeInterpolator interpolator) {
        // Stored but unused: this stub expands and collapses at once, whereas the library animates
        // both with this interpolator.
        mInterpolator = interpolator;
    }

    public void toggle() {
        mExpanded = !mExpanded;
        applyState();
    }

    public boolean isExpanded() {
        return mExpanded;
    }

    /** 内容变化后重新按当前展开状态布局 */
    public void initLayout() {
        applyState();
        requestLayout();
    }

    private void applyState() {
        setVisibility(mExpanded ? VISIBLE : GONE);
    }
}
