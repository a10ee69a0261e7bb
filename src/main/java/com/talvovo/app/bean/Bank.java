package com.talvovo.app.bean;

import java.io.Serializable;

/**
 * One bank of the home grids. Serializable, since BanklistPagerAdapter hands it to BankInfoActivity
 * as an Intent extra. The id is a primitive long, so putExtra stores a long that
 * getLongExtra("bank_id_tag") reads back.
 */
public class Bank implements Serializable {

    private static final long serialVersionUID = -6182317630492958746L;

    private long id;
    private String bank_name;
    private String logoV2;//图标 (相对路径或完整地址)

    @Override
    public String toString() {
        return "{" + "id=" + id + ", bank_name='" + bank_name + '\'' + ", logoV2='" + logoV2 + '\'' + '}';
    }

    public long getId() {
        return id;
    }

    public String getBank_name() {
        return bank_name;
    }

    public String getLogoV2() {
        return logoV2;
    }
}
