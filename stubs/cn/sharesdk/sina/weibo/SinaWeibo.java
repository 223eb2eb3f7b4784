// Stand-in for ShareSDK's SinaWeibo: the platform name; its ShareParams are Platform.ShareParams.
package cn.sharesdk.sina.weibo;

import cn.sharesdk.framework.Platform;

public class SinaWeibo extends Platform {
    public static final String NAME = "SinaWeibo";

    public SinaWeibo() { super(NAME); }
}
