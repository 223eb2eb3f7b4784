// Stand-in for ShareSDK's WeChat WXAppExtendObject: app data (extInfo) carried in a WeChat message.
package cn.sharesdk.wechat.utils;

public class WXAppExtendObject implements WXMediaMessage.IMediaObject {
    public String extInfo;
}
