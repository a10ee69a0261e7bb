/*
 * Holds the same kind of image record as Image, but its position and size fields are Strings and
 * its id is a primitive int, so an unset id reads as 0 rather than null. Getters and setters pass
 * values through unchanged, and toString writes every field on one line for logging.
 */
package com.talvovo.app.bean;

import java.io.Serializable;

/**
 *公众号Bean
 */
public class OfficialAccount implements Serializable
{
    /**
     * Constant stream identifier; keep it fixed so earlier serialized instances still load.
     */
    private static final long serialVersionUID = -3389548528575967412L;

    private String image_name;//图片名称
    /**
     * Coordinates and sizes are text, so arithmetic on them needs parsing first, and a non-numeric
     * value is accepted without error.
     */
    private String drawX;//X轴坐标
    private String drawY;//Y轴坐标
    private String image_path;//图片地址
    private String imageW;//图片宽度
    private String imageH;//图片高度
    private int image_classId;//图片类型
    private int id;
    private String url;
    private String add_time;//创建时间
    /**
     * Plain int with no range check; it stays 0 unless set.
     */
    private int is_display;//是否显示

    @Override
    public String toString()
    {
        // In the output add_time comes before url, unlike the field order, and every string field,
        // including the four position and size values, is single-quoted.
        return "{" + "image_name='" + image_name + '\'' + ", drawX='" + drawX + '\'' + ", drawY='" + drawY + '\'' + ", image_path='"
            + image_path + '\'' + ", imageW='" + imageW + '\'' + ", imageH='" + imageH + '\'' + ", image_classId=" + image_classId
            + ", id=" + id + ", add_time='" + add_time + '\'' + ", url='" + url + '\'' + ", is_display=" + is_display + '}';
    }

    public String getImage_name()
    {
        return image_name;
    }

    public void setImage_name(String image_name)
    {
        this.image_name = image_name;
    }

    public String getDrawX()
    {
        return drawX;
    }

    public void setDrawX(String drawX)
    {
        this.drawX = drawX;
    }

    public String getDrawY()
    {
        return drawY;
    }

    public void setDrawY(String drawY)
    {
        this.drawY = drawY;
    }

    public String getImage_path()
    {
        return image_path;
    }

    public void setImage_path(String image_path)
    {
        this.image_path = image_path;
    }

    public String getImageW()
    {
        return imageW;
    }

    public void setImageW(String imageW)
    {
        this.imageW = imageW;
    }

    public String getImageH()
    {
        return imageH;
    }

    public void setImageH(String imageH)
    {
        this.imageH = imageH;
    }

    public int getImage_classId()
    {
        return image_classId;
    }

    public void setImage_classId(int image_classId)
    {
        this.image_classId = image_classId;
    }

    public int getId()
    {
        return id;
    }

    public void setId(int id)
    {
        this.id = id;
    }

    public String getAdd_time()
    {
        return add_time;
    }

    public void setAdd_time(String add_time)
    {
        this.add_time = add_time;
    }

    public String getUrl()
    {
        return url;
    }

    public void setUrl(String url)
    {
        this.url = url;
    }

    public int getIs_display()
    {
        return is_display;
    }

    public void setIs_display(int is_display)
    {
        this.is_display = is_display;
    }
}
