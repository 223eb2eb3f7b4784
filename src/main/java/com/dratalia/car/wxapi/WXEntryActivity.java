/*
 * Handles messages that WeChat sends to this app through ShareSDK's WeChat handler activity. A
 * request for an app message relaunches this app through its own launch intent. A shown message
 * whose media object is a WXAppExtendObject has its extInfo displayed in a short toast.
 */
package com.dratalia.car.wxapi;

import android.widget.Toast;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

public class WXEntryActivity extends WechatHandlerActivity{


    /**处理微信发出的向第三方应用请求app message**/
    @Override
    public void onGetMessageFromWXReq(WXMediaMessage msg) {

        //返回自己的app
        startActivity(getPackageManager().getLaunchIntentForPackage(getPackageName()));
    }

    /**处理微信向第三方应用发起的消息**/
    @Override
    public void onShowMessageFromWXReq(WXMediaMessage msg) {

        // 从第三方到微信后台跳转到我们自己app中时执行的逻辑
        if (msg != null && msg.mediaObject != null
                && msg.mediaObject instanceof WXAppExtendObject) {
            WXAppExtendObject obj = (WXAppExtendObject) msg.mediaObject;

            //获取返回的自己设置的信息
            Toast.makeText(this, obj.extInfo, Toast.LENGTH_SHORT).show();
        }
    }

}
