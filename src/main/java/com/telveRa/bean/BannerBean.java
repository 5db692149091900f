package com.telveRa.bean;

/**
 * A banner of the refined page: its picture and the page it opens.
 */
public class BannerBean {
    private String img;
    private String url;

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
