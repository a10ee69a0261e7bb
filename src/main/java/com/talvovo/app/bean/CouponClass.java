/*
 * Groups a titled list of Coupon objects, filled either through the two-argument constructor or
 * through the setters, with toString for logging.
 */
package com.talvovo.app.bean;

import java.util.List;

/**
 * 卡券分类
 */
public class CouponClass {

    private String title;
    private List<Coupon> mCouponList;

    public CouponClass() {
    }

    /**
     * Stores the given list reference itself, so later changes the caller makes to that list show
     * through getmCouponList.
     */
    public CouponClass(String title, List<Coupon> mCouponList) {
        this.title = title;
        this.mCouponList = mCouponList;
    }

    @Override
    public String toString() {
        return "{" +
                "title='" + title + '\'' +
                ", mCouponList=" + mCouponList +
                '}';
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<Coupon> getmCouponList() {
        return mCouponList;
    }

    public void setmCouponList(List<Coupon> mCouponList) {
        this.mCouponList = mCouponList;
    }
}
