/*
 * Describes one image record: name, path, class id, display value and time, plus float position
 * and size values and a url. Each field has a plain getter and setter, and toString prints every
 * field on one line. The id is a boxed Long, so it is null until set, while the int and float
 * fields start at 0.
 */
package com.talvovo.app.bean;

import java.io.Serializable;

/**
 * 图片Bean
 */
public class Image implements Serializable
{
    private static final long serialVersionUID = -1339046579875693606L;
    
    private String image_name;
    private String image_path;
    private int image_classId;
    /**
     * Boxed so a record can carry no id; unboxing a null from getId into a long throws
     * NullPointerException.
     */
    private Long id;
    private String add_time;
    private int is_display;
    /**
     * drawX, drawY, imageW and imageH are floats here, while OfficialAccount keeps the same four
     * values as Strings, so copying between the two needs a conversion.
     */
    private float drawX;
    private float drawY;
    private float imageW;
    private float imageH;
    private String url;
    
    @Override
    public String toString()
    {
        // Every string field except url is wrapped in single quotes; a null id prints as id=null.
        return "{" + "image_name='" + image_name + '\'' + ", image_path='" + image_path + '\'' + ", image_classId=" + image_classId
            + ", id=" + id + ", add_time='" + add_time + '\'' + ", is_display=" + is_display + ", drawX=" + drawX + ", drawY=" + drawY
            + ", imageW=" + imageW + ", imageH=" + imageH + ", url=" + url + '}';
    }
    
    public String getImage_name()
    {
        return image_name;
    }
    
    public void setImage_name(String image_name)
    {
        this.image_name = image_name;
    }
    
    public String getImage_path()
    {
        return image_path;
    }
    
    public void setImage_path(String image_path)
    {
        this.image_path = image_path;
    }
    
    public int getImage_classId()
    {
        return image_classId;
    }
    
    public void setImage_classId(int image_classId)
    {
        this.image_classId = image_classId;
    }
    
    public Long getId()
    {
        return id;
    }
    
    public void setId(Long id)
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
    
    public int getIs_display()
    {
        return is_display;
    }
    
    public void setIs_display(int is_display)
    {
        this.is_display = is_display;
    }
    
    public float getDrawX()
    {
        return drawX;
    }
    
    public void
        setDrawX(float drawX)
    {
        this.drawX = drawX;
    }
    
    public float
        getDrawY()
    {
        return drawY;
    }
    
    public void setDrawY(float drawY)
    {
        this.drawY = drawY;
    }
    
    public float getImageW()
    {
        return imageW;
    }
    
    public void setImageW(float imageW)
    {
        this.imageW = imageW;
    }
    
    public float getImageH()
    {
        return imageH;
    }
    
    public void setImageH(float imageH)
    {
        this.imageH = imageH;
    }
    
    public String getUrl()
    {
        return url;
    }
    
    public void setUrl(String url)
    {
        this.url = url;
    }
}
