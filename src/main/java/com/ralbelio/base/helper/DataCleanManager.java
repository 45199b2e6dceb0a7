/*
 * Measures and empties the app's internal and external cache directories by walking them
 * recursively. getFolderSize sums file lengths, getFormatSize turns the byte total into a
 * two-decimal string with a binary unit, and deleteDir removes a directory's contents while
 * optionally keeping the directory itself. The external cache is only counted or cleared when
 * external storage reports itself mounted.
 */
package com.ralbelio.base.helper;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.Locale;

/**
 * 缓存的统计与清理
 */
public class DataCleanManager {

    private DataCleanManager() {
    }

    /**
     * 缓存大小（内部缓存 + 外部缓存），如 "1.25MB"
     */
    public static String getTotalCacheSize(Context context) {
        long cacheSize = getFolderSize(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            cacheSize += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(cacheSize);
    }

    /**
     * 清除内部缓存和外部缓存
     */
    public static void clearAllCache(Context context) {
        deleteDir(context.getCacheDir(), false);
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteDir(context.getExternalCacheDir(), false);
        }
    }

    /**
     * 清除指定目录下的文件
     */
    public static void cleanCustomCache(String filePath) {
        if (filePath == null) {
            return;
        }
        deleteDir(new File(filePath), false);
    }

    /**
     * Deletes every child recursively, each with deleteSelf true, then deletes dir only when
     * deleteSelf is set. A missing path counts as success, and results from child deletions are
     * not checked, so one failed file does not stop the walk.
     */
    private static boolean deleteDir(File dir, boolean deleteSelf) {
        if (dir == null || !dir.exists()) {
            return true;
        }
        if (dir.isDirectory()) {
            File[] children = dir.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteDir(child, true);
                }
            }
        }
        // With deleteSelf false the top directory is kept and the result is always true.
        return !deleteSelf || dir.delete();
    }

    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        // listFiles gives null when the directory cannot be read, and that case counts as empty.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    /**
     * Divides by 1024 until the value is below 1024 or TB is reached, e.g. 1310720 bytes → 1280 KB
     * → 1.25 MB → "1.25MB". Sizes beyond that stay in TB with a value above 1024.
     */
    private static String getFormatSize(double size) {
        String[] units = {"B", "KB", "MB", "GB", "TB"};
        int index = 0;
        while (size >= 1024 && index < units.length - 1) {
            size = size / 1024;
            index++;
        }
        return String.format(Locale.US, "%.2f%s", size, units[index]);
    }
}
