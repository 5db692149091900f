/*
 * One post as fastjson fills it from the API, with field names matching the JSON keys.
 */
package com.telveRa.bean;

/**
 * A post: type 0 pictures (path holds their urls, comma-separated), 1 a video; time in Unix seconds.
 */
public class InfoBean {
    private int id;
    /**
     * The author's id, separate from id, which identifies the post itself.
     */
    private int user_id;
    private int type;
    private String head;
    private String name;
    /**
     * Seconds rather than milliseconds; DateUtils.getTimeAgo subtracts it from the current time
     * divided by 1000.
     */
    private long time;
    private String content;
    private int num;
    private String path;
    private String banner;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }
}
