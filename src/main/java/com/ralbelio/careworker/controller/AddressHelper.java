/*
 * Process-wide helper that stores the chosen service area as an id/name pair in a private
 * SharedPreferences file. It also forwards location calls to the LocationService singleton, so
 * callers reach both through one object.
 */
package com.ralbelio.careworker.controller;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.location.BDLocation;
import com.ralbelio.careworker.data.AreaBean;

/**
 * 地址帮助类：保存用户选择的服务城市，持有最近一次的定位结果
 */
public class AddressHelper {
    private static final String PREF_NAME = "SelectedArea";
    private static final String KEY_AREA_ID = "areaId";
    private static final String KEY_AREA_NAME = "areaName";

    private static AddressHelper mInstance;

    private AddressHelper() {
    }

    /**
     * Created lazily; synchronized so that two threads asking at the same time still share one
     * instance.
     */
    public static synchronized AddressHelper getInstance() {
        if (mInstance == null) {
            mInstance = new AddressHelper();
        }
        return mInstance;
    }

    /**
     * 获取已选择的服务城市，未选择时返回null
     */
    public AreaBean getSelectedArea(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        String areaId = sp.getString(KEY_AREA_ID, null);
        // The id alone decides whether an area is saved; the name may still come back null.
        if (areaId == null) return null;
        AreaBean areaBean = new AreaBean();
        areaBean.setAreaId(areaId);
        areaBean.setAreaName(sp.getString(KEY_AREA_NAME, null));
        return areaBean;
    }

    public void setSelectedArea(Context context, AreaBean areaBean) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
        if (areaBean == null) {
            // Passing null clears both keys, so getSelectedArea returns null again.
            editor.remove(KEY_AREA_ID).remove(KEY_AREA_NAME);
        } else {
            editor.putString(KEY_AREA_ID, areaBean.getAreaId());
            editor.putString(KEY_AREA_NAME, areaBean.getAreaName());
        }
        // apply() updates the in-memory values at once and writes the file in the background, so a
        // read right after this sees the new area.
        editor.apply();
    }

    public void startLocService() {
        LocationService.getInstance().start();
    }

    public void stopLocService() {
        LocationService.getInstance().stop();
    }

    /**
     * 最近一次定位结果，没有定位结果时返回null
     */
    public BDLocation getmBDLocation() {
        return LocationService.getInstance().getLastLocation();
    }
}
