/*
 * Stand-in for the AMap location SDK's fix: an android.location.Location with an error code
 * (0 = a fix) and the address fields that Android's Geocoder gave (empty when it gave none).
 */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

    private int mErrorCode;
    private String mErrorInfo = "success";
    private int mLocationType;
    String mCountry = "";
    String mProvince = "";
    String mCity = "";
    String mDistrict = "";

    AMapLocation(Location location, int locationType) {
        super(location);
        mLocationType = locationType;
    }

    AMapLocation(int errorCode, String errorInfo) {
        super("");
        mErrorCode = errorCode;
        mErrorInfo = errorInfo;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getErrorInfo() {
        return mErrorInfo;
    }

    public String getLocationDetail() {
        return mErrorInfo;
    }

    /** 1 GPS 定位，5 网络定位，0 定位失败 */
    public int getLocationType() {
        return mLocationType;
    }

    public String getCountry() {
        return mCountry;
    }

    public String getProvince() {
        return mProvince;
    }

    public String getCity() {
        return mCity;
    }

    public String getDistrict() {
        return mDistrict;
    }

    public String getCityCode() {
        return "";
    }

    public String getAdCode() {
        return "";
    }

    public String getPoiName() {
        return "";
    }

    public int getSatellites() {
        return 0;
    }
}
