/*
 * One entry of a level list as fastjson fills it from the API; int fields missing from the JSON
 * stay 0 and string fields stay null.
 */
package com.telveRa.bean;

/**
 * An agent in the same or the lower level list.
 */
public class LevelBean {
    private String head;
    private String name;
    /**
     * The agent's level as a plain number from the server.
     */
    private int level;
    private String phone;
    private String weixin;
    private int goods_num;
    private int points;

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

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getWeixin() {
        return weixin;
    }

    public void setWeixin(String weixin) {
        this.weixin = weixin;
    }

    public int getGoods_num() {
        return goods_num;
    }

    public void setGoods_num(int goods_num) {
        this.goods_num = goods_num;
    }

    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
    }
}
