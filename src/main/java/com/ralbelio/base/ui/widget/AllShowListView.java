/*
 * A ListView that measures itself tall enough for every row, so it can sit inside a scrolling
 * parent without scrolling on its own.
 */
package com.ralbelio.base.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 显示全部item、自身不滚动的ListView（放在ScrollView等可滚动的布局中）
 */
public class AllShowListView extends ListView {

    public AllShowListView(Context context) {
        super(context);
    }

    public AllShowListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AllShowListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with a huge size lets the list measure all rows at full height. The value is
        // shifted right by two because the top two bits of a measure spec hold the mode, and a
        // larger number would corrupt it.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
