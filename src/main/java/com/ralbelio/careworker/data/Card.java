/*
 * Holds a card record read by Jackson: an id string and two double amounts, full and cut, each 0.0
 * when its key is missing.
 */
package com.ralbelio.careworker.data;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

public class Card implements Serializable{
    @JsonProperty("bcId")
    private String bcId;

    public String getBcId() {
        return bcId;
    }

    public void setBcId(String bcId) {
        this.bcId = bcId;
    }

    @JsonProperty("full")
    private double full;

    public double getFull() {
        return full;
    }

    public void setFull(double full) {
        this.full = full;
    }

    public double getCut() {
        return cut;
    }

    public void setCut(double cut) {
        this.cut = cut;
    }

    /**
     * Declared after its accessors. Jackson binds by the annotation, so field order has no effect.
     */
    @JsonProperty("cut")
    private double cut;

}
