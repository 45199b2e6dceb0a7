/*
 * Holds title bar styling in one shared instance. Activities set the background, back icon, text
 * sizes and colors, and applyTo copies whatever was set onto a given bar and its three text views.
 * Each setting is a boxed Integer, so null means not set and the layout's own value stays.
 * Settings live for the whole process and affect bars styled afterwards, not bars already built.
 */
package com.ralbelio.base.ui;

import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

/**
 * 标题栏的统一样式（背景、返回图标、文字大小和颜色），由Activity设置，BaseFragment创建标题栏时应用
 */
public class ActionBarCtrller {

    private static ActionBarCtrller mInstance = null;

    /*未设置的项保持布局中的默认值*/
    private Integer mActionBarBg;
    private Integer mLeftImgRes;
    private Integer mTitleTextSize;
    private Integer mLeftTextSize;
    private Integer mRightTextSize;
    private Integer mTitleTextColor;
    private Integer mLeftTextColor;
    private Integer mRightTextColor;

    private ActionBarCtrller() {
    }

    public static synchronized ActionBarCtrller getInstance() {
        if (mInstance == null) {
            mInstance = new ActionBarCtrller();
        }
        return mInstance;
    }

    /**
     * @param color 背景颜色值
     */
    public void setActionBarBg(int color) {
        // The value is an ARGB color, not a resource id; setBackgroundColor uses it as is.
        mActionBarBg = color;
    }

    /**
     * @param res 返回按钮左侧图标的资源id
     */
    public void setLeftImgRes(int res) {
        // A value of 0 is treated as no icon by applyTo.
        mLeftImgRes = res;
    }

    /**
     * @param px 标题文字大小(像素)
     */
    public void setTitleTextSize(int px) {
        // Pixels: applyTo passes COMPLEX_UNIT_PX, so no sp scaling is applied.
        mTitleTextSize = px;
    }

    public void setLeftTextSize(int px) {
        mLeftTextSize = px;
    }

    public void setRightTextSize(int px) {
        mRightTextSize = px;
    }

    public void setTitleTextColor(int color) {
        mTitleTextColor = color;
    }

    public void setLeftTextColor(int color) {
        mLeftTextColor = color;
    }

    public void setRightTextColor(int color) {
        mRightTextColor = color;
    }

    /**
     * 把样式应用到一个标题栏上
     */
    public void applyTo(View in_actionBar, TextView in_left, TextView in_title, TextView in_right) {
        // Null views are skipped, so callers can pass only part of a bar.
        if (mActionBarBg != null && in_actionBar != null) {
            in_actionBar.setBackgroundColor(mActionBarBg);
        }
        if (in_left != null) {
            // The icon is set as the left drawable, and any top, right or bottom drawables on the
            // view are cleared.
            if (mLeftImgRes != null && mLeftImgRes != 0) {
                in_left.setCompoundDrawablesWithIntrinsicBounds(mLeftImgRes, 0, 0, 0);
            }
            if (mLeftTextSize != null) {
                in_left.setTextSize(TypedValue.COMPLEX_UNIT_PX, mLeftTextSize);
            }
            if (mLeftTextColor != null) {
                in_left.setTextColor(mLeftTextColor);
            }
        }
        if (in_title != null) {
            if (mTitleTextSize != null) {
                in_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTitleTextSize);
            }
            if (mTitleTextColor != null) {
                in_title.setTextColor(mTitleTextColor);
            }
        }
        if (in_right != null) {
            if (mRightTextSize != null) {
                in_right.setTextSize(TypedValue.COMPLEX_UNIT_PX, mRightTextSize);
            }
            if (mRightTextColor != null) {
                in_right.setTextColor(mRightTextColor);
            }
        }
    }
}
