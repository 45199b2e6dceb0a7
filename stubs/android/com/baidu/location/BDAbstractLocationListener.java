// 替代百度定位 SDK (com.baidu.location) 的 BDAbstractLocationListener：该 SDK 无法从仓库获得。
// 定位结果监听，在主线程回调。
package com.baidu.location;

public abstract class BDAbstractLocationListener {

    public abstract void onReceiveLocation(BDLocation location);
}
