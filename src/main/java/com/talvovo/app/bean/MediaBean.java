package com.talvovo.app.bean;

import java.io.Serializable;

/**
 * One file address of Data.imgFlieUrlList. No screen reads it at present.
 */
public class MediaBean implements Serializable {

    private static final long serialVersionUID = 4712203963124187245L;

    private String url;

    @Override
    public String toString() {
        return "{" + "url='" + url + '\'' + '}';
    }
}
