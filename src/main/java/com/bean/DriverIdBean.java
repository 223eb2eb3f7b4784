package com.bean;

/**
 * 绑定驾驶证返回 {"code":200,"data":{"driverid":1}}
 */
public class DriverIdBean {
    private int code;
    private Data data;

    public int getCode() {
        return code;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private int driverid;

        public int getDriverid() {
            return driverid;
        }
    }
}
