/*
 * A plain event record with getters and setters. fastjson reads the getters when ReportHandler
 * serializes a list of these, so each getter becomes a key in the uploaded body.
 */
package com.elvano.analysis.internal;

/**
 * 一条待上报的事件，按 id 存入本地库
 */
public class InternalInfo {
    /**
     * No setter: id is only read here, and it is serialized along with the other fields.
     */
    private int id;
    private String eventLabel;
    private String eventId;
    private String description;
    private String stack;
    private String extra;
    private long createTime;

    public int getId() {
        return id;
    }

    public String getEventLabel() {
        return eventLabel;
    }

    public void setEventLabel(String eventLabel) {
        this.eventLabel = eventLabel;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getStack() {
        return stack;
    }

    public void setStack(String stack) {
        this.stack = stack;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
