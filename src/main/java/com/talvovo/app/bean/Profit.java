/*
 * Holds one earnings record with user details, product and bank names, a source, amounts, grades
 * and superior-user data, all as plain values behind getters and setters with no checks. Ids mix
 * types: id is a boxed Long, user_id and bank_id are ints, and sourceId and superiorUserId are
 * Strings. toString prints every field after a Profit prefix for logging.
 */
package com.talvovo.app.bean;

import java.io.Serializable;

/**
 * 
 * 收益Bean
 */

public class Profit implements Serializable
{
    /**
     * Constant stream identifier; changing it makes earlier serialized instances unreadable.
     */
    private static final long serialVersionUID = -1496007442622995136L;
    
    /**
     * Null until assigned; getId then returns null, and unboxing that into a long throws
     * NullPointerException.
     */
    private Long id;
    private String bank_name;// 银行名称
    private String source; // 来源
    /**
     * conversion_money is a double, while superiorConversionMoney is a String; comparing or adding
     * the two needs the string parsed first, and a non-numeric string is stored without error.
     */
    private double conversion_money;// 换算金额
    private String product_name;// 产品名称
    private String add_time; // 添加时间
    /**
     * sourceId is text even though user_id and bank_id are ints; nothing here links it to source.
     */
    private String sourceId;
    private String user_name; // 用户名
    private String num;// 编号
    /**
     * user_grade and grade are separate ints; setting one never changes the other, and both start
     * at 0.
     */
    private int user_grade;// 会员等级
    private String baodan_content;// 保单内容
    private int user_id; // 用户ID
    private int bank_id; // 银行编号
    private String user_phone;// 用户电话
    private int grade;// 等级
    private String superiorUserId;// 上级用户ID
    private String header_img;// 用户头像
    /**
     * Plain int with no range check; 0 when unset.
     */
    private int generalizeType;// 推广人类型
    private String name;// 名称
    private String superiorConversionMoney;// 上级换算金额
    /**
     * Kept as text, unlike the float integral in Product, so values pass through unparsed.
     */
    private String baodan_integral;// 保单积分
    
    @Override
    public String toString()
    {
        // Strings are single-quoted and numbers bare; conversion_money prints in double form, so
        // 10 shows as conversion_money=10.0, while superiorConversionMoney, being a String,
        // appears quoted.
        return "Profit{" + "id=" + id + ", bank_name='" + bank_name + '\'' + ", source='" + source + '\'' + ", conversion_money="
            + conversion_money + ", product_name='" + product_name + '\'' + ", add_time='" + add_time + '\'' + ", sourceId='" + sourceId
            + '\'' + ", user_name='" + user_name + '\'' + ", num='" + num + '\'' + ", user_grade=" + user_grade + ", baodan_content='"
            + baodan_content + '\'' + ", user_id=" + user_id + ", bank_id=" + bank_id + ", user_phone='" + user_phone + '\'' + ", grade="
            + grade + ", superiorUserId='" + superiorUserId + '\'' + ", header_img='" + header_img + '\'' + ", generalizeType="
            + generalizeType + ", name='" + name + '\'' + ", superiorConversionMoney='" + superiorConversionMoney + '\''
            + ", baodan_integral='" + baodan_integral + '\'' + '}';
    }
    
    public int getGrade()
    {
        return grade;
    }
    
    public void setGrade(int grade)
    {
        this.grade = grade;
    }
    
    public String getBank_name()
    {
        return bank_name;
    }
    
    public void setBank_name(String bank_name)
    {
        this.bank_name = bank_name;
    }
    
    public String getSource()
    {
        return source;
    }
    
    public void setSource(String source)
    {
        this.source = source;
    }
    
    public double getConversion_money()
    {
        return conversion_money;
    }
    
    public void setConversion_money(double conversion_money)
    {
        this.conversion_money = conversion_money;
    }
    
    public String getProduct_name()
    {
        return product_name;
    }
    
    public void setProduct_name(String product_name)
    {
        this.product_name = product_name;
    }
    
    public String getAdd_time()
    {
        return add_time;
    }
    
    public void setAdd_time(String add_time)
    {
        this.add_time = add_time;
    }
    
    public Long getId()
    {
        return id;
    }
    
    public void setId(Long id)
    {
        this.id = id;
    }
    
    public String getSourceId()
    {
        return sourceId;
    }
    
    public void setSourceId(String sourceId)
    {
        this.sourceId = sourceId;
    }
    
    public String getUser_name()
    {
        return user_name;
    }
    
    public void setUser_name(String user_name)
    {
        this.user_name = user_name;
    }
    
    public String getNum()
    {
        return num;
    }
    
    public void setNum(String num)
    {
        this.num = num;
    }
    
    public int getUser_grade()
    {
        return user_grade;
    }
    
    public void setUser_grade(int user_grade)
    {
        this.user_grade = user_grade;
    }
    
    public String getBaodan_content()
    {
        return baodan_content;
    }
    
    public void setBaodan_content(String baodan_content)
    {
        this.baodan_content = baodan_content;
    }
    
    /**
     * Returns the int user id; an unset value reads as 0, which cannot be told apart from a real
     * id of 0.
     */
    public int getUser_id()
    {
        return user_id;
    }
    
    public void setUser_id(int user_id)
    {
        this.user_id = user_id;
    }
    
    public int getBank_id()
    {
        return bank_id;
    }
    
    public void setBank_id(int bank_id)
    {
        this.bank_id = bank_id;
    }
    
    public String getUser_phone()
    {
        return user_phone;
    }
    
    public void setUser_phone(String user_phone)
    {
        this.user_phone = user_phone;
    }
    
    /**
     * Returns the superior id as text, so matching it against another record's int user_id needs a
     * conversion.
     */
    public String getSuperiorUserId()
    {
        return superiorUserId;
    }
    
    public void setSuperiorUserId(String superiorUserId)
    {
        this.superiorUserId = superiorUserId;
    }
    
    public String getHeader_img()
    {
        return header_img;
    }
    
    public void setHeader_img(String header_img)
    {
        this.header_img = header_img;
    }
    
    public int getGeneralizeType()
    {
        return generalizeType;
    }
    
    public void setGeneralizeType(int generalizeType)
    {
        this.generalizeType = generalizeType;
    }
    
    public String getName()
    {
        return name;
    }
    
    public void setName(String name)
    {
        this.name = name;
    }
    
    public String getSuperiorConversionMoney()
    {
        return superiorConversionMoney;
    }
    
    public void setSuperiorConversionMoney(String superiorConversionMoney)
    {
        this.superiorConversionMoney = superiorConversionMoney;
    }
    
    public String getBaodan_integral()
    {
        return baodan_integral;
    }
    
    public void setBaodan_integral(String baodan_integral)
    {
        this.baodan_integral = baodan_integral;
    }
}
