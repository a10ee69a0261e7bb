/*
 * Holds one coupon as plain fields, each with a getter and setter, plus a toString that lists them
 * all for logging. Amounts are doubles, while the kind and the bought state are int codes.
 */
package com.talvovo.app.bean;

import java.io.Serializable;

/**
 * A welfare coupon. CouponActivity parses the lists with fastjson, which fills objects through the
 * public no-argument constructor and the setters, so every field has one. Gson fills
 * data.recordInfo by field name.
 */
public class Coupon implements Serializable {

    /**
     * Fixed so a serialized Coupon stays readable across compatible changes to the class; change
     * it only when old serialized copies should be rejected.
     */
    private static final long serialVersionUID = -8325148792617413075L;

    /**
     * A primitive long, so an id missing from the JSON reads as 0 rather than null.
     */
    private long id;
    private String coupon_name;
    private String remark;
    private int coupon_type;//0 现金红包, 其它 折扣券
    private double price;
    private double discount;
    /**
     * A primitive int, so a reply without is_buy reads as 0, the not-yet-taken state.
     */
    private int is_buy;//0 未领取/未购买
    private double t_amount;
    private String coupon_path;

    /**
     * Lists every field by hand, so a new field must be added here too or it will be missing from
     * the logs.
     */
    @Override
    public String toString() {
        return "{" + "id=" + id + ", coupon_name='" + coupon_name + '\'' + ", remark='" + remark + '\'' + ", coupon_type="
                + coupon_type + ", price=" + price + ", discount=" + discount + ", is_buy=" + is_buy + ", t_amount=" + t_amount
                + ", coupon_path='" + coupon_path + '\'' + '}';
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getCoupon_name() {
        return coupon_name;
    }

    public void setCoupon_name(String coupon_name) {
        this.coupon_name = coupon_name;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getCoupon_type() {
        return coupon_type;
    }

    public void setCoupon_type(int coupon_type) {
        this.coupon_type = coupon_type;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getDiscount() {
        return discount;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public int getIs_buy() {
        return is_buy;
    }

    public void setIs_buy(int is_buy) {
        this.is_buy = is_buy;
    }

    public double getT_amount() {
        return t_amount;
    }

    public void setT_amount(double t_amount) {
        this.t_amount = t_amount;
    }

    public String getCoupon_path() {
        return coupon_path;
    }

    public void setCoupon_path(String coupon_path) {
        this.coupon_path = coupon_path;
    }
}
