/*
 * Holds counters and a time window for one record: four int counts, a player limit and two times
 * kept as strings, each reached through a getter and setter with no validation. It has no
 * toString, so logging it prints the default class-and-hash form.
 */
package com.talvovo.app.bean;

import java.io.Serializable;

/**
 * 活动周期Bean
 * 
 */

public class HuoDongZhouQi implements Serializable
{
    /**
     * Kept constant so serialized copies stay readable.
     */
    private static final long serialVersionUID = -7092772366312980121L;

    private int limitDays; // 有效天数
    private int totalNum; // 总数
    private int userTotal; // 用户总数
    private int unReceivedNum; // 未领取数
    /**
     * Unlike the other fields, this one keeps the underscore name, so its accessors are
     * getMax_players and setMax_players.
     */
    private int max_players;

    private String applyTime;// 申请时间
    private String endTime;// 结束时间

    public int getLimitDays()
    {
        return limitDays;
    }

    public void setLimitDays(int limitDays)
    {
        this.limitDays = limitDays;
    }

    public int getTotalNum()
    {
        return totalNum;
    }

    public void setTotalNum(int totalNum)
    {
        this.totalNum = totalNum;
    }

    public int getUserTotal()
    {
        return userTotal;
    }

    public void setUserTotal(int userTotal)
    {
        this.userTotal = userTotal;
    }

    public int getUnReceivedNum()
    {
        return unReceivedNum;
    }

    public void setUnReceivedNum(int unReceivedNum)
    {
        this.unReceivedNum = unReceivedNum;
    }

    public String getApplyTime()
    {
        return applyTime;
    }

    public void setApplyTime(String applyTime)
    {
        this.applyTime = applyTime;
    }

    public String getEndTime()
    {
        return endTime;
    }

    public void setEndTime(String endTime)
    {
        this.endTime = endTime;
    }

    public int getMax_players()
    {
        return max_players;
    }

    public void setMax_players(int max_players)
    {
        this.max_players = max_players;
    }
}
