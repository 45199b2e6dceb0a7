/*
 * Holds one service package read from JSON: an id and name; amount, discount and standard price
 * kept as strings; three display texts; and an Items list of ServiceListInfoBean entries that name
 * each standard in the package. Every money value arrives as text, so any sum or discount
 * calculation must parse it first. Nothing here relates amount, discount and standard_price to
 * each other.
 */
package com.ralbelio.careworker.data;

import java.io.Serializable;
import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonProperty;

public class ServiceListBean implements Serializable {
    /**
     * The field and its JSON key are spelled with a capital I, unlike the other fields. setItems
     * stores the given list itself, so later changes to it show through getItems.
     */
    @JsonProperty("Items")
    private ArrayList<ServiceListInfoBean> Items;
    @JsonProperty("amount")
    private String amount;
    @JsonProperty("discount")
    private String discount;
    @JsonProperty("pkId")
    private String pkId;
    @JsonProperty("pkName")
    private String pkName;
    @JsonProperty("pkTypeLevelTxt")
    private String pkTypeLevelTxt;
    @JsonProperty("serTimeTxt")
    private String serTimeTxt;
    @JsonProperty("serTypeTxt")
    private String serTypeTxt;
    /**
     * The underscore name matches both the JSON key and the accessor names.
     */
    @JsonProperty("standard_price")
    private String standard_price;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getSerTimeTxt() {
        return serTimeTxt;
    }

    public void setSerTimeTxt(String serTimeTxt) {
        this.serTimeTxt = serTimeTxt;
    }

    public String getPkId() {
        return pkId;
    }

    public void setPkId(String pkId) {
        this.pkId = pkId;
    }

    public String getStandard_price() {
        return standard_price;
    }

    public void setStandard_price(String standard_price) {
        this.standard_price = standard_price;
    }

    public String getPkTypeLevelTxt() {
        return pkTypeLevelTxt;
    }

    public void setPkTypeLevelTxt(String pkTypeLevelTxt) {
        this.pkTypeLevelTxt = pkTypeLevelTxt;
    }

    public String getSerTypeTxt() {
        return serTypeTxt;
    }

    public void setSerTypeTxt(String serTypeTxt) {
        this.serTypeTxt = serTypeTxt;
    }

    public String getPkName() {
        return pkName;
    }

    public void setPkName(String pkName) {
        this.pkName = pkName;
    }

    public ArrayList<ServiceListInfoBean> getItems() {
        return Items;
    }

    public void setItems(ArrayList<ServiceListInfoBean> items) {
        Items = items;
    }

}
