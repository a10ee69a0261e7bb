/*
 * Holds one shop product parsed from JSON: its name, price, image address and detail-page address,
 * read only through getters.
 */
package com.talvovo.app.bean;

/**
 * One product of the material shop (goodsInfoList of /api/v3/queryGoodsInfo).
 */
public class WuLiaoItem {

    private String goods_name;
    /**
     * A double, so concatenating it prints 10 as 10.0 and 9.9 as 9.9; format it for display.
     */
    private double goods_price;
    private String goods_imgs;//图片地址
    private String url;//详情页

    @Override
    public String toString() {
        return "{" + "goods_name='" + goods_name + '\'' + ", goods_price=" + goods_price + ", goods_imgs='" + goods_imgs + '\''
                + ", url='" + url + '\'' + '}';
    }

    public String getGoods_name() {
        return goods_name;
    }

    public double getGoods_price() {
        return goods_price;
    }

    public String getGoods_imgs() {
        return goods_imgs;
    }

    public String getUrl() {
        return url;
    }
}
