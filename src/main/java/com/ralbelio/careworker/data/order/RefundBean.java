/*
 * Holds the single reason text for a refund, bound to "reason" and left null when the key is
 * absent.
 */
package com.ralbelio.careworker.data.order;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 退款信息
 */
public class RefundBean implements Serializable {
    @JsonProperty("reason")
    private String reason;//退款原因

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

}
