/*
 * Holds one standard item inside a ServiceBean's servicesList: a name, a count, a unit, a standard
 * name, a price and a time value. Each field is bound to its JSON key by @JsonProperty.
 */
package com.ralbelio.careworker.data;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

public class ServiceInfoBean implements Serializable {

    @JsonProperty("name")
    private String name;
    /**
     * This count is a String, unlike the int nums in ServiceBean and OemBean, so arithmetic on it
     * needs a parse first.
     */
    @JsonProperty("nums")
    private String nums;
    @JsonProperty("standardUnit")
    private String standardUnit;
    @JsonProperty("standardName")
    private String standardName;
    /**
     * A Number whose concrete class follows the JSON value: Integer for whole values and Double
     * for fractional ones.
     */
    @JsonProperty("standardPrice")
    private Number standardPrice;
    @JsonProperty("standardTime")
    private String standardTime;

    public String getNums() {
        return nums;
    }

    public void setNums(String nums) {
        this.nums = nums;
    }

    public String getStandardUnit() {
        return standardUnit;
    }

    public void setStandardUnit(String standardUnit) {
        this.standardUnit = standardUnit;
    }

    public String getStandardName() {
        return standardName;
    }

    public void setStandardName(String standardName) {
        this.standardName = standardName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Number getStandardPrice() {
        return standardPrice;
    }

    public void setStandardPrice(Number standardPrice) {
        this.standardPrice = standardPrice;
    }

    public String getStandardTime() {
        return standardTime;
    }

    public void setStandardTime(String standardTime) {
        this.standardTime = standardTime;
    }
}
