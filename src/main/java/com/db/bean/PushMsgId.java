/*
 * Maps one row of t_msgId, keyed by the string msgId, holding curMis, a display name and a file
 * url.
 */
package com.db.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 本地存储 bean
 */
@Table(name = "t_msgId")
public class PushMsgId {

    @Column(name = "msgId", isId = true)
    public String msgId;
    @Column(name = "curMis")
    public long curMis;
    @Column(name = "disName")
    public String displayName;
    @Column(name = "fileUrl")
    public String fileUrl;
}
