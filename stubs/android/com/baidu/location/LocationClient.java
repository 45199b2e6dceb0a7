// 替代百度定位 SDK (com.baidu.location) 的 LocationClient：该 SDK 无法从仓库获得。
// 设备的位置由运行环境用 setDevicePosition 设定（设备的一部分）；start() 后在主线程把当前位置交给已注册的监听，
// 之后位置再变化时也会交给所有已 start 的客户端。没有设定位置时不回调（如同尚未定位成功）。
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private static final List<LocationClient> sStartedClients = new ArrayList<LocationClient>();
    private static BDLocation sDevicePosition;

    private final Context mContext;
    private LocationClientOption mOption = new LocationClientOption();
    private final List<BDAbstractLocationListener> mListeners = new ArrayList<BDAbstractLocationListener>();
    private boolean mStarted;

    public LocationClient(Context context) {
        mContext = context;
    }

    /** 运行环境调用：设定设备当前位置（城市、纬度、经度），地址取城市名 */
    public static void setDevicePosition(String city, double latitude, double longitude) {
        setDevicePosition(city, city, latitude, longitude);
    }

    /** 运行环境调用：设定设备当前位置（城市、详细地址、纬度、经度） */
    public static void setDevicePosition(String city, String addrStr, double latitude, double longitude) {
        List<LocationClient> started;
        synchronized (LocationClient.class) {
            sDevicePosition = new BDLocation(city, addrStr, latitude, longitude);
            started = new ArrayList<LocationClient>(sStartedClients);
        }
        for (LocationClient client : started) {
            client.deliver();
        }
    }

    public void setLocOption(LocationClientOption option) {
        mOption = option == null ? new LocationClientOption() : option;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void start() {
        synchronized (LocationClient.class) {
            mStarted = true;
            if (!sStartedClients.contains(this)) {
                sStartedClients.add(this);
            }
        }
        deliver();
    }

    public void stop() {
        synchronized (LocationClient.class) {
            mStarted = false;
            sStartedClients.remove(this);
        }
    }

    public boolean isStarted() {
        return mStarted;
    }

    // 在主线程把当前位置交给监听
    private void deliver() {
        // Delivers only when start is called or setDevicePosition changes the position. The scan
        // span, GPS and coordinate type options are stored but never read. The real SDK repeats
        // results at the scan span interval and applies the coordinate type.
        final BDLocation position;
        synchronized (LocationClient.class) {
            if (sDevicePosition == null) {
                return;
            }
            position = mOption.mIsNeedAddress ? sDevicePosition
                    : new BDLocation(null, null, sDevicePosition.getLatitude(), sDevicePosition.getLongitude());
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!mStarted) {
                    return;
                }
                for (BDAbstractLocationListener listener : new ArrayList<BDAbstractLocationListener>(mListeners)) {
                    listener.onReceiveLocation(position);
                }
            }
        });
    }
}
