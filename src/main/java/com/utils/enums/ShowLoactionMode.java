/*
 * Four named display modes; no behaviour is attached to them here.
 */
package com.utils.enums;

public enum ShowLoactionMode {
    CAR_CENTER_MODE, MAP_CENTER_MODE, BOUNDS_MODE, NONE_CENTER
}
