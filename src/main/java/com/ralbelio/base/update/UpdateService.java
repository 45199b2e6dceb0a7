/*
 * A bound service that runs the update check. startUpdate posts sysType to the configured check
 * URL through JsonLoader, which parses the reply into UpdateGsonBean and calls back on the main
 * thread. The success callback picks the highest versionCode among the returned entries and, if it
 * is higher than the installed version, shows a dialog on the Activity given to setActivity;
 * confirming opens the download URL with an ACTION_VIEW intent. setActivity must be called before
 * the reply arrives, otherwise no dialog appears.
 */
package com.ralbelio.base.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Service;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.ralbelio.base.utils.network.httplibslc.JsonLoaderCallBack;
import com.ralbelio.base.utils.network.httplibslc.RequestVo;
import com.ralbelio.base.utils.network.jsonpaser.JsonLoader;

import java.util.HashMap;

/**
 * 检查新版本：向UpdateConfig的接口提交sysType，服务器上最新的versionCode比本应用的大时，
 * 弹出对话框提示更新，确定后用浏览器打开下载地址
 */
public class UpdateService extends Service implements JsonLoaderCallBack {

    private static final String TAG = "UpdateService";

    /**
     * Clients bind, cast the IBinder to LocalBinder and call getService() to reach this instance
     * directly in the same process.
     */
    private final IBinder mBinder = new LocalBinder();
    /**
     * Read only when a reply arrives, so it can be replaced between sending the request and
     * getting the reply.
     */
    private Activity mActivity;

    public class LocalBinder extends Binder {
        public UpdateService getService() {
            return UpdateService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * 显示更新对话框的Activity
     */
    public void setActivity(Activity in_act) {
        mActivity = in_act;
    }

    /**
     * 检查更新（在后台请求，有新版本时提示）
     *
     * @param reqCode 请求码，回调时原样带回
     */
    public void startUpdate(int reqCode) {
        UpdateConfig config = UpdateConfig.getInstance();
        // With no check URL configured, nothing is sent and no callback fires.
        if (TextUtils.isEmpty(config.getGetUpdateURL())) {
            return;
        }
        RequestVo rv = new RequestVo();
        rv.requestUrl = config.getGetUpdateURL();
        rv.requestDataMap = new HashMap<String, String>();
        // A null sysType is sent as an empty value, so the parameter is always present in the
        // form.
        rv.requestDataMap.put("sysType", config.getSysType() == null ? "" : config.getSysType());
        // Runs in the background with this service as the callback; reqCode comes back unchanged
        // in either callback.
        new JsonLoader(this, this).load(rv, UpdateGsonBean.class, null,
                JsonLoader.MethodType.MethodType_Post, reqCode);
    }

    @Override
    public void onJsonDataGetSuccess(Object re_data, int reqcode) {
        UpdateGsonBean bean = (UpdateGsonBean) re_data;
        // A missing bean or list ends the check quietly.
        if (bean == null || bean.getUpdateInfo() == null) {
            return;
        }
        UpdateInfoBean newest = null;
        // Example: entries with codes 5, 9 and 7 leave newest at 9. Null entries are skipped, and
        // on a tie the first entry stays, because only a strictly larger code replaces it.
        for (UpdateInfoBean info : bean.getUpdateInfo()) {
            if (info != null && (newest == null || info.getVersionCode() > newest.getVersionCode())) {
                newest = info;
            }
        }
        // The server version must be strictly greater: with 9 installed and 9 on the server, no
        // dialog is shown.
        if (newest != null && newest.getVersionCode() > getAppVersionCode()) {
            showUpdateDialog(newest);
        }
    }

    @Override
    public void onJsonDataGetFailed(int re_code, String re_info, int reqcode) {
        // Failures are only logged; the user is not told.
        Log.i(TAG, "check update failed: " + re_info);
    }

    private int getAppVersionCode() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // If the app's own package can't be looked up, the installed version counts as 0, so
            // any positive server code counts as newer.
            return 0;
        }
    }

    private void showUpdateDialog(UpdateInfoBean in_info) {
        final Activity act = mActivity;
        // A dialog needs a live Activity window, so a missing or finishing Activity drops the
        // prompt.
        if (act == null || act.isFinishing()) {
            return;
        }
        // Resolved before the dialog is built, so the click handler uses the final full URL.
        final String url = getDownloadUrl(in_info.getDownloadUrl());
        String message = "最新版本：" + (in_info.getVersionName() == null ? "" : in_info.getVersionName());
        if (!TextUtils.isEmpty(in_info.getDescription())) {
            message = message + "\n" + in_info.getDescription();
        }
        new AlertDialog.Builder(act)
                .setTitle("发现新版本")
                .setMessage(message)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // With an empty URL the button only closes the dialog.
                        if (TextUtils.isEmpty(url)) {
                            return;
                        }
                        try {
                            // Started from the Activity rather than the service, so no new-task
                            // flag is needed.
                            act.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        } catch (ActivityNotFoundException e) {
                            Log.e(TAG, "no activity to open " + url);
                        }
                    }
                })
                .setNegativeButton("以后再说", null)
                .show();
    }

    /**
     * Full http/https URLs and empty values pass through unchanged, and so does every path when no
     * base URL is set. Otherwise the path is joined to the base with exactly one slash: "a/" +
     * "/b", "a" + "b" and "a/" + "b" all give "a/b".
     */
    private String getDownloadUrl(String in_url) {
        if (TextUtils.isEmpty(in_url) || in_url.startsWith("http://") || in_url.startsWith("https://")) {
            return in_url;
        }
        String base = UpdateConfig.getInstance().getBaseUrl();
        if (base == null) {
            return in_url;
        }
        if (base.endsWith("/") && in_url.startsWith("/")) {
            return base + in_url.substring(1);
        }
        if (!base.endsWith("/") && !in_url.startsWith("/")) {
            return base + "/" + in_url;
        }
        return base + in_url;
    }
}
