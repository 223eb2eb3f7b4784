// Stand-in for the AMap search SDK's PoiItemDetail: only the callback type; the stand-in never sends details.
package com.amap.api.services.poisearch;

public class PoiItemDetail {
}
