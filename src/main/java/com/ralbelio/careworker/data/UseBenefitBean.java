/*
 * Holds one coupon record for an order, read from JSON: order, coupon, city and user ids, a total
 * amount as text, the full and cut values as doubles, and the applied amount and used flag as
 * ints. Each field is bound by @JsonProperty and has a getter and setter.
 */
package com.ralbelio.careworker.data;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

public class UseBenefitBean implements Serializable {

    @JsonProperty("totalAmount")
    private String totalAmount;//员工需要支付总金额
    @JsonProperty("orId")
    private String orId;//订单id
    @JsonProperty("bcId")
    private String bcId;//优惠券id
    @JsonProperty("cityId")
    private String cityId;//城市code
    @JsonProperty("userId")
    private String userId;//用户id
    /**
     * full and cut are doubles while totalAmount is a String, so comparing the total with full or
     * cut needs the string parsed first.
     */
    @JsonProperty("full")
    private double full;//满
    @JsonProperty("cut")
    private double cut;//减
    /**
     * An int, unlike the double cut, so a fractional cut value cannot be stored here unchanged.
     */
    @JsonProperty("realAmount")
    private int realAmount;//优惠金额（未使用时为0）
    /**
     * An absent key also reads as 0.
     */
    @JsonProperty("used")
    private int used;//是否已使用（0未使用，1已使用）

    public String getOrId() {
        return orId;
    }

    public void setOrId(String orId) {
        this.orId = orId;
    }

    public String getBcId() {
        return bcId;
    }

    public void setBcId(String bcId) {
        this.bcId = bcId;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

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

    public int getRealAmount() {
        return realAmount;
    }

    public void setRealAmount(int realAmount) {
        this.realAmount = realAmount;
    }

    public int getUsed() {
        return used;
    }

    public void setUsed(int used) {
        this.used = used;
    }
}
