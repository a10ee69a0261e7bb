/*
 * Holds one item with a money string, an integral count, a product name, an id, an impose_num
 * count and a bank id, with getters, setters and toString for logging; Data carries a list of
 * these in its goods field.
 */
package com.talvovo.app.bean;

import java.io.Serializable;

public class Good implements Serializable {
    private static final long serialVersionUID= -2939194571016903180L;

    /**
     * money is a String while integral is an int, so the amount must be parsed before any
     * arithmetic.
     */
    private String money;
    private int integral;
    private String produce_name;
    /**
     * id and bankId are boxed Longs and may be null, while integral and impose_num default to 0
     * when unset.
     */
    private Long id;
    private int impose_num;
    private Long bankId;

    @Override
    public String toString() {
        // Quotes money and produce_name in single quotes and prints the numbers bare: money "9.9"
        // and integral 10 give output beginning {money='9.9', integral=10, ... and a null Long
        // prints as null.
        return "{" +
                "money='" + money + '\'' +
                ", integral=" + integral +
                ", produce_name='" + produce_name + '\'' +
                ", id=" + id +
                ", impose_num=" + impose_num +
                ", bankId=" + bankId +
                '}';
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public int getIntegral() {
        return integral;
    }

    public void setIntegral(int integral) {
        this.integral = integral;
    }

    public String getProduce_name() {
        return produce_name;
    }

    public void setProduce_name(String produce_name) {
        this.produce_name = produce_name;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getImpose_num() {
        return impose_num;
    }

    public void setImpose_num(int impose_num) {
        this.impose_num = impose_num;
    }

    public Long getBankId() {
        return bankId;
    }

    public void setBankId(Long bankId) {
        this.bankId = bankId;
    }
}
