/*
 * Holds an int check value and three strings for one SMS record, with plain accessors and a
 * toString that prints all four.
 */
package com.talvovo.app.bean;

import java.io.Serializable;

public class SmsBean implements Serializable
{
    private static final long serialVersionUID = 6575559961066862023L;

    /**
     * isCheck is an int and checkSms a String; they are stored independently, and setting one
     * never updates the other.
     */
    private int isCheck;
    private String smsAddress;
    private String smsContent;
    private String checkSms;

    public int getIsCheck()
    {
        return isCheck;
    }

    public void setIsCheck(int isCheck)
    {
        this.isCheck = isCheck;
    }

    public String getSmsAddress()
    {
        return smsAddress;
    }

    public void setSmsAddress(String smsAddress)
    {
        this.smsAddress = smsAddress;
    }

    public String getSmsContent()
    {
        return smsContent;
    }

    public void setSmsContent(String smsContent)
    {
        this.smsContent = smsContent;
    }

    public String getCheckSms()
    {
        return checkSms;
    }

    public void setCheckSms(String checkSms)
    {
        this.checkSms = checkSms;
    }

    @Override
    public String toString()
    {
        // isCheck prints bare and the three strings single-quoted.
        return "{" + "isCheck=" + isCheck + ", smsAddress='" + smsAddress + '\'' + ", smsContent='" + smsContent + '\''
            + ", checkSms='" + checkSms + '\'' + '}';
    }
}
