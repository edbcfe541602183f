/*
 * Stand-in for the AMap location SDK's client: after startLocation it reports, on the main looper
 * and then every interval until stopLocation (once with setOnceLocation(true)), what Android's
 * LocationManager last knew (GPS, else network provider), with country/province/city/district
 * from Android's Geocoder when it knows them; with no known location (or no permission) it reports
 * error 13 (or 12).
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class AMapLocationClient {

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption mOption = new AMapLocationClientOption();
    private AMapLocationListener mListener;

    private final Runnable mReport = new Runnable() {
        @Override
        public void run() {
            if (!mOption.onceLocation) {
                mHandler.postDelayed(this, mOption.interval);
            }
            if (mListener != null) {
                mListener.onLocationChanged(locate());
            }
        }
    };

    public AMapLocationClient(Context context) {
        mContext = context.getApplicationContext();
    }

    public void setLocationOption(AMapLocationClientOption option) {
        mOption = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        mListener = listener;
    }

    public void startLocation() {
        mHandler.removeCallbacks(mReport);
        mHandler.post(mReport);
    }

    public void stopLocation() {
        mHandler.removeCallbacks(mReport);
    }

    public void onDestroy() {
        stopLocation();
        mListener = null;
    }

    /**
     * Unlike the AMap SDK, which works out a position itself, this stub requests no new fix: it
     * only reads the LocationManager's cached locations. A SecurityException from that read gives
     * error 12, and no cached location on either provider gives 13.
     */
    private AMapLocation locate() {
        LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        Location last;
        int type = 1;
        try {
            last = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (last == null) {
                last = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                type = 5;
            }
        } catch (SecurityException e) {
            return new AMapLocation(12, "缺少定位权限");
        }
        if (last == null) {
            return new AMapLocation(13, "没有可用的位置");
        }
        AMapLocation location = new AMapLocation(last, type);
        if (mOption.needAddress && Geocoder.isPresent()) {
            try {
                List<Address> addresses = new Geocoder(mContext, Locale.CHINA)
                        .getFromLocation(last.getLatitude(), last.getLongitude(), 1);
                if (addresses != null && !addresses.isEmpty()) {
                    Address address = addresses.get(0);
                    location.mCountry = orEmpty(address.getCountryName());
                    location.mProvince = orEmpty(address.getAdminArea());
                    location.mCity = orEmpty(address.getLocality());
                    location.mDistrict = orEmpty(address.getSubLocality());
                }
            } catch (IOException e) {
                // 取不到地址时地址项留空
            }
        }
        return location;
    }

    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }
}
