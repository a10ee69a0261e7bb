/*
 * Holds one record of four ints and three strings, with a getter and setter per field that store
 * and return values unchanged, and a toString that prints every field on one line.
 */
package com.talvovo.app.bean;

import java.io.Serializable;

/**
 * 红包Bean
 * 
 */

public class HongBao implements Serializable
{
    /**
     * Fixed stream identifier; keeping it unchanged lets previously serialized instances still
     * deserialize after compatible field edits.
     */
    private static final long serialVersionUID = 1956941244169961370L;
    
    private int t_amount;
    private int huodong_id;
    private int reward_type;
    private int id;
    private String invited_person;
    /**
     * The time is kept as a String, so no parsing or format check happens here; whatever text is
     * set comes back unchanged.
     */
    private String add_time;
    private String participant;
    
    @Override
    public String toString()
    {
        // Ints print bare and strings inside single quotes, so an unset string shows as 'null' in
        // quotes rather than being left out.
        return "{" + "t_amount=" + t_amount + ", huodong_id=" + huodong_id + ", reward_type=" + reward_type + ", id=" + id
            + ", invited_person='" + invited_person + '\'' + ", add_time='" + add_time + '\'' + ", participant='" + participant + '\''
            + '}';
    }
    
    public int getT_amount()
    {
        return t_amount;
    }
    
    public void setT_amount(int t_amount)
    {
        this.t_amount = t_amount;
    }
    
    public int getHuodong_id()
    {
        return huodong_id;
    }
    
    public void setHuodong_id(int huodong_id)
    {
        this.huodong_id = huodong_id;
    }
    
    public int getReward_type()
    {
        return reward_type;
    }
    
    public void setReward_type(int reward_type)
    {
        this.reward_type = reward_type;
    }
    
    public int getId()
    {
        return id;
    }
    
    public void setId(int id)
    {
        this.id = id;
    }
    
    public String getInvited_person()
    {
        return invited_person;
    }
    
    public void setInvited_person(String invited_person)
    {
        this.invited_person = invited_person;
    }
    
    public String getAdd_time()
    {
        return add_time;
    }
    
    public void setAdd_time(String add_time)
    {
        this.add_time = add_time;
    }
    
    public String getParticipant()
    {
        return participant;
    }
    
    public void setParticipant(String participant)
    {
        this.participant = participant;
    }
}
