/*
 * Holds three string values, amount, id and isDouble, set either one by one through setters or all
 * at once through the three-argument constructor.
 */
package com.talvovo.app.bean;

import java.io.Serializable;

public class SignInBean implements Serializable
{
    private static final long serialVersionUID = -4654972257537526007L;

    private String amount;
    private String id;
    private String isDouble;

    public SignInBean()
    {
    }

    /**
     * All three parameters are Strings, so passing them in the wrong order still compiles; the
     * order must be amount, then id, then isDouble.
     */
    public SignInBean(String amount, String id, String isDouble)
    {
        this.amount = amount;
        this.id = id;
        this.isDouble = isDouble;
    }

    @Override
    public String toString()
    {
        return "{" + "amount='" + amount + '\'' + ", id='" + id + '\'' + ", isDouble='" + isDouble + '\'' + '}';
    }

    public String getAmount()
    {
        return amount;
    }

    public void setAmount(String amount)
    {
        this.amount = amount;
    }

    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public String getIsDouble()
    {
        return isDouble;
    }

    public void setIsDouble(String isDouble)
    {
        this.isDouble = isDouble;
    }
}
