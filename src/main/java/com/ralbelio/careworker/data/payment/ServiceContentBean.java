/*
 * Serializable holder for one service-content unit price, filled from the JSON key typePrice
 * through the Jackson annotation.
 */
package com.ralbelio.careworker.data.payment;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 服务内容价格
 */
public class ServiceContentBean implements Serializable {
    @JsonProperty("typePrice")
    private double typePrice;//单价

    public double getTypePrice() {
        return typePrice;
    }

    public void setTypePrice(double typePrice) {
        this.typePrice = typePrice;
    }

}
