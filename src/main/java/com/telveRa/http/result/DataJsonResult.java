package com.telveRa.http.result;

/**
 * The API's reply: success is "true" or "false", msg the server's message, data the payload.
 */
public class DataJsonResult<T> {
    private String success;
    private String msg;
    private T data;

    public String getSuccess() {
        return success;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
