/*
 * Holds six fields for one record, a boxed Long product_id and five strings, with pass-through
 * getters and setters and a toString that prints them on one line.
 */
package com.talvovo.app.bean;

import java.io.Serializable;

/**
 * 分享Bean
 */
public class Share implements Serializable
{
    private static final long serialVersionUID = -494744068975489767L;
    
    private String gold;
    /**
     * Null until set; toString then shows product_id=null.
     */
    private Long product_id;
    /**
     * The field and accessors are spelled produce_name, not product_name as in Product and Profit,
     * so code copying between them must map the names by hand.
     */
    private String produce_name;
    private String bank_name;
    private String dim;
    private String huiyuan;
    
    @Override
    public String toString()
    {
        // String fields are single-quoted and product_id is bare.
        return "{" + "gold='" + gold + '\'' + ", product_id=" + product_id + ", produce_name='" + produce_name + '\'' + ", bank_name='"
            + bank_name + '\'' + ", dim='" + dim + '\'' + ", huiyuan='" + huiyuan + '\'' + '}';
    }
    
    public String getGold()
    {
        return gold;
    }
    
    public void setGold(String gold)
    {
        this.gold = gold;
    }
    
    public Long getProduct_id()
    {
        return product_id;
    }
    
    public void setProduct_id(Long product_id)
    {
        this.product_id = product_id;
    }
    
    public String getProduce_name()
    {
        return produce_name;
    }
    
    public void setProduce_name(String produce_name)
    {
        this.produce_name = produce_name;
    }
    
    public String getBank_name()
    {
        return bank_name;
    }
    
    public void setBank_name(String bank_name)
    {
        this.bank_name = bank_name;
    }
    
    public String getDim()
    {
        return dim;
    }
    
    public void setDim(String dim)
    {
        this.dim = dim;
    }
    
    public String getHuiyuan()
    {
        return huiyuan;
    }
    
    public void setHuiyuan(String huiyuan)
    {
        this.huiyuan = huiyuan;
    }
}
