/*
 * Carries one record's values: strings for times, text and the image, ints for counts and flags,
 * and floats for the two award amounts. Each field has a getter and setter that store and return
 * the value with no checking. toString joins every field into one brace-wrapped line for logging.
 */
package com.talvovo.app.bean;

import java.io.Serializable;

/**
 * 活动Bean
 * 
 */

public class HuoDong implements Serializable
{
    /**
     * Constant stream identifier for Java serialization; changing it makes earlier serialized
     * copies unreadable.
     */
    private static final long serialVersionUID = 4544692563309280910L;

    private String img;
    /**
     * All time fields are Strings, so comparing start and end times needs parsing by the caller;
     * this class does no date handling.
     */
    private String create_time;// 创建时间
    private String end_time;// 结束时间
    private String remark;// 备注
    private String source;// 来源
    private int limit_days;// 有效天数
    private String content;// 详情内容
    private String start_time;// 开始时间
    private String name;// 活动名称
    private int id;
    /**
     * Plain int with no range check; an unset value reads as 0.
     */
    private int is_display;
    private int overlay_award; // 一次性活动是否叠加奖励
    private int is_receive; // 用户是否已领取
    /**
     * The two award amounts are floats, so decimal amounts such as 0.1 are stored approximately,
     * and sums of many awards can drift by small fractions.
     */
    private float einmal_award; // 一次性活动奖励
    private float extra_award; // 额外奖励
    // 最大参与人数
    private int max_players;

    public int getOverlay_award()
    {
        return overlay_award;
    }

    public void setOverlay_award(int overlay_award)
    {
        this.overlay_award = overlay_award;
    }

    public int getIs_receive()
    {
        return is_receive;
    }

    public void setIs_receive(int is_receive)
    {
        this.is_receive = is_receive;
    }

    public String getImg()
    {
        return img;
    }

    public void setImg(String img)
    {
        this.img = img;
    }

    public String getCreate_time()
    {
        return create_time;
    }

    public void setCreate_time(String create_time)
    {
        this.create_time = create_time;
    }

    public String getEnd_time()
    {
        return end_time;
    }

    public void setEnd_time(String end_time)
    {
        this.end_time = end_time;
    }

    public String getRemark()
    {
        return remark;
    }

    public void setRemark(String remark)
    {
        this.remark = remark;
    }

    public String getSource()
    {
        return source;
    }

    public void setSource(String source)
    {
        this.source = source;
    }

    public int getLimit_days()
    {
        return limit_days;
    }

    public void setLimit_days(int limit_days)
    {
        this.limit_days = limit_days;
    }

    public String getContent()
    {
        return content;
    }

    public void setContent(String content)
    {
        this.content = content;
    }

    public String getStart_time()
    {
        return start_time;
    }

    public void setStart_time(String start_time)
    {
        this.start_time = start_time;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public float getExtra_award()
    {
        return extra_award;
    }

    public void setExtra_award(float extra_award)
    {
        this.extra_award = extra_award;
    }

    public int getId()
    {
        return id;
    }

    public void setId(int id)
    {
        this.id = id;
    }

    public int getMax_players()
    {
        return max_players;
    }

    public void setMax_players(int max_players)
    {
        this.max_players = max_players;
    }

    public int getIs_display()
    {
        return is_display;
    }

    public void setIs_display(int is_display)
    {
        this.is_display = is_display;
    }

    public float getEinmal_award()
    {
        return einmal_award;
    }

    public void setEinmal_award(float einmal_award)
    {
        this.einmal_award = einmal_award;
    }

    @Override
    public String toString()
    {
        // Output order differs from declaration order, with overlay_award and is_receive first;
        // floats print in Java float form, so an extra_award of 5 prints as 5.0.
        return "{" + "overlay_award=" + overlay_award + ", is_receive=" + is_receive + ", img='" + img + '\'' + ", create_time='"
            + create_time + '\'' + ", end_time='" + end_time + '\'' + ", remark='" + remark + '\'' + ", source='" + source
            + '\'' + ", limit_days=" + limit_days + ", content='" + content + '\'' + ", start_time='" + start_time + '\''
            + ", name='" + name + '\'' + ", extra_award=" + extra_award + ", id=" + id + ", max_players=" + max_players
            + ", is_display=" + is_display + ", einmal_award=" + einmal_award + '}';
    }
}
