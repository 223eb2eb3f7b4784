// Stand-in for the AMap navigation SDK's AMapNaviInfo: only the callback type; navigation progress info (never sent by the stand-in).
package com.amap.api.navi.model;

public class AMapNaviInfo {
}
