// Stand-in for CityPicker's CityInfoBean: a province or city of china_city_data.json (id, name, cityList).
package com.lljjcoder.style.citylist.bean;

import java.util.ArrayList;
import java.util.List;

public class CityInfoBean {
    private String id;
    private String name;
    private ArrayList<CityInfoBean> cityList;

    public String getId() { return id; }

    public String getName() { return name; }

    public ArrayList<CityInfoBean> getCityList() { return cityList == null ? new ArrayList<CityInfoBean>() : cityList; }

    /** The first entry of the list whose name equals the given one, or null. */
    public static CityInfoBean findCity(List<CityInfoBean> list, String name) {
        if (list == null || name == null) return null;
        for (CityInfoBean bean : list) {
            if (name.equals(bean.getName())) return bean;
        }
        return null;
    }
}
