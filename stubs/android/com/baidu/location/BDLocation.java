// 替代百度定位 SDK (com.baidu.location) 的 BDLocation：该 SDK 无法从仓库获得。
// 一次定位结果：城市、详细地址、纬度、经度。
package com.baidu.location;

public class BDLocation {

    private String mCity;
    private String mAddrStr;
    private double mLatitude;
    private double mLongitude;

    public BDLocation() {
    }

    BDLocation(String city, String addrStr, double latitude, double longitude) {
        mCity = city;
        mAddrStr = addrStr;
        mLatitude = latitude;
        mLongitude = longitude;
    }

    public String getCity() {
        return mCity;
    }

    public String getAddrStr() {
        return mAddrStr;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }
}
