/*
 * Plain holder of one user's profile, level, earnings and real-name state, filled from JSON and
 * read through getters. Only idCard, realName and certificationTime have setters, so those three
 * alone can be changed after parsing.
 */
package com.talvovo.app.bean;

import java.io.Serializable;

/**
 * The logged-in user (data.user) and the rows of the team lists. Serializable, since it is put into
 * Intents (ShiMingActivity) and is held by the Serializable Data.
 */
public class User implements Serializable {

    /**
     * Fixed so serialized copies inside Intents and Data stay readable while the class changes
     * compatibly.
     */
    private static final long serialVersionUID = 3407381432960526911L;

    /**
     * A boxed Long, so an absent id stays null; unboxing it into a long then throws
     * NullPointerException.
     */
    private Long id;
    private String phone;
    private String name;
    private String header_img;//头像
    /**
     * A primitive int, so a reply without grade reads as 0, the ordinary level.
     */
    private int grade;//0 普通, 1 黄金, 2 钻石
    private int daili;//机构代理
    private double total;//总收入
    /**
     * A double, so sums of amounts can show rounding, e.g. 0.1 + 0.2 gives 0.30000000000000004.
     */
    private double wallet;//可提现余额
    private String code;//邀请码
    private String inviter;//推荐人
    private String idCard;
    private String realName;
    private String certificationTime;//认证时间 yyyy-MM-dd HH:mm:ss
    /**
     * A String, not a boolean: compare it with "1"; null means the reply had no such field.
     */
    private String isCertification;//"1" 已认证

    /**
     * Lists every field in declaration order; keep it in step when fields are added.
     */
    @Override
    public String toString() {
        return "{" + "id=" + id + ", phone='" + phone + '\'' + ", name='" + name + '\'' + ", header_img='" + header_img + '\''
                + ", grade=" + grade + ", daili=" + daili + ", total=" + total + ", wallet=" + wallet + ", code='" + code + '\''
                + ", inviter='" + inviter + '\'' + ", idCard='" + idCard + '\'' + ", realName='" + realName + '\''
                + ", certificationTime='" + certificationTime + '\'' + ", isCertification='" + isCertification + '\'' + '}';
    }

    public Long getId() {
        return id;
    }

    public String getPhone() {
        return phone;
    }

    public String getName() {
        return name;
    }

    public String getHeader_img() {
        return header_img;
    }

    public int getGrade() {
        return grade;
    }

    public int getDaili() {
        return daili;
    }

    public double getTotal() {
        return total;
    }

    public double getWallet() {
        return wallet;
    }

    public String getCode() {
        return code;
    }

    public String getInviter() {
        return inviter;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getCertificationTime() {
        return certificationTime;
    }

    public void setCertificationTime(String certificationTime) {
        this.certificationTime = certificationTime;
    }

    public String getIsCertification() {
        return isCertification;
    }
}
