/*
 * Compound view made of a minus button, a count and a plus button, inflated from a layout. Taps
 * change a count that never goes below zero, update the text and report the new value to an
 * optional callback. setText sets the count from a string without calling back, and getText
 * returns the current count as an int.
 */
package com.ralbelio.careworker.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralbelio.careworker.R;

/**
 * 数量选择控件："− n +"
 */
public class OrderEditTextView extends LinearLayout implements View.OnClickListener {
    private TextView mMinusView;
    private TextView mNumView;
    private TextView mPlusView;
    /**
     * Never negative: a minus tap stops at zero and setText clamps values below zero.
     */
    private int mNum = 0;
    private OnOrderEditCallBack mCallBack;

    public interface OnOrderEditCallBack {
        void OnCallBack(int num);
    }

    public OrderEditTextView(Context context) {
        super(context);
        init(context);
    }

    public OrderEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public OrderEditTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        // Inflation must come before the findViewById calls, which look up views from
        // view_order_edit_text.
        LayoutInflater.from(context).inflate(R.layout.view_order_edit_text, this, true);
        mMinusView = (TextView) findViewById(R.id.tv_order_minus);
        mNumView = (TextView) findViewById(R.id.tv_order_num);
        mPlusView = (TextView) findViewById(R.id.tv_order_plus);
        mMinusView.setOnClickListener(this);
        mPlusView.setOnClickListener(this);
        mNumView.setText(String.valueOf(mNum));
    }

    @Override
    public void onClick(View v) {
        if (v == mMinusView) {
            // At zero a minus tap does nothing at all, and the callback is not called either.
            if (mNum <= 0) return;
            mNum--;
        } else if (v == mPlusView) {
            // No upper bound is checked here.
            mNum++;
        } else {
            return;
        }
        mNumView.setText(String.valueOf(mNum));
        if (mCallBack != null) {
            mCallBack.OnCallBack(mNum);
        }
    }

    /**
     * 设置数量（不触发回调）
     */
    public void setText(String text) {
        // Null, blank or non-numeric text gives 0, " 7 " parses to 7 after trimming, and "-3" is
        // clamped to 0.
        int num = 0;
        if (text != null) {
            try {
                num = Integer.parseInt(text.trim());
            } catch (NumberFormatException e) {
                num = 0;
            }
        }
        mNum = num < 0 ? 0 : num;
        mNumView.setText(String.valueOf(mNum));
    }

    public int getText() {
        return mNum;
    }

    public void setOnOrderEditCallBack(OnOrderEditCallBack callBack) {
        mCallBack = callBack;
    }
}
