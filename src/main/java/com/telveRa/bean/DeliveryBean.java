/*
 * Holds a parsed list of delivery entries, each one a text with its time as the server sends it.
 */
package com.telveRa.bean;

import java.util.List;

/**
 * The delivery entries of a product id, newest first.
 */
public class DeliveryBean {
    /**
     * Null when the reply carries no data field.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private String context;
        /**
         * Kept as the server's text, unlike the Unix-second longs in the other beans.
         */
        private String time;

        public String getContext() {
            return context;
        }

        public void setContext(String context) {
            this.context = context;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }
    }
}
