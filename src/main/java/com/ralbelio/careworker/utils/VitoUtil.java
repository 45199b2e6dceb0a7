/*
 * Static helpers: one resolves a Uri to a file system path according to its scheme, and the other
 * formats a money string with two decimals.
 */
package com.ralbelio.careworker.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.Locale;

/**
 * 工具方法
 */
public class VitoUtil {

    /**
     * 由Uri得到文件的绝对路径（file:// 与 content://）
     */
    public static String getFileAbsolutePath(Context context, Uri uri) {
        if (context == null || uri == null) return null;
        String scheme = uri.getScheme();
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            String path = null;
            // Asks the provider for the MediaStore DATA column. A null cursor, an empty result or
            // a provider without that column all leave path null.
            Cursor cursor = context.getContentResolver().query(uri,
                    new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                    if (index > -1) {
                        path = cursor.getString(index);
                    }
                }
                cursor.close();
            }
            return path;
        }
        // Any other scheme, such as http, gives null.
        return null;
    }

    /**
     * 金额保留两位小数
     */
    public static String getStringMoney(String money) {
        if (money == null) return "0.00";
        try {
            // Locale.US keeps a dot as the decimal separator, e.g. "12.5" gives "12.50" and
            // "3.456" rounds to "3.46".
            return String.format(Locale.US, "%.2f", Double.parseDouble(money));
        } catch (NumberFormatException e) {
            // Text that is not a number comes back unchanged rather than formatted.
            return money;
        }
    }
}
