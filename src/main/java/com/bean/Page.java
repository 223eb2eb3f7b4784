package com.bean;

/**
 * 列表分页信息
 */
public class Page {
    private int jumpPage;
    private int pageLength;

    @Override
    public String toString() {
        return "Page{" +
                "jumpPage=" + jumpPage +
                ", pageLength=" + pageLength +
                '}';
    }
}
