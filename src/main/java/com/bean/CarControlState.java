/*
 * Describes one controllable vehicle setting: whether it can be controlled, an on/off state, and a
 * wind speed and a temperature, each with a minimum and maximum. Each of the three filling
 * constructors sets one subset (fan, temperature or switch) and leaves the other fields at false
 * or 0.0f, so a caller should read only the fields that match the constructor it used.
 */
package com.bean;

import java.io.Serializable;

/**
 *车辆控制状态
 */
public class CarControlState implements Serializable{

    /**
     * 是否可控
     */
    private boolean isCanControl;
    /**
     *开关状态
     */
    private boolean State;

    /**
     * 风速
     */
    private float WindSpeed;
    /**
     * 温度
     */
    private float temperature;

    /**
     * 最小风速
     */
    private float minWindSpeed;
    /**
     * 最大风速
     */
    private float maxWindSpeed;

    /**
     * 最小温度
     */
    private float minTemperature;
    /**
     * 最大温度
     */
    private float maxTemperature;

    /**
     * Fan form: sets the control flag, the speed and its bounds, while State, temperature and both
     * temperature bounds stay false or 0.0f. Nothing keeps windSpeed inside
     * minWindSpeed..maxWindSpeed, so new CarControlState(true, 9f, 1f, 5f) stores 9.
     */
    public CarControlState(boolean isCanControl, float windSpeed, float minWindSpeed, float maxWindSpeed) {
        this.isCanControl = isCanControl;
        WindSpeed = windSpeed;
        this.minWindSpeed = minWindSpeed;
        this.maxWindSpeed = maxWindSpeed;
    }

    /**
     * Temperature form, told apart from the fan form only by parameter order: (float, boolean,
     * float, float) here versus (boolean, float, float, float) there, so a float first picks this
     * one.
     */
    public CarControlState(float temperature, boolean isCanControl, float minTemperature, float maxTemperature) {
        this.temperature = temperature;
        this.isCanControl = isCanControl;
        this.minTemperature = minTemperature;
        this.maxTemperature = maxTemperature;
    }

    /**
     * Switch form: only the control flag and State are set, and all six floats stay 0.0f.
     */
    public CarControlState(boolean isCanControl, boolean state) {
        this.isCanControl = isCanControl;
        State = state;
    }

    public CarControlState() {
    }


    /**
     * Prints all eight fields whichever constructor was used, so unused fields appear as false or
     * 0.0.
     */
    @Override
    public String toString() {
        return "CarControlState{" +
                "isCanControl=" + isCanControl +
                ", State=" + State +
                ", WindSpeed=" + WindSpeed +
                ", temperature=" + temperature +
                ", minWindSpeed=" + minWindSpeed +
                ", maxWindSpeed=" + maxWindSpeed +
                ", minTemperature=" + minTemperature +
                ", maxTemperature=" + maxTemperature +
                '}';
    }

    public boolean isCanControl() {
        return isCanControl;
    }

    public void setIsCanControl(boolean isCanControl) {
        this.isCanControl = isCanControl;
    }

    public boolean isState() {
        return State;
    }

    public void setState(boolean state) {
        State = state;
    }

    public float getWindSpeed() {
        return WindSpeed;
    }

    public void setWindSpeed(float windSpeed) {
        WindSpeed = windSpeed;
    }

    public float getTemperature() {
        return temperature;
    }

    public void setTemperature(float temperature) {
        this.temperature = temperature;
    }

    public float getMinWindSpeed() {
        return minWindSpeed;
    }

    public void setMinWindSpeed(float minWindSpeed) {
        this.minWindSpeed = minWindSpeed;
    }

    public float getMaxWindSpeed() {
        return maxWindSpeed;
    }

    public void setMaxWindSpeed(float maxWindSpeed) {
        this.maxWindSpeed = maxWindSpeed;
    }

    public float getMinTemperature() {
        return minTemperature;
    }

    public void setMinTemperature(float minTemperature) {
        this.minTemperature = minTemperature;
    }

    public float getMaxTemperature() {
        return maxTemperature;
    }

    public void setMaxTemperature(float maxTemperature) {
        this.maxTemperature = maxTemperature;
    }
}
