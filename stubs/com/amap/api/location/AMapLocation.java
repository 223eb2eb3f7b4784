// Stand-in for the AMap location SDK's AMapLocation: a fix with city and address fields.
package com.amap.api.location;

import android.location.Location;

/**
 * Keeps only the city, the codes, the address and the error fields; the SDK class also has
 * province, district, street and more.
 */
public class AMapLocation extends Location {
    private String city, cityCode, adCode, address;
    private int errorCode;
    private String errorInfo = "success";

    public AMapLocation(String provider) {
        super(provider);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int code) {
        errorCode = code;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public void setErrorInfo(String info) {
        errorInfo = info;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String s) {
        city = s;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String s) {
        cityCode = s;
    }

    public String getAdCode() {
        return adCode;
    }

    public void setAdCode(String s) {
        adCode = s;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String s) {
        address = s;
    }
}
