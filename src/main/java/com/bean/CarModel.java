package com.bean;

/**
 * 车型（obd_sys1.db 表 CarGeneration），带选中状态
 */
public class CarModel {
    private String name;
    private boolean selected;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
