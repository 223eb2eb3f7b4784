// Stand-in for the AMap navigation SDK's NaviInfo: only the callback type; turn-by-turn info (never sent by the stand-in).
package com.amap.api.navi.model;

public class NaviInfo {
}
