/*
 * Generic JSON envelope in which only status code 200 counts as success.
 */
package com.talvovo.app.httputils.httpbean;

public class BaseResponse<T> {

    public int code;
    public String msg;
    public String img;
    public T data;

    public boolean isSuccess() {
        return code == 200 ? true : false;
    }
}
