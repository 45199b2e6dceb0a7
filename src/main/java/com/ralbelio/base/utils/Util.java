/*
 * Static reads of device details from android.os.Build, plus a dp-to-pixel conversion.
 */
package com.ralbelio.base.utils;

import android.content.res.Resources;
import android.os.Build;
import android.util.TypedValue;

/**
 * 设备信息和尺寸换算
 */
public class Util {

    private Util() {
    }

    /**
     * 手机品牌
     */
    public static String getPhoneBrand() {
        return Build.BRAND;
    }

    /**
     * 手机型号
     */
    public static String getPhoneModel() {
        return Build.MODEL;
    }

    /**
     * 系统的SDK版本号
     */
    public static int getSDKVersionNumber() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * dp转为像素
     */
    public static int dpToPx(Resources res, float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 3dp at density 1.5 is 4.5,
        // which becomes 5.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, res.getDisplayMetrics()) + 0.5f);
    }
}
