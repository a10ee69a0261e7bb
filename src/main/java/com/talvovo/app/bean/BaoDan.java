/*
 * Holds one record with its bank, product, user, money amounts, audit state and text fields,
 * exposed through plain getter and setter pairs and rendered for logging by toString. It
 * implements Serializable, so instances can be written with Java object serialization, and Data
 * carries lists of it in its baodanList field. No setter validates or converts its argument: every
 * value is stored as given. Numeric fields stay at the Java default of 0 and String fields stay
 * null until set.
 */
package com.talvovo.app.bean;

import java.io.Serializable;

public class BaoDan implements Serializable{
    /**
     * Fixed stream identifier that Java serialization compares when reading. Keeping it unchanged
     * lets streams written before a field was added or removed still load, while changing it makes
     * older streams fail with InvalidClassException.
     */
    private static final long serialVersionUID = 7276267541501465238L;
    private int bank_id;//银行id
    private int product_id;//产品id
    private String conversionCode;//兑换号码
    private String bank_name;//银行名字
    private String user_phone;//用户电话
    /**
     * Primitive int, so it is never null here; a record whose id was never set reads back as 0,
     * the same as a record with id 0.
     */
    private int id;//唯一id
    private String add_time;//添加时间
    /**
     * Stored as a float, while add_money_total below is a double, so the two amounts carry
     * different precision; a float keeps only about seven significant decimal digits.
     */
    private float conversionMoney;//成交金额
    private String stateTime;//状态更新时间
    private String reviewCycle;//审核周期
    /**
     * Kept as a String even though product_integral is an int, so callers must parse it themselves
     * before any arithmetic.
     */
    private String integralTotal;//佣金返利
    /**
     * Plain int with no range check; because an unset record also reads 0, a value of 0 cannot
     * tell an unset state apart from a state coded as 0.
     */
    private int audit_state;//审核状态
    private String audit_content;//驳回理由
    private String user_name;//用户名
    private float num;//不动产数量
    private String edit_man;//更新人
    private String baodanContent;
    private String remark;//备注
    private String user_grade;//会员级别-铂金会员，代理商
    private String product_name;//产品名字
    private int product_integral;//产品积分倍数
    private int user_id;//用户id
    /**
     * These tier and rate fields, through baodanfangshi, are free-form Strings; nothing in this
     * class ties them to user_grade or checks their contents.
     */
    private String huangjin;//黄金
    private String zuanshi;//钻石
    private String advantage;//优势
    private String integral;//收益返率
    private String putong;//普通会员
    private String baodanfangshi;//报单区域
    private double add_money_total;//提现

    @Override
    public String toString() {
        return "{" +
                "audit_content='" + audit_content + '\'' +
                ", audit_state=" + audit_state +
                ", user_name='" + user_name + '\'' +
                ", num=" + num +
                ", edit_man='" + edit_man + '\'' +
                ", baodanContent='" + baodanContent + '\'' +
                ", remark='" + remark + '\'' +
                ", user_grade='" + user_grade + '\'' +
                ", product_name='" + product_name + '\'' +
                ", product_integral=" + product_integral +
                ", user_id=" + user_id +
                ", bank_id=" + bank_id +
                ", product_id=" + product_id +
                ", conversionCode='" + conversionCode + '\'' +
                ", bank_name='" + bank_name + '\'' +
                ", user_phone='" + user_phone + '\'' +
                ", id=" + id +
                ", add_time='" + add_time + '\'' +
                ", conversionMoney=" + conversionMoney +
                ", stateTime='" + stateTime + '\'' +
                ", reviewCycle='" + reviewCycle + '\'' +
                ", integralTotal='" + integralTotal + '\'' +
                ", huangjin='" + huangjin + '\'' +
                ", zuanshi='" + zuanshi + '\'' +
                ", advantage='" + advantage + '\'' +
                ", integral='" + integral + '\'' +
                ", putong='" + putong + '\'' +
                ", baodanfangshi='" + baodanfangshi + '\'' +
                ", add_money_total=" + add_money_total +
                '}';
    }

