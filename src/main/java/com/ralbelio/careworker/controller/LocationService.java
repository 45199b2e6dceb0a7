/*
 * Singleton around the Baidu LocationClient. initClient builds and configures the client once,
 * start and stop run it, and the registered listener keeps the latest non-null fix for
 * getLastLocation. start and stop do nothing until initClient has run.
 */
package com.ralbelio.careworker.controller;

import android.content.Context;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 百度定位服务的封装，保存最近一次的定位结果
 */
public class LocationService {
    private static LocationService mInstance;
    private LocationClient mClient;
    private BDLocation mLastLocation;

    private BDAbstractLocationListener mListener = new BDAbstractLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location != null) {
                // A null callback leaves the previous fix in place.
                mLastLocation = location;
            }
        }
    };

    private LocationService() {
    }

    public static synchronized LocationService getInstance() {
        if (mInstance == null) {
            mInstance = new LocationService();
        }
        return mInstance;
    }

    /**
     * 初始化定位客户端（在Application中调用）
     */
    public void initClient(Context context) {
        // Repeated calls are ignored, so the listener is registered only once.
        if (mClient != null) return;
        // The application context keeps the long-lived singleton from holding on to an Activity.
        mClient = new LocationClient(context.getApplicationContext());
        LocationClientOption option = new LocationClientOption();
        option.setIsNeedAddress(true);// 需要地址信息（城市）
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        option.setScanSpan(0);// 只定位一次
        mClient.setLocOption(option);
        mClient.registerLocationListener(mListener);
    }

    public void start() {
        if (mClient != null && !mClient.isStarted()) {
            mClient.start();
        }
    }

    public void stop() {
        if (mClient != null && mClient.isStarted()) {
            mClient.stop();
        }
    }

    public BDLocation getLastLocation() {
        // Null until the first fix arrives.
        return mLastLocation;
    }
}
