/*
 * A generic wrapper around findViewById whose return type is inferred from the caller's
 * assignment.
 */
package com.ralbelio.base.utils;

import android.view.View;

/**
 * 查找子View，返回值不需要强制转换
 */
public class ViewFindUtils {

    private ViewFindUtils() {
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T find(View view, int id) {
        // The cast is unchecked: a wrong type fails with ClassCastException at the caller, and an
        // unknown id returns null.
        return (T) view.findViewById(id);
    }
}
