/*
 * Holds one payout record: user details, an operator, account numbers and names for two account
 * types, three float amounts, a status int and a time. All fields are plain values behind getters
 * and setters that do no checking. toString prints every field after a Pay prefix, unlike the bare
 * brace used by most other beans here.
 */
package com.talvovo.app.bean;

import java.io.Serializable;

/**
 * 
 * 打款Bean
 */

public class Pay implements Serializable
{
    /**
     * Constant stream identifier for Java serialization; changing it breaks reading of earlier
     * serialized copies.
     */
    private static final long serialVersionUID = -4773571770041422660L;
    
    /**
     * Account names and numbers may all stay null; nothing here requires either account type to be
     * filled in.
     */
    private String wxpay_name; // 微信账户姓名
    private String user_name;// 用户姓名
    private String operator; // 操作人员
    private String wxpay_number;// 微信账户
    /**
     * pay_underway, pay_record and user_wallet are floats with about seven significant digits, so
     * larger amounts lose cents: 123456.78 is stored as 123456.78125, and no rounding is applied
     * here.
     */
    private float pay_underway; // 打款中金额
    /**
     * user_id is a String here, while Profit keeps user_id as an int.
     */
    private String user_id; // 用户ID
    private String alipay_number; // 支付宝账户
    private String user_phone; // 用户电话
    /**
     * pay_type is free text and is_pay a plain int; neither is checked against a set of allowed
     * values.
     */
    private String pay_type; // 打款类型
    /**
     * Boxed Long, null until assigned; toString then prints id=null.
     */
    private Long id;
    private float pay_record;// 打款金额
    private String alipay_name; // 支付宝账户姓名
    private int is_pay; // 打款状态
    private String add_time; // 添加时间
    private float user_wallet;// 用户余额
    
    @Override
    public String toString()
    {
        // Strings are quoted and numbers bare; floats print in Java form, so a pay_record of 100
        // shows as pay_record=100.0.
        return "Pay{" + "wxpay_name='" + wxpay_name + '\'' + ", user_name='" + user_name + '\'' + ", operator='" + operator + '\''
            + ", wxpay_number='" + wxpay_number + '\'' + ", pay_underway=" + pay_underway + ", user_id='" + user_id + '\''
            + ", alipay_number='" + alipay_number + '\'' + ", user_phone='" + user_phone + '\'' + ", pay_type='" + pay_type + '\''
            + ", id=" + id + ", pay_record=" + pay_record + ", alipay_name='" + alipay_name + '\'' + ", is_pay=" + is_pay
            + ", add_time='" + add_time + '\'' + ", user_wallet=" + user_wallet + '}';
    }
    
    public String getWxpay_name()
    {
        return wxpay_name;
    }
    
    public void setWxpay_name(String wxpay_name)
    {
        this.wxpay_name = wxpay_name;
    }
    
    public String getUser_name()
    {
        return user_name;
    }
    
    public void setUser_name(String user_name)
    {
        this.user_name = user_name;
    }
    
    public String getOperator()
    {
        return operator;
    }
    
    public void setOperator(String operator)
    {
        this.operator = operator;
    }
    
    public String getWxpay_number()
    {
        return wxpay_number;
    }
    
    public void setWxpay_number(String wxpay_number)
    {
        this.wxpay_number = wxpay_number;
    }
    
    public float getPay_underway()
    {
        return pay_underway;
    }
    
    public void setPay_underway(float pay_underway)
    {
        this.pay_underway = pay_underway;
    }
    
    public String getUser_id()
    {
        return user_id;
    }
    
    public void setUser_id(String user_id)
    {
        this.user_id = user_id;
    }
    
    public String getAlipay_number()
    {
        return alipay_number;
    }
    
    public void setAlipay_number(String alipay_number)
    {
        this.alipay_number = alipay_number;
    }
    
    public String getUser_phone()
    {
        return user_phone;
    }
    
    public void setUser_phone(String user_phone)
    {
        this.user_phone = user_phone;
    }
    
    public String getPay_type()
    {
        return pay_type;
    }
    
    public void setPay_type(String pay_type)
    {
        this.pay_type = pay_type;
    }
    
    public Long getId()
    {
        return id;
    }
    
    public void setId(Long id)
    {
        this.id = id;
    }
    
    public float getPay_record()
    {
        return pay_record;
    }
    
    public void setPay_record(float pay_record)
    {
        this.pay_record = pay_record;
    }
    
    public String getAlipay_name()
    {
        return alipay_name;
    }
    
    public void setAlipay_name(String alipay_name)
    {
        this.alipay_name = alipay_name;
    }
    
    public int getIs_pay()
    {
        return is_pay;
    }
    
    public void setIs_pay(int is_pay)
    {
        this.is_pay = is_pay;
    }
    
    public String getAdd_time()
    {
        return add_time;
    }
    
    public void setAdd_time(String add_time)
    {
        this.add_time = add_time;
    }
    
    public float getUser_wallet()
    {
        return user_wallet;
    }
    
    public void setUser_wallet(float user_wallet)
    {
        this.user_wallet = user_wallet;
    }
}
