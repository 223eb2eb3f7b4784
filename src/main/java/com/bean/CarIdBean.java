package com.bean;

/**
 * 绑定车辆返回 {"code":200,"data":{"carid":1}}
 */
public class CarIdBean {
    private int code;
    private Data data;

    public int getCode() {
        return code;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private int carid;

        public int getCarid() {
            return carid;
        }
    }
}
