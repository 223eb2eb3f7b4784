package com.bean;

/**
 * 城市服务地址 {"code":200,"data":{"kckpUrl":"...","wfclUrl":"..."}}
 */
public class CityInfoBean {
    private int code;
    private Data data;

    public int getCode() {
        return code;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private String kckpUrl;
        private String wfclUrl;

        public String getKckpUrl() {
            return kckpUrl;
        }

        public String getWfclUrl() {
            return wfclUrl;
        }
    }
}
