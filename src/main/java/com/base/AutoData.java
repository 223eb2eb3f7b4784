package com.base;

/**
 * The design size that screens are laid out against: a base width and/or height and a multiple.
 */
public class AutoData {
    private boolean width;
    private int widthNum;
    private boolean height;
    private int heightNum;
    private boolean ignore;
    private int multiple = 1;

    public void setWidth(boolean width) {
        this.width = width;
    }

    public void setWidthNum(int widthNum) {
        this.widthNum = widthNum;
    }

    public void setHeight(boolean height) {
        this.height = height;
    }

    public void setHeightNum(int heightNum) {
        this.heightNum = heightNum;
    }

    public void setIgnore(boolean ignore) {
        this.ignore = ignore;
    }

    public void setMultiple(int multiple) {
        this.multiple = multiple;
    }
}
