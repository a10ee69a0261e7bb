package com.talvovo.app.bean;

import java.io.Serializable;

/**
 * One row of the agency price list (Data.priceList of /api/v2/getDailiPrice). The price is text,
 * since JiGouJiaGeActivity puts it straight into TextView.setText.
 */
public class DaiLiPrice implements Serializable {

    private static final long serialVersionUID = -3170961524587795032L;

    private String bank_name;
    private String produce_name;
    private String price;

    @Override
    public String toString() {
        return "{" + "bank_name='" + bank_name + '\'' + ", produce_name='" + produce_name + '\'' + ", price='" + price + '\'' + '}';
    }

    public String getBank_name() {
        return bank_name;
    }

    public String getProduce_name() {
        return produce_name;
    }

    public String getPrice() {
        return price;
    }
}
