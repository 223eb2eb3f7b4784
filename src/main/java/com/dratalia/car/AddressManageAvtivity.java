/*
 * Lists the user's saved addresses and lets each one be edited or deleted. Each onResume first
 * fills the list from the copy saved on the device through Tools. It then requests the first page
 * of ten from the server and, when the reply is "00" and not empty, replaces the list and saves it
 * again. listAddress is the one list that the adapter, the row callbacks and the local save all
 * use, so every change goes through it and then through adapter.refrushData. A delete is sent with
 * the address id, and once the server accepts it the matching entry is removed and the saved copy
 * is rewritten.
 */
package com.dratalia.car;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.util.SimpleArrayMap;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.adapter.AddressManageAdapter;
import com.base.BaseActivity;
import com.base.BaseApplication;
import com.bean.FavoriteAddress;
import com.utils.JsonParse.JsonParser;
import com.utils.MyDialog;
import com.utils.NetWorkUtils;
import com.utils.ScreenSwitch;
import com.utils.Tools;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 地址管理
 *
 */
public class AddressManageAvtivity extends BaseActivity {
    private AddressManageAvtivity context;
    private ListView listView;
    private ImageView image_back;
    private AddressManageAdapter adapter;
    private List<FavoriteAddress> listAddress = new ArrayList<FavoriteAddress>();
    /**
     * Built once in onCreate and shown only around the delete request, not around the list load.
     */
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_manage_avtivity);
        context = this;
        dialog = MyDialog.getInstance().setMessageProgressDialog(context, "正在提交...");
        initView();
    }

    /**
     * The saved history is used only when it is not empty, so an empty saved list leaves the rows
     * already shown. Read errors are only printed.
     */
    private void initHistory() {
        try {
            ArrayList<FavoriteAddress> listHistory = Tools.getSaveAddress(context);
            if (listHistory.size() > 0) {
                listAddress.clear();
                listAddress.addAll(listHistory);
                adapter.refrushData(listAddress);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    // 获取地址
    private void initData() {
        try {
            Map map = new HashMap();
            map.put("accountId", BaseApplication.user.getAccountId());
            // Asks only for page 1 with a page length of 10.
            map.put("pageLength", 10);
            map.put("jumpPage", 1);
            NetWorkUtils.postToService(context, "https://appapi.service.example/address", map, new NetWorkUtils.RequestCallBackListener() {
                @Override
                public void onStart(long what) {
                }


                @Override
                public void onSuccess(String json) {
                    try {
                        SimpleArrayMap<String, Object> addressMessage = JsonParser.getAddressMessage(json.trim());
                        String resultCode = (String) addressMessage.get("resultCode");
                        String errorMsg = (String) addressMessage.get("errorMsg");
                        if ("00".equals(resultCode)) {
                            List<FavoriteAddress> bean = (List<FavoriteAddress>) addressMessage.get("list");
                            // An empty server list keeps the local copy on screen and in storage
                            // instead of clearing it.
                            if (bean.size() > 0) {
                                listAddress.clear();
                                listAddress.addAll(bean);
                                adapter.refrushData(listAddress);
                                // Saving after each successful load lets initHistory show this
                                // list at once on the next onResume, before the network replies.
                                Tools.saveAddress(context, listAddress);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Exception e, String msg) {
                    Tools.Log("NetWorkUtils", "e=" + e.toString() + ",s=" + msg);
                }

                @Override
                public void onCancelled(Exception e) {
                }

                @Override
                public void onLoading(int count, int current, long progress) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Tools.ShowToastTemporary(context, "错误=" + e.toString());
        }
    }

    private void initView() {
        image_back = (ImageView) findViewById(R.id.image_back);
        image_back.setOnClickListener(this);
        listView = (ListView) findViewById(R.id.listView);
        // Both callbacks receive the row position and index listAddress with it directly.
        adapter = new AddressManageAdapter(context, listAddress, new AddressManageAdapter.TVOnClickListener() {
            @Override
            public void tvDelete(int position) {
                // position：被点击条目position
                Tools.ShowToastTemporary(context, "删除");
                postToServiceDeleteAddress(position);
            }

            @Override
            public void tvEdite(int position) {
                // position：被点击条目position
                Tools.ShowToastTemporary(context, "编辑");
                Bundle bundle = new Bundle();
                // Only type and name go to SetAddressActivity; when the user returns, onResume
                // reloads the list from storage and from the server.
                bundle.putInt("type", listAddress.get(position).getType());
                bundle.putString("address", listAddress.get(position).getName());
                ScreenSwitch.startActivity(context, SetAddressActivity.class, bundle);
            }
        });

        listView.setAdapter(adapter);
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch clears the adapter's selected row (-1 means none) and redraws it.
                // Returning false still lets the list handle its own scrolling and clicks.
                if (adapter.getSelected() != -1) {
                    adapter.setSelected(-1);
                    adapter.notifyDataSetChanged();
                }
                return false;
            }
        });
    }

    // 删除地址
    private void postToServiceDeleteAddress(final int position) {
        try {
            Map map = new HashMap();
            map.put("accountId", BaseApplication.user.getAccountId());
            // Kept as a final id so the success callback finds the entry by id rather than by the
            // old position, which could point to another row if onResume reloaded the list in the
            // meantime.
            final Object addressId = listAddress.get(position).getId();
            map.put("addressId", addressId);

            NetWorkUtils.postToService(context, "https://appapi.service.example/address-del", map, new NetWorkUtils.RequestCallBackListener() {
                @Override
                public void onStart(long what) {
                    // The dialog is shown at start and dismissed in both onSuccess and onFailure;
                    // the isShowing checks stop it from being shown twice or dismissed when
                    // already closed.
                    if (dialog != null && !dialog.isShowing()) {
                        dialog.show();
                    }
                }

                @Override
                public void onSuccess(String json) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    try {
                        SimpleArrayMap<String, String> deleteAddressMessage = JsonParser.getDeleteAddressMessage(json.trim());
                        String resultCode = deleteAddressMessage.get("resultCode");
                        String errorMsg = deleteAddressMessage.get("errorMsg");
                        if ("00".equals(resultCode)) {
                            // Removes only the first entry whose id equals addressId; if none
                            // matches, nothing is removed, but the success toast still shows.
                            for (int i = 0; i < listAddress.size(); i++) {
                                if (addressId.equals(listAddress.get(i).getId())) {
                                    deleteAddress(i);
                                    break;
                                }
                            }
                            Tools.ShowToast(context, "删除成功");
                        } else {
                            Tools.ShowToast(context, errorMsg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Exception e, String msg) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    Tools.Log("NetWorkUtils", "e=" + e.toString() + ",s=" + msg);
                }

                @Override
                public void onCancelled(Exception e) {
                }

                @Override
                public void onLoading(int count, int current, long progress) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Tools.ShowToastTemporary(context, "错误=" + e.toString());
        }
    }

    private void deleteAddress(int position) {
        try {
            // Removes the entry by object, then clears the selection and rewrites the saved copy
            // so storage matches the screen.
            FavoriteAddress bean = listAddress.get(position);
            listAddress.remove(bean);
            adapter.setSelected(-1);
            adapter.refrushData(listAddress);
            Tools.saveAddress(context, listAddress);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The saved list is shown first, and the network load then replaces it if the server
        // returns addresses.
        initHistory();
        initData();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.image_back) {
            ScreenSwitch.finishNormal(context);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (context != null) {
            finish();
            context = null;
        }
    }
}
