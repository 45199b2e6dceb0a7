// 替代百度地图 SDK (BaiduMapSDK_Map 7.5.4) 的 SDKInitializer：该 SDK 无法从仓库获得。
// 本应用不显示地图，初始化无事可做。
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    public static void initialize(Context context) {
    }
}
