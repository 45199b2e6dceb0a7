/*
 * Holds one element of the oem list in OrderInfoData, bound from JSON by Jackson through camelCase
 * keys that match the field names, with plain getters and setters and no logic.
 */
package com.ralbelio.careworker.data.order;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

public class Oem implements Serializable {

    @JsonProperty("standardId")
    private String standardId;
    @JsonProperty("standardTime")
    private String standardTime;
    /**
     * Missing "standardPrice" or "nums" keys leave 0.0 and 0. The bean stores no derived amount,
     * so any figure combining the two, such as 12.5 × 3 = 37.5, must be computed by the caller.
     */
    @JsonProperty("standardPrice")
    private double standardPrice;
    @JsonProperty("nums")
    private int nums;
    @JsonProperty("esId")
    private String esId;
    @JsonProperty("standardName")
    private String standardName;
    @JsonProperty("standardUnit")
    private String standardUnit;


    public String getStandardId() {
        return standardId;
    }

    public void setStandardId(String standardId) {
        this.standardId = standardId;
    }

    public String getStandardTime() {
        return standardTime;
    }

    public void setStandardTime(String standardTime) {
        this.standardTime = standardTime;
    }

    public double getStandardPrice() {
        return standardPrice;
    }

    public void setStandardPrice(double standardPrice) {
        this.standardPrice = standardPrice;
    }

    public int getNums() {
        return nums;
    }

    public void setNums(int nums) {
        this.nums = nums;
    }

    public String getEsId() {
        return esId;
    }

    public void setEsId(String esId) {
        this.esId = esId;
    }

    public String getStandardName() {
        return standardName;
    }

    public void setStandardName(String standardName) {
        this.standardName = standardName;
    }

    public String getStandardUnit() {
        return standardUnit;
    }

    public void setStandardUnit(String standardUnit) {
        this.standardUnit = standardUnit;
    }
}
