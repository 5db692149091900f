/*
 * One message as parsed from the API; MessageRecycleAdapter shows its content and passes its time
 * to DateUtils.getTimeAgo.
 */
package com.telveRa.bean;

/**
 * A system message to the user.
 */
public class MessageBean {
    private int id;
    private String content;
    /**
     * Seconds, not milliseconds, so that getTimeAgo's arithmetic holds.
     */
    private long time;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
