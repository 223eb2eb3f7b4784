// Stand-in for CityPicker's CityListLoader: loads the provinces and all their cities from the asset
// china_city_data.json.
package com.lljjcoder.style.citylist.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lljjcoder.style.citylist.bean.CityInfoBean;
import com.lljjcoder.utils.utils;

import java.util.ArrayList;
import java.util.List;

public class CityListLoader {
    private static final String CITY_DATA = "china_city_data.json";
    private static final CityListLoader INSTANCE = new CityListLoader();
    private List<CityInfoBean> proList = new ArrayList<>();
    private List<CityInfoBean> cityList = new ArrayList<>();

    public static CityListLoader getInstance() { return INSTANCE; }

    private static List<CityInfoBean> read(Context context) {
        List<CityInfoBean> list = new Gson().fromJson(utils.getJson(context, CITY_DATA),
                new TypeToken<ArrayList<CityInfoBean>>() {}.getType());
        return list == null ? new ArrayList<CityInfoBean>() : list;
    }

    /** All cities of all provinces, in file order. */
    public void loadCityData(Context context) {
        List<CityInfoBean> cities = new ArrayList<>();
        for (CityInfoBean province : read(context)) cities.addAll(province.getCityList());
        cityList = cities;
    }

    public void loadProData(Context context) {
        proList = read(context);
    }

    public List<CityInfoBean> getProListData() { return proList; }

    public List<CityInfoBean> getCityListData() { return cityList; }
}
