/*
 * ListView that measures itself tall enough for all its rows, so it can sit inside a scrolling
 * parent without scrolling on its own.
 */
package com.ralbelio.careworker.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 全部展开（不滚动）的ListView，用于嵌套在ScrollView中
 */
public class AsymmetricAllShowListView extends ListView {

    public AsymmetricAllShowListView(Context context) {
        super(context);
    }

    public AsymmetricAllShowListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AsymmetricAllShowListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with a huge limit makes ListView add up the heights of all its children. The
        // shift by two keeps the size within the bits a MeasureSpec leaves for size.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
