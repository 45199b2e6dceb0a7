/*
 * Holds the coupon id and batch id for a claim. The accessors repeat the "bId" key so that the
 * field and the accessors map to one JSON property rather than two.
 */
package com.ralbelio.careworker.data.order;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 领取优惠券（请求）
 */
public class GetBenefitBean implements Serializable {
    @JsonProperty("beId")
    private String beId;//优惠券ID
    @JsonProperty("bId")
    private String bId;//批次ID

    public String getBeId() {
        return beId;
    }

    public void setBeId(String beId) {
        this.beId = beId;
    }

    @JsonProperty("bId")
    public String getbId() {
        return bId;
    }

    @JsonProperty("bId")
    public void setbId(String bId) {
        this.bId = bId;
    }

}
