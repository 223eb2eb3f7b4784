// Stand-in for the AMap navigation SDK's AMapNaviLocation: only the callback type; a navigation fix (never sent by the stand-in).
package com.amap.api.navi.model;

public class AMapNaviLocation {
}
