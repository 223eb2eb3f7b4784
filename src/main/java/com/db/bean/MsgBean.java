/*
 * Maps one row of table t_msg_bean for the xUtils database layer, keyed by the int msgId column;
 * isSelected has no @Column, so it is never stored.
 */
package com.db.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 本地存储bean
 */
@Table(name = "t_msg_bean")
public class MsgBean {

    @Column(name = "msgId", isId = true)
    public int msgId;
    @Column(name = "_cmd")
    public String cmd;// 消息类型
    @Column(name = "disName")
    public String displayName;// 显示名称
    @Column(name = "_fileName")
    public String fileName;// 文件名称
    @Column(name = "curMis")
    public long curMis;
    @Column(name = "fileUrl")
    public String fileUrl;// 文件地址
    public boolean isSelected;// 是否选中显示
}
