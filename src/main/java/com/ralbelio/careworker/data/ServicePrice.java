/*
 * Holds a price id and a unit price. The accessors repeat the "pId" and "pPrice" keys so that they
 * bind to the same properties as the fields. The price is a double, so an absent key reads as 0.0
 * and sums carry binary rounding.
 */
package com.ralbelio.careworker.data;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 服务单价
 */
public class ServicePrice implements Serializable {
    @JsonProperty("pId")
    private String pId;//价格ID
    @JsonProperty("pPrice")
    private double pPrice;//单价

    @JsonProperty("pId")
    public String getpId() {
        return pId;
    }

    @JsonProperty("pId")
    public void setpId(String pId) {
        this.pId = pId;
    }

    @JsonProperty("pPrice")
    public double getpPrice() {
        return pPrice;
    }

    @JsonProperty("pPrice")
    public void setpPrice(double pPrice) {
        this.pPrice = pPrice;
    }

}
