/*
 * Holds one product record of text fields, a float integral and a boxed Long id, with pass-through
 * accessors. Its toString builds JSON-shaped text instead of the brace-and-equals form used by the
 * other beans here.
 */
package com.talvovo.app.bean;

import java.io.Serializable;

/**
 * 产品Bean
 * 
 */

public class Product implements Serializable
{
    /**
     * Constant stream identifier; keep it fixed for serialized copies.
     */
    private static final long serialVersionUID = 9018284956828682879L;

    private String huangjin;
    private String zuanshi;
    private String advantage;
    private float integral;
    private String product_name;
    /**
     * Null until set; toString then writes "id":"null".
     */
    private Long id;
    private String putong;
    private String baodanfangshi;

    @Override
    public String toString()
    {
        // Every value, numeric ones included, goes inside double quotes, so integral 2.5 and id 7
        // give "integral":"2.5","id":"7"; a null field gives the quoted text "null", and values
        // are inserted as-is. Keys follow this order, not the field order.
        return "{" + "\"huangjin\":\"" + huangjin + "\",\"zuanshi\":\"" + zuanshi + "\",\"advantage\":\"" + advantage
            + "\",\"integral\":\"" + integral + "\",\"id\":\"" + id + "\",\"putong\":\"" + putong + "\",\"product_name\":\""
            + product_name + "\",\"baodanfangshi\":\"" + baodanfangshi + "\"}";
    }

    public String getHuangjin()
    {
        return huangjin;
    }

    public void setHuangjin(String huangjin)
    {
        this.huangjin = huangjin;
    }

    public String getZuanshi()
    {
        return zuanshi;
    }

    public void setZuanshi(String zuanshi)
    {
        this.zuanshi = zuanshi;
    }

    public String getAdvantage()
    {
        return advantage;
    }

    public void setAdvantage(String advantage)
    {
        this.advantage = advantage;
    }

    public float getIntegral()
    {
        return integral;
    }

    public void setIntegral(float integral)
    {
        this.integral = integral;
    }

    public Long getId()
    {
        return id;
    }

    public void setId(Long id)
    {
        this.id = id;
    }

    public String getPutong()
    {
        return putong;
    }

    public void setPutong(String putong)
    {
        this.putong = putong;
    }

    public String getProduct_name()
    {
        return product_name;
    }

    public void setProduct_name(String product_name)
    {
        this.product_name = product_name;
    }

    public String getBaodanfangshi()
    {
        return baodanfangshi;
    }

    public void setBaodanfangshi(String baodanfangshi)
    {
        this.baodanfangshi = baodanfangshi;
    }
}
