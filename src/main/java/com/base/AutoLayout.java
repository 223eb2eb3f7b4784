/*
 * Keeps one process-wide AutoData, built once at class load and shared by every init() call. width
 * and height store a number and raise its flag, ignore raises a flag, and multiple stores a
 * factor. Each returns this for chaining, as in BaseApplication's init().width(750).multiple(2).
 */
package com.base;

public class AutoLayout {

    private final static AutoLayout ourInstance = new AutoLayout();
    private final AutoData autoData;

    private AutoLayout() {
        autoData = new AutoData();
    }

    public static AutoLayout init() {
        return ourInstance;
    }

    public AutoLayout width(int widthNum) {
        autoData.setWidthNum(widthNum);
        autoData.setWidth(true);
        return this;
    }

    public AutoLayout height(int heightNum) {
        autoData.setHeightNum(heightNum);
        autoData.setHeight(true);
        return this;
    }

    public AutoLayout ignore() {
        autoData.setIgnore(true);
        return this;
    }

    public AutoLayout multiple(int multiple) {
        autoData.setMultiple(multiple);
        return this;
    }

    public AutoData getAutoData() {
        return autoData;
    }

}
