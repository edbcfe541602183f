/*
 * Wraps an AMap location client and forwards each location update to at most one registered
 * LocationReceiver. Call initGDLocation before startLocation or stopLocation, because both use the
 * client it creates. After destroyLocation, init must run again before a restart. The anonymous
 * listener is the only path from the client to the receiver. It replaces Double.MIN_VALUE
 * coordinates with 0 before passing them on. The private getLocationStr and getLocaType turn an
 * AMapLocation into readable text.
 */
package com.zenrevik.pets.utils;

import android.content.Context;
import android.location.LocationManager;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

public class GDLocationManager {
    private static final String TAG = "GDLocationManager";

    /**
     * Holds one receiver; registering another replaces the previous one.
     */
    private LocationReceiver mLocationReceiver;

    private AMapLocationClient locationClient = null;


    public GDLocationManager() {
    }

    public void initGDLocation(Context context) {
        locationClient = new AMapLocationClient(context);
        locationClient.setLocationOption(getDefaultOption());
        // The listener is attached here, so updates only flow after this call and startLocation.
        locationClient.setLocationListener(locationListener);
    }


    public void registerLocationReceiver(LocationReceiver locationReceiver) {
        mLocationReceiver = locationReceiver;
    }

    public void startLocation() {
        locationClient.startLocation();
    }


    public void stopLocation() {

        locationClient.stopLocation();
    }

    public void destroyLocation() {
        if (null != locationClient) {
            locationClient.onDestroy();
            // Nulled so a second destroy does nothing. startLocation and stopLocation do not check
            // for null, so they need a new init after this.
            locationClient = null;

        }
    }


    public void unregisterLocationReceiver(LocationReceiver locationReceiver) {
        // Clears only when the same instance is passed, so a stale caller cannot remove a newer
        // receiver.
        if (mLocationReceiver == locationReceiver) {
            mLocationReceiver = null;
        }
    }


    AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            if (aMapLocation != null) {
                // Either coordinate equal to Double.MIN_VALUE sets both to 0, so receivers see (0,
                // 0) instead of one real and one marker value.
                if (aMapLocation.getLongitude() == Double.MIN_VALUE || aMapLocation.getLatitude() == Double.MIN_VALUE) {
                    aMapLocation.setLongitude(0);
                    aMapLocation.setLatitude(0);
                }
                // 通知
                if (mLocationReceiver != null) {
                    // The city code goes into the receiver's prefectures parameter and the adcode
                    // into areacode.
                    mLocationReceiver.receiveLocation(aMapLocation.getLongitude(),
                            aMapLocation.getLatitude(),
                            aMapLocation.getCity(),
                            aMapLocation.getCountry(),
                            aMapLocation.getProvince(),
                            aMapLocation.getCityCode(),
                            aMapLocation.getAdCode());
                }
            }
        }
    };

    /**
     * 默认的定位参数
     */
    private AMapLocationClientOption getDefaultOption() {
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);// 设置定位模式为高精度
        mOption.setGpsFirst(false);// 设置是否gps优先
        mOption.setHttpTimeOut(30000);// 设置网络请求超时时间
        // Together with setOnceLocation(false), this gives continuous updates about every 3
        // seconds until stopLocation.
        mOption.setInterval(3000);// 设置定位间隔
        mOption.setNeedAddress(true);// 设置是否返回逆地理地址信息
        mOption.setOnceLocation(false);// 设置是否单次定位
        mOption.setOnceLocationLatest(false);// 设置是否等待wifi刷新
        // This is a static setter, so it changes the protocol for every AMapLocationClientOption,
        // not just this instance.
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);// 设置网络请求的协议
        mOption.setSensorEnable(false);// 设置是否使用传感器
        mOption.setWifiScan(true); // 设置是否开启wifi扫描
        return mOption;
    }

    private String getLocationStr(AMapLocation location) {
        if (null == location) {
            return null;
        }
        StringBuffer sb = new StringBuffer();
        // 错误码为0表示定位成功
        if (location.getErrorCode() == 0) {
            sb.append("定位类型_ " + getLocaType(location.getLocationType()) + "***");
            sb.append("定位精度_ " + location.getAccuracy() + "米***");

            // GPS fixes report speed, bearing and satellite count; other providers report the
            // address fields and the POI name.
            if (location.getProvider().equalsIgnoreCase(LocationManager.GPS_PROVIDER)) {
                // 如果是GPS定位结果
                sb.append("速    度_" + location.getSpeed() + "米/秒***");
                sb.append("角    度_" + location.getBearing() + "***");
                // 使用的GPS卫星数
                sb.append("星    数_" + location.getSatellites() + "\n");
            } else {
                sb.append(location.getCountry() + "_" + location.getProvince() + "_" + location.getCity() + "(" + location.getCityCode() + ")_" + location.getDistrict());
                sb.append("*****  兴趣点_" + location.getPoiName());

            }

        } else {
            // 定位失败
            sb.append("定位失败" + "***");
            sb.append("错误码_" + location.getErrorCode() + "***");
            sb.append("错误信息_" + location.getErrorInfo() + "***");
            sb.append("错误描述_" + location.getLocationDetail() + "***");
        }
        return sb.toString();
    }

    private String getLocaType(int type) {
        String strType;
        if (type == 0) {
            strType = "定位失败";
        } else if (1 == type) {
            strType = "GPS定位结果,定位结果精度较高，在10米－100米左右";
        } else if (2 == type) {
            strType = "前次定位结果,网络定位请求低于1秒";
        } else if (4 == type) {
            strType = "缓存定位结果,返回一段时间前设备在同样的位置缓存下来的网络定位结果";
        } else if (5 == type) {
            strType = "Wifi定位结果,属于网络定位，定位精度相对基站定位会更好，定位精度较高，在5米－200米之间";
        } else if (6 == type) {
            strType = "基站定位结果,纯粹依赖移动、连通、电信等移动网络定位，定位精度在500米-5000米之间";
        } else if (8 == type) {
            strType = "离线定位结果";
        } else {
            // Codes not listed above, such as 3 or 7, fall through to this text.
            strType = "未知定位";
        }
        return strType;
    }
}
