// Stand-in for ShareSDK's WechatMoments: the platform name; its ShareParams are Platform.ShareParams.
package cn.sharesdk.wechat.moments;

import cn.sharesdk.framework.Platform;

public class WechatMoments extends Platform {
    public static final String NAME = "WechatMoments";

    public WechatMoments() { super(NAME); }
}
