/*
 * The user record as fastjson fills it; MysettingActivity parses the stored JSON into this type to
 * show the avatar and name.
 */
package com.telveRa.bean;

/**
 * A signed-in user, tourist, dealer (user_type 1) or agent (user_type 2).
 */
public class UserBean {
    private int user_id;
    private String token;
    private int token_type;
    private int user_type;
    /**
     * Avatar url, which the settings screen shows cropped to a circle.
     */
    private String head;
    /**
     * The display name, which the settings screen puts in its edit field.
     */
    private String name;
    private int validation;
    private int level;
    private int news;

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getToken_type() {
        return token_type;
    }

    public void setToken_type(int token_type) {
        this.token_type = token_type;
    }

    public int getUser_type() {
        return user_type;
    }

    public void setUser_type(int user_type) {
        this.user_type = user_type;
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

    public int getValidation() {
        return validation;
    }

    public void setValidation(int validation) {
        this.validation = validation;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getNews() {
        return news;
    }

    public void setNews(int news) {
        this.news = news;
    }
}
