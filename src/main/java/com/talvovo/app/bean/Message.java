package com.talvovo.app.bean;

/**
 * The {code, msg, data} envelope of the old HttpUtils layer, parsed with fastjson (which fills it
 * through the setters).
 */
public class Message {

    private int code;
    private String msg;
    private Data data;

    @Override
    public String toString() {
        return "{" + "code=" + code + ", msg='" + msg + '\'' + ", data=" + data + '}';
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }
}
