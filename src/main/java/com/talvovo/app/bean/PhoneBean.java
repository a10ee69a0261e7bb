/*
 * Holds two phone strings with plain accessors and a toString that single-quotes both, printing
 * 'null' for an unset one.
 */
package com.talvovo.app.bean;

import java.io.Serializable;

public class PhoneBean implements Serializable
{
    /**
     * Constant stream identifier for Java serialization.
     */
    private static final long serialVersionUID = 8581582488746967013L;

    private String bankPhone;
    private String checkphone;

    public String getBankPhone()
    {
        return bankPhone;
    }

    public void setBankPhone(String bankPhone)
    {
        this.bankPhone = bankPhone;
    }

    public String getCheckphone()
    {
        return checkphone;
    }

    public void setCheckphone(String checkphone)
    {
        this.checkphone = checkphone;
    }

    @Override
    public String toString()
    {
        return "{" + "bankPhone='" + bankPhone + '\'' + ", checkphone='" + checkphone + '\'' + '}';
    }
}
