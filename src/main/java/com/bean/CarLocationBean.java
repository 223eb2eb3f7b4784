/*
 * Wraps a vehicle location reply: an integer code plus one inner DataEntity holding a validity
 * flag, a timestamp string, latitude and longitude as doubles, a geohash string and two int IDs.
 */
package com.bean;

public class CarLocationBean {
    private int code;
    /**
     * Null until setData is called, so getData().getLatitude() throws NullPointerException on a
     * bean whose data was never set.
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
     * A non-static inner class, so creating one outside CarLocationBean needs an outer instance,
     * as in bean.new DataEntity().
     */
    public class DataEntity {
        private boolean valid;

        public void setValid(boolean valid) {
            this.valid = valid;
        }

        public boolean isValid() {
            return valid;
        }

        private String createtime;
        /**
         * Unset coordinates read as 0.0, the same as a real point on the equator or the prime
         * meridian, and valid defaults to false.
         */
        private double latitude;
        private String geohash;
        private int id;
        private int mirrorid;
        private double longitude;

        public void setCreatetime(String createtime) {
            this.createtime = createtime;
        }

        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }

        public void setGeohash(String geohash) {
            this.geohash = geohash;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setMirrorid(int mirrorid) {
            this.mirrorid = mirrorid;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }

        public String getCreatetime() {
            return createtime;
        }

        public double getLatitude() {
            return latitude;
        }

        public String getGeohash() {
            return geohash;
        }

        public int getId() {
            return id;
        }

        public int getMirrorid() {
            return mirrorid;
        }

        public double getLongitude() {
            return longitude;
        }
    }
}
