// 替代百度定位 SDK (com.baidu.location) 的 LocationClientOption：该 SDK 无法从仓库获得。
// 定位参数；isNeedAddress 为 false 时定位结果不带城市和地址（与真实 SDK 一致）。
package com.baidu.location;

public class LocationClientOption {

    boolean mIsNeedAddress;
    boolean mOpenGps;
    String mCoorType = "gcj02";
    int mScanSpan;

    public void setIsNeedAddress(boolean isNeedAddress) {
        mIsNeedAddress = isNeedAddress;
    }

    public void setOpenGps(boolean openGps) {
        mOpenGps = openGps;
    }

    public void setCoorType(String coorType) {
        mCoorType = coorType;
    }

    public void setScanSpan(int scanSpan) {
        mScanSpan = scanSpan;
    }
}