    /**
     * The getter and setter names keep the field's underscore, so bean-style property lookup
     * reports this property as add_money_total.
     */
    public double getAdd_money_total() {
        return add_money_total;
    }

    public void setAdd_money_total(double add_money_total) {
        this.add_money_total = add_money_total;
    }

    public String getHuangjin() {
        return huangjin;
    }

    public void setHuangjin(String huangjin) {
        this.huangjin = huangjin;
    }

    public String getZuanshi() {
        return zuanshi;
    }

    public void setZuanshi(String zuanshi) {
        this.zuanshi = zuanshi;
    }

    public String getAdvantage() {
        return advantage;
    }

    public void setAdvantage(String advantage) {
        this.advantage = advantage;
    }

    public String getIntegral() {
        return integral;
    }

    public void setIntegral(String integral) {
        this.integral = integral;
    }

    public String getPutong() {
        return putong;
    }

    public void setPutong(String putong) {
        this.putong = putong;
    }

    public String getBaodanfangshi() {
        return baodanfangshi;
    }

    public void setBaodanfangshi(String baodanfangshi) {
        this.baodanfangshi = baodanfangshi;
    }

    public String getReviewCycle() {
        return reviewCycle;
    }

    public void setReviewCycle(String reviewCycle) {
        this.reviewCycle = reviewCycle;
    }

    public String getAudit_content() {
        return audit_content;
    }

    public void setAudit_content(String audit_content) {
        this.audit_content = audit_content;
    }

    public int getAudit_state() {
        return audit_state;
    }

    public void setAudit_state(int audit_state) {
        this.audit_state = audit_state;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    /**
     * Returned as a float; a stored value of 3 prints as 3.0 in toString, because Java renders
     * floats with a decimal point.
     */
    public float getNum() {
        return num;
    }

    public void setNum(float num) {
        this.num = num;
    }

    public String getEdit_man() {
        return edit_man;
    }

    public void setEdit_man(String edit_man) {
        this.edit_man = edit_man;
    }

    public String getBaodanContent() {
        return baodanContent;
    }

    public void setBaodanContent(String baodanContent) {
        this.baodanContent = baodanContent;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getUser_grade() {
        return user_grade;
    }

    public void setUser_grade(String user_grade) {
        this.user_grade = user_grade;
    }

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public int getProduct_integral() {
        return product_integral;
    }

    public void setProduct_integral(int product_integral) {
        this.product_integral = product_integral;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public int getBank_id() {
        return bank_id;
    }

    public void setBank_id(int bank_id) {
        this.bank_id = bank_id;
    }

    public int getProduct_id() {
        return product_id;
    }

    public void setProduct_id(int product_id) {
        this.product_id = product_id;
    }

    public String getConversionCode() {
        return conversionCode;
    }

    public void setConversionCode(String conversionCode) {
        this.conversionCode = conversionCode;
    }

    public String getBank_name() {
        return bank_name;
    }

    public void setBank_name(String bank_name) {
        this.bank_name = bank_name;
    }

    public String getUser_phone() {
        return user_phone;
    }

    public void setUser_phone(String user_phone) {
        this.user_phone = user_phone;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public float getConversionMoney() {
        return conversionMoney;
    }

    public void setConversionMoney(float conversionMoney) {
        this.conversionMoney = conversionMoney;
    }

    public String getStateTime() {
        return stateTime;
    }

    public void setStateTime(String stateTime) {
        this.stateTime = stateTime;
    }

    /**
     * Returns the raw String with no conversion; an unset value comes back as null, not as 0.
     */
    public String getIntegralTotal() {
        return integralTotal;
    }

    public void setIntegralTotal(String integralTotal) {
        this.integralTotal = integralTotal;
    }
}
