// Stand-in for the AMap search SDK's Tip: one input suggestion (a place name from the stand-in POI data).
package com.amap.api.services.help;

public class Tip {
    private final String name, district;

    Tip(String name, String district) {
        this.name = name;
        this.district = district;
    }

    public String getName() {
        return name;
    }

    public String getDistrict() {
        return district;
    }

    @Override
    public String toString() {
        return name + " " + district;
    }
}
