/*
 * Holds a driver binding reply: an integer code and one inner DataEntity of driver licence
 * details, each field reached through a plain setter and getter. No field is checked or converted,
 * so missing strings stay null and missing ints stay 0.
 */
package com.bean;

/**
 * 绑定信息
 */
public class DriverBindInfoBean {
    private int code;
    /**
     * Null until setData runs, so reading getData() fields on a fresh bean throws
     * NullPointerException.
     */
    private DataEntity data;

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(DataEntity data) {
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public DataEntity getData() {
        return data;
    }

    /**
     * A non-static inner class, so each instance is tied to an enclosing DriverBindInfoBean and is
     * created as outer.new DataEntity().
     */
    public class DataEntity {
        /**
         driverid: 驾驶员ID
         drivername: 驾驶员姓名
         driverno: 驾驶证号码
         score: 当前得分
         gender: 性别
         driverdate: 初领驾驶证日期
         cityname: 驾照归属地
         driverage: 驾龄
         brithday: 出生日期
         driverdocumentno: 证件号码
         gj: 国籍
         */
        private String brithday;
        /**
         * The fields from brithday through zjcx are in alphabetical order, not the order of the
         * listing above, and syyxqz, yxqz and zjcx have no entry in that listing.
         */
        private String cityname;
        /**
         * driverage, driverid and score are ints, so an entity never given them reports 0, which
         * looks the same as a real zero.
         */
        private int driverage;
        /**
         * Dates such as driverdate and brithday are kept as raw Strings, and no format is parsed
         * or enforced.
         */
        private String driverdate;
        private String driverdocumentno;
        private int driverid;
        private String drivername;
        private String driverno;
        private String gender;
        private String gj;
        private int score;
        private String syyxqz;
        private String yxqz;
        private String zjcx;

        public void setDriverdocumentno(String driverdocumentno) {
            this.driverdocumentno = driverdocumentno;
        }

        public void setGj(String gj) {
            this.gj = gj;
        }

        public void setDrivername(String drivername) {
            this.drivername = drivername;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        public void setDriverdate(String driverdate) {
            this.driverdate = driverdate;
        }

        public void setCityname(String cityname) {
            this.cityname = cityname;
        }

        public void setDriverage(int driverage) {
            this.driverage = driverage;
        }

        public void setYxqz(String yxqz) {
            this.yxqz = yxqz;
        }

        /**
         * Stores the score as given, with no range enforced, so negative or very large values are
         * kept.
         */
        public void setScore(int score) {
            this.score = score;
        }

        public void setSyyxqz(String syyxqz) {
            this.syyxqz = syyxqz;
        }

        public void setDriverid(int driverid) {
            this.driverid = driverid;
        }

        public void setBrithday(String brithday) {
            this.brithday = brithday;
        }

        public void setZjcx(String zjcx) {
            this.zjcx = zjcx;
        }

        public void setDriverno(String driverno) {
            this.driverno = driverno;
        }

        public String getDriverdocumentno() {
            return driverdocumentno;
        }

        public String getGj() {
            return gj;
        }

        public String getDrivername() {
            return drivername;
        }

        public String getGender() {
            return gender;
        }

        public String getDriverdate() {
            return driverdate;
        }

        public String getCityname() {
            return cityname;
        }

        public int getDriverage() {
            return driverage;
        }

        public String getYxqz() {
            return yxqz;
        }

        public int getScore() {
            return score;
        }

        public String getSyyxqz() {
            return syyxqz;
        }

        public int getDriverid() {
            return driverid;
        }

        public String getBrithday() {
            return brithday;
        }

        public String getZjcx() {
            return zjcx;
        }

        public String getDriverno() {
            return driverno;
        }
    }
}
