/*
 * Hosts one fragment at a time in fragment_container, chosen by the name in the intent's
 * "fragment" extra, both at creation and when a new intent arrives. Showing a fragment removes the
 * current one and pushes it onto a stack. Back, whether from the back key or from a fragment
 * calling process with BACK_PRESS, pops the stack and re-adds that fragment, or finishes when the
 * stack is empty. process also opens the add-address fragment with a "type" argument for home or
 * company.
 */
package com.dratalia.car;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.base.BaseActivity;
import com.base.BaseFragment;
import com.quarevex.AddAddressFragment;
import com.quarevex.FrequentAddressFragment;
import com.quarevex.NewsFragment;
import com.utils.interfaces.IfragCallBack;

import java.util.Stack;

public class CommActivity  extends BaseActivity implements IfragCallBack {

    private static final String TAG = "CommActivity";
    /**
     * Fragments replaced by showFragment, most recent on top; created lazily and cleared in
     * onDestroy.
     */
    private Stack<Fragment> mFragmentsStack;

    public static final String FRAG = "fragment";
    public static final String FREQUENT_ADDRESS = "FrequentAddressFragment";
    public static final String ADD_ADDRESS = "AddAddressFragment";
    public static final String NEWS_FRAGMENT ="NewsFragment";
    /**
     * Request codes that fragments pass to process through IfragCallBack.
     */
    public static final int BACK_PRESS  = 100;
    public static final int ADD_HOME_ADDRESS = 101; //添加家的地址
    public static final int ADD_COMPANY_ADDRESS = 102; //添加公司地址

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        initIntent(intent);
    }


    /*
     * 初始化Intent
     * @param intent
     */
    private void initIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        showFragment(extras.getString(FRAG), extras);

    }

    /*
     * 展示指定名称的Fragment,同时将当前的Fragment压栈暂存
     */
    private void showFragment(String name, Bundle args) {
        // A null or empty name closes the activity instead of showing anything.
        if (TextUtils.isEmpty(name)) {
            finish();
            return;
        }

        if (mFragmentsStack == null){
            mFragmentsStack = new Stack<>();
        }

        BaseFragment fragment = null;
        if (FREQUENT_ADDRESS.equals(name)) {
            fragment = FrequentAddressFragment.newInstance(args);
        }else if (ADD_ADDRESS.equals(name)){
            fragment = AddAddressFragment.newInstance(args);
        }else if (NEWS_FRAGMENT.equals(name)){
            fragment = new NewsFragment();
        }
        // An unrecognised name leaves the current fragment in place and pushes nothing.
        if (fragment == null) {
            return;
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment existedFragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (existedFragment != null){
            transaction.remove(existedFragment);
            // The removed instance itself is kept so back can re-add it with its fields intact.
            mFragmentsStack.push(existedFragment);
        }
        // Tagged with its simple class name, for example "AddAddressFragment".
        transaction.add(R.id.fragment_container, fragment, fragment.getClass().getSimpleName());
        transaction.show(fragment);
        transaction.commit();
    }

    private void back() {
        if (mFragmentsStack != null && mFragmentsStack.size() > 0){
            Fragment fragment = mFragmentsStack.pop();
            // A popped null also closes the activity.
            if (fragment == null){
                finish();
                return;
            }

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            Fragment existedFragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            if (existedFragment != null){
                // The fragment being left is removed without being pushed, so going back discards
                // it.
                transaction.remove(existedFragment);
            }
            transaction.add(R.id.fragment_container, fragment, fragment.getClass().getSimpleName());
            transaction.show(fragment);
            transaction.commit();
        }else{
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comm);
        // On recreation from saved state the intent is not replayed.
        if (savedInstanceState == null) {
            initIntent(getIntent());
        }
    }

    @Override
    public void process(int pType) {
        switch (pType){
             case BACK_PRESS:
                 back();
                 break;
            case ADD_HOME_ADDRESS:
            {
                Bundle args = new Bundle();
                args.putString( "type","type_home");
                showFragment(ADD_ADDRESS, args);
                break;
            }
            case ADD_COMPANY_ADDRESS:
            {
                Bundle args = new Bundle();
                args.putString( "type","type_company");
                showFragment(ADD_ADDRESS, args);
                break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        back();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mFragmentsStack != null){
            mFragmentsStack.clear();
            mFragmentsStack = null;
        }
    }
}
