package com.ralbelio.base.utils;

import android.content.res.Resources;
import android.text.TextUtils;

/**
 * 按名字取资源id
 */
public class ResourceUtils {

    private ResourceUtils() {
    }

    /**
     * @param name    资源名，如 tab_home_sel
     * @param defType 资源类型，如 drawable
     * @param pkg     包名
     * @return 资源id，没有时为0
     */
    public static int getResourceID(Resources res, String name, String defType, String pkg) {
        if (res == null || TextUtils.isEmpty(name)) {
            return 0;
        }
        return res.getIdentifier(name, defType, pkg);
    }
}
