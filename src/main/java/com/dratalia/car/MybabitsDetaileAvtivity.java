/*
 * Shows the detail of one driving-habit category. onCreate reads a category index and a
 * DriveHabitsBean from the launching intent, and closes at once if the bean is absent. initView
 * then sets a title and a score line, and adds one inflated row per text entry of the chosen
 * category to a vertical container. The back key closes the screen with a fade transition.
 */
package com.dratalia.car;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.BaseActivity;
import com.bean.DriveHabitsBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 驾驶习惯详情
 */
public class MybabitsDetaileAvtivity extends BaseActivity {

    private MybabitsDetaileAvtivity context;
    /**
     * Index into the five categories. A value outside 0–4 matches no switch case, so the title and
     * score stay unset, the list stays empty and no rows are added.
     */
    private int tag = 0;//显示哪项 (0:预判 1：安全2：文明3：操控4：护车)

    private DriveHabitsBean bean;//详情数据
    private LayoutInflater inflater;
    private List<String> list = new ArrayList<String>();

    private LinearLayout linear_add;
    private TextView tv_tag;
    private TextView tv_score;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mybabits_detaile_avtivity);
        context = this;
        // getExtras() must be non-null here. A missing "tag" key gives getInt's default of 0, so
        // the prediction category is shown.
        tag = getIntent().getExtras().getInt("tag");
        bean = (DriveHabitsBean) getIntent().getExtras().get("bean");
        // A missing bean ends the screen before the inflater and views are set up, so initView
        // never dereferences it.
        if (bean==null){
            this.finish();
            return;
        }
        inflater = LayoutInflater.from(context);
        // Keeps the row list empty before initView appends the selected category's entries.
        list.clear();
        initView();
    }

    private void initView() {
        tv_tag = (TextView) findViewById(R.id.tv_tag);
        tv_score = (TextView) findViewById(R.id.tv_score);
        linear_add = (LinearLayout) findViewById(R.id.linear_add);
        //判断显示的是哪项数据
        switch (tag){
            case 0:
                tv_tag.setText("预判");
                list.addAll(bean.getListPrediction());
                // With a prediction score of 85 this reads "得分 :  85分"; every case uses the same
                // format.
                tv_score.setText("得分 :  " + bean.getPrediction()+"分");
                break;
            case 1:
                tv_tag.setText("安全");
                list.addAll(bean.getListSafety());
                tv_score.setText("得分 :  " + bean.getSafety()+"分");
                break;
            case 2:
                tv_tag.setText("文明");
                list.addAll(bean.getListCivilization());
                tv_score.setText("得分 :  " + bean.getCivilization()+"分");
                break;
            case 3:
                tv_tag.setText("操控");
                list.addAll(bean.getListControl());
                tv_score.setText("得分 :  " + bean.getControl()+"分");
                break;
            case 4:
                tv_tag.setText("护车");
                list.addAll(bean.getListEscortcar());
                tv_score.setText("得分 :  " + bean.getEscortcar()+"分");
                break;
        }

        // Adds one row per string, in list order. An empty list leaves the container with no rows,
        // while the title and score still show.
        for (int i=0;i<list.size();i++){
            // Inflated with a null parent, so the item's root layout parameters are not applied;
            // addView gives the row the container's defaults.
            View view = inflater.inflate(R.layout.babits_detaile_item, null);
            TextView tv_video = (TextView) view.findViewById(R.id.tv_video);

            tv_video.setText(list.get(i));
            linear_add.addView(view);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the base class does not also handle it after
        // the fade transition is set.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            MybabitsDetaileAvtivity.this.finish();
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
