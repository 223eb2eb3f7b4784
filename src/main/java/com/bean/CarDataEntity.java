/*
 * Carries one vehicle record as a standalone class with the same twelve fields as
 * CarBindInfoBean.DataEntity, but it can be created without an enclosing object. Each field has a
 * plain setter and getter and no validation.
 */
package com.bean;

/**
 * String fields default to null and the three int IDs to 0, so a partly filled record still
 * returns a value from every getter.
 */
public class CarDataEntity {
    /**
     *发动机
     */
    private String engineno;
    /**
     *车辆ID
     */
    private int carid;
    /**
     *车牌号
     */
    private String carno;
    /**
     *车型
     */
    private String cartype;
    /**
     * 创建日期
     */
    private String cjrq;
    /**
     * 车架
     */
    private String frameno;
    /**
     * 品牌ID
     */
    private int brandid;
    /**
     * 车型ID
     */
    private int seriesid;
    /**
     * 品牌logo
     */
    private String brandlogo;
    /**
     * 车名
     */
    private String brandname;
    /**
     * 车型名
     */
    private String seriesname;
    /**
     *状态
     */
    private String status;

    public void setFrameno(String frameno) {
        this.frameno = frameno;
    }

    public void setEngineno(String engineno) {
        this.engineno = engineno;
    }

    public void setSeriesname(String seriesname) {
        this.seriesname = seriesname;
    }

    public void setCartype(String cartype) {
        this.cartype = cartype;
    }

    public void setCarno(String carno) {
        this.carno = carno;
    }

    public void setBrandid(int brandid) {
        this.brandid = brandid;
    }

    public void setCjrq(String cjrq) {
        this.cjrq = cjrq;
    }

    public void setBrandname(String brandname) {
        this.brandname = brandname;
    }

    public void setSeriesid(int seriesid) {
        this.seriesid = seriesid;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setBrandlogo(String brandlogo) {
        this.brandlogo = brandlogo;
    }

    /**
     * carid is a primitive int and cannot signal absence: a record whose ID was never set reports
     * 0, the same value a real ID of 0 would give.
     */
    public void setCarid(int carid) {
        this.carid = carid;
    }

    public String getFrameno() {
        return frameno;
    }

    public String getEngineno() {
        return engineno;
    }

    public String getSeriesname() {
        return seriesname;
    }

    public String getCartype() {
        return cartype;
    }

    public String getCarno() {
        return carno;
    }

    public int getBrandid() {
        return brandid;
    }

    public String getCjrq() {
        return cjrq;
    }

    public String getBrandname() {
        return brandname;
    }

    public int getSeriesid() {
        return seriesid;
    }

    /**
     * status is kept as free text, and no set of allowed values is enforced here.
     */
    public String getStatus() {
        return status;
    }

    public String getBrandlogo() {
        return brandlogo;
    }

    public int getCarid() {
        return carid;
    }
}
