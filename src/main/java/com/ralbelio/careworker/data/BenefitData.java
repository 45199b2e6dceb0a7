/*
 * Describes one claimable coupon as it arrives in JSON: its coupon and batch ids, how many the
 * user already holds, and its terms as either an amount off above a threshold or a discount rate.
 * Amounts and counts arrive as strings while the discount is a double. An absent key therefore
 * leaves a string null but the discount at 0.0.
 */
package com.ralbelio.careworker.data;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 可领取的优惠券
 */
public class BenefitData implements Serializable {
    @JsonProperty("beId")
    private String beId;//优惠券ID
    @JsonProperty("bId")
    private String bId;//批次ID
    /**
     * Kept as text, so a test for "0" must compare strings, and a missing key gives null rather
     * than "0".
     */
    @JsonProperty("hasNums")
    private String hasNums;//已领取数量，"0"为未领取
    @JsonProperty("cut")
    private String cut;//减免金额
    @JsonProperty("full")
    private String full;//满额
    @JsonProperty("couponType")
    private String couponType;//类型，"0"为折扣券
    /**
     * This is the only primitive field here, so an absent key leaves 0.0, which cannot be told
     * apart from a real zero.
     */
    @JsonProperty("discount")
    private double discount;//折扣
    @JsonProperty("title")
    private String title;//标题
    @JsonProperty("des")
    private String des;//描述
    @JsonProperty("useEndTime")
    private String useEndTime;//使用截止时间

    public String getBeId() {
        return beId;
    }

    public void setBeId(String beId) {
        this.beId = beId;
    }

    /**
     * The annotations on the accessors name the same "bId" key as the field, so getter, setter and
     * field bind to one JSON property.
     */
    @JsonProperty("bId")
    public String getbId() {
        return bId;
    }

    @JsonProperty("bId")
    public void setbId(String bId) {
        this.bId = bId;
    }

    public String getHasNums() {
        return hasNums;
    }

    public void setHasNums(String hasNums) {
        this.hasNums = hasNums;
    }

    public String getCut() {
        return cut;
    }

    public void setCut(String cut) {
        this.cut = cut;
    }

    public String getFull() {
        return full;
    }

    public void setFull(String full) {
        this.full = full;
    }

    public String getCouponType() {
        return couponType;
    }

    public void setCouponType(String couponType) {
        this.couponType = couponType;
    }

    public double getDiscount() {
        return discount;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getUseEndTime() {
        return useEndTime;
    }

    public void setUseEndTime(String useEndTime) {
        this.useEndTime = useEndTime;
    }

}
