// Stand-in for CityPicker's ProvinceActivity: lists the provinces, then the cities of the one tapped;
// a tapped city returns RESULT_OK with the CityBean extras "province" and "city" (the data has no areas).
package com.lljjcoder.style.citythreelist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.lljjcoder.style.citylist.bean.CityInfoBean;
import com.lljjcoder.style.citylist.utils.CityListLoader;

import java.util.ArrayList;
import java.util.List;

public class ProvinceActivity extends Activity implements AdapterView.OnItemClickListener {
    private ListView listView;
    private List<CityInfoBean> shown;
    private CityInfoBean province;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("选择省份");
        listView = new ListView(this);
        listView.setOnItemClickListener(this);
        setContentView(listView);
        if (CityListLoader.getInstance().getProListData().isEmpty()) CityListLoader.getInstance().loadProData(this);
        show(CityListLoader.getInstance().getProListData());
    }

    private void show(List<CityInfoBean> list) {
        shown = list;
        List<String> names = new ArrayList<>();
        for (CityInfoBean bean : list) names.add(bean.getName());
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CityInfoBean picked = shown.get(position);
        if (province == null) {
            province = picked;
            setTitle(picked.getName());
            show(picked.getCityList());
            return;
        }
        Intent data = new Intent();
        data.putExtra("province", new CityBean(province.getId(), province.getName()));
        data.putExtra("city", new CityBean(picked.getId(), picked.getName()));
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onBackPressed() {
        if (province == null) {
            super.onBackPressed();
            return;
        }
        province = null;
        setTitle("选择省份");
        show(CityListLoader.getInstance().getProListData());
    }
}
