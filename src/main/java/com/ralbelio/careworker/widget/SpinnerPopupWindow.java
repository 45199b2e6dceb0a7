/*
 * Popup that lists the given items in a white ListView and passes row clicks, with their position,
 * to the caller's listener. The class itself never dismisses the popup.
 */
package com.ralbelio.careworker.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.ArrayList;

/**
 * 下拉选择弹窗：列表显示每一项的toString()
 */
public class SpinnerPopupWindow<T> extends PopupWindow {
    private ListView mListView;

    public SpinnerPopupWindow(Context context, ArrayList<T> list, AdapterView.OnItemClickListener clickListener) {
        super(context);
        mListView = new ListView(context);
        mListView.setBackgroundColor(Color.WHITE);
        mListView.setAdapter(new ArrayAdapter<T>(context, android.R.layout.simple_list_item_1, list));
        mListView.setOnItemClickListener(clickListener);
        setContentView(mListView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable so that the popup takes input: the list can be clicked and the back key closes
        // the popup.
        setFocusable(true);
    }
}
