// Stand-in for the Getui push SDK's PushConsts: the keys of what PushManager delivers to the app's receiver.
package com.igexin.sdk;

public class PushConsts {
    /** Bundle key of the kind of delivery: GET_CLIENTID ("clientid") or GET_MSG_DATA ("payload", byte[]). */
    public static final String CMD_ACTION = "action";
    public static final int GET_MSG_DATA = 10001;
    public static final int GET_CLIENTID = 10002;
}
