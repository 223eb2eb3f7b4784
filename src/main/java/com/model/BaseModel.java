package com.model;

import com.utils.interfaces.IModel;

/**
 * init() -> findViewById(); setListenr(); initDataFromDB();
 *
 * 这个基类是Model的共有方法的抽象类，子类根据需要自己实现
 */
public abstract class BaseModel<T> implements IModel<T>
{

    /**
     * 初始化基础数据 从findViewById() -> setListenr -> initDataFromDB
     */
    public void init() {
        // Subclasses can rely on this order: views are found before listeners are set and before
        // stored data is loaded.
        findViewById(); // 初始化组件
        setListenr();   // 设置监听器
        initDataFromDB();   // 从数据库初始化数据
    }

    /**
     * 每个model都有不一样的处理方法
     */
    protected abstract void findViewById();

    /**
     * 每个model都有不一样的处理方法
     */
    protected abstract void setListenr();

    /**
     * 处于活跃状态
     * 特点：当前时间处于前台，不是后台运行
     */
    public void onResume()
    {

    }
}
