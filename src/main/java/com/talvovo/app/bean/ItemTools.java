package com.talvovo.app.bean;

/**
 * One entry of the tool grid on the mine page. Built in MineFragment, never read from the server.
 */
public class ItemTools {

    private int id;
    private String name;
    private int imgId;

    public ItemTools(int id, String name, int imgId) {
        this.id = id;
        this.name = name;
        this.imgId = imgId;
    }

    public String getName() {
        return name;
    }

    public int getImgId() {
        return imgId;
    }
}
