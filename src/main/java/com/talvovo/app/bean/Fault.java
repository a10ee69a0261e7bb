package com.talvovo.app.bean;

/**
 * A business error from the server: any code other than 200. Thrown by the response mappers
 * (DataLoad, GoodsInfoLoad, MessageLoad) and caught in the subscribers' error callbacks, which
 * show msg when it is not empty.
 */
public class Fault extends RuntimeException {

    private int code;
    private String msg;

    public Fault(int code, String msg) {
        super(msg);
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
