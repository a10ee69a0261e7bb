package com.talvovo.app.bean;

/**
 * One uploaded file in the reply of /api/v2/file/upload: the address the server stored it under.
 */
public class UploadeImageBean {

    private String url;

    @Override
    public String toString() {
        return "{" + "url='" + url + '\'' + '}';
    }

    public String getUrl() {
        return url;
    }
}
