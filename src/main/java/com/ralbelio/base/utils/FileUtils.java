/*
 * Static helpers for files on disk, plus builders of data addresses for JsonLoader.
 * getDataPathDefaultAssets produces an address that starts with ASSETS_PREFIX, which JsonLoader
 * recognizes and reads from the APK assets, while HTTP addresses pass through unchanged. write and
 * readAllContent use UTF-8 and report failure by logging and returning false or null, while
 * createFile throws IOException.
 */
package com.ralbelio.base.utils;

import android.content.Context;
import android.util.Log;
import android.webkit.MimeTypeMap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * 文件操作，以及数据地址（assets中的json、网络地址）
 */
public class FileUtils {

    private static final String TAG = "FileUtils";

    /*assets中的文件地址的前缀，JsonLoader从assets读取这样的地址*/
    public static final String ASSETS_PREFIX = "assets:/";

    private FileUtils() {
    }

    public static boolean isExist(String filePath) {
        // A null path counts as not existing.
        return filePath != null && new File(filePath).exists();
    }

    /**
     * 删除文件（或目录及其中的文件）
     */
    public static boolean delete(String filePath) {
        if (filePath == null) {
            return false;
        }
        return deleteFile(new File(filePath));
    }

    private static boolean deleteFile(File file) {
        // A file that is already gone counts as deleted, so deleting the same path twice returns
        // true both times.
        if (!file.exists()) {
            return true;
        }
        // Children are removed first because File.delete fails on a non-empty directory; a child
        // that can't be removed leaves the directory non-empty, and its own delete then returns
        // false.
        if (file.isDirectory()) {
            // listFiles returns null on an I/O error, which is treated as having no children.
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
        return file.delete();
    }

    /**
     * 创建文件（需要时创建上级目录），已存在时不变
     */
    public static File createFile(String filePath) throws IOException {
        return createFile(false, filePath);
    }

    /**
     * 创建文件（需要时创建上级目录）
     *
     * @param deleteOld 已存在时是否先删除
     */
    public static File createFile(boolean deleteOld, String filePath) throws IOException {
        File file = new File(filePath);
        if (file.exists()) {
            if (!deleteOld) {
                return file;
            }
            // The old file is removed so the new one starts empty.
            file.delete();
        }
        File parent = file.getParentFile();
        // Missing parent directories are created first, because createNewFile throws IOException
        // when the parent doesn't exist.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        file.createNewFile();
        return file;
    }

    /**
     * 把文字写入文件（覆盖），成功返回true
     */
    public static boolean write(String content, String filePath) {
        OutputStream out = null;
        try {
            // deleteOld is true, so the write replaces the whole file; null content produces an
            // empty file.
            File file = createFile(true, filePath);
            out = new FileOutputStream(file);
            out.write((content == null ? "" : content).getBytes("UTF-8"));
            out.flush();
            return true;
        } catch (IOException e) {
            Log.e(TAG, "write " + filePath, e);
            return false;
        } finally {
            // Closing happens on both the success and the failure path.
            IOUtils.close(out);
        }
    }

    /**
     * 读出文件的全部文字，失败时返回null
     */
    public static String readAllContent(String filePath) {
        if (!isExist(filePath)) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(filePath);
            // The bytes are collected in full and decoded once, so a multi-byte UTF-8 character
            // split across two 4096-byte reads still decodes correctly.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            Log.e(TAG, "read " + filePath, e);
            return null;
        } finally {
            IOUtils.close(in);
        }
    }

    /**
     * assets中的数据文件的地址
     *
     * @param assetPath assets下的路径，如 /json/vito_home_tab_data.json
     * @return 如 assets:/json/vito_home_tab_data.json
     */
    public static String getDataPathDefaultAssets(Context ctx, String assetPath) {
        // Leading slashes are stripped: "/json/a.json" and "json/a.json" both become
        // "assets:/json/a.json", and a null path gives just the prefix.
        String path = assetPath == null ? "" : assetPath;
        while (path.startsWith("/")) {
            path = path.substring(1);
        }
        return ASSETS_PREFIX + path;
    }

    /**
     * 网络数据的地址（直接使用网络地址）
     */
    public static String getDataPathDefaultHttp(Context ctx, String url) {
        // The URL is returned unchanged.
        return url;
    }

    /**
     * 按扩展名取文件的MIME类型，不认识时为任意类型
     */
    public static String getMIMEType(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        if (dot >= 0 && dot < name.length() - 1) {
            String ext = name.substring(dot + 1).toLowerCase(Locale.US);
            String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
            if (type != null) {
                return type;
            }
        }
        return "*/*";
    }
}
