/*
 * Describes one wallet history entry with its time, amount, type name and explanation. All of
 * these are strings bound by JSON key, so the amount's sign and the time format are exactly what
 * the JSON sends.
 */
package com.ralbelio.careworker.data;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 钱包明细
 */
public class WalletHisBean implements Serializable {
    @JsonProperty("createTime")
    private String createTime;//时间 yyyy-MM-dd HH:mm:ss
    /**
     * Text rather than a number, so summing entries means parsing each one first. A null or
     * non-numeric value must be handled at that step.
     */
    @JsonProperty("lisMon")
    private String lisMon;//金额
    @JsonProperty("lisTypeName")
    private String lisTypeName;//类型
    @JsonProperty("operAdviceName")
    private String operAdviceName;//说明

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getLisMon() {
        return lisMon;
    }

    public void setLisMon(String lisMon) {
        this.lisMon = lisMon;
    }

    public String getLisTypeName() {
        return lisTypeName;
    }

    public void setLisTypeName(String lisTypeName) {
        this.lisTypeName = lisTypeName;
    }

    public String getOperAdviceName() {
        return operAdviceName;
    }

    public void setOperAdviceName(String operAdviceName) {
        this.operAdviceName = operAdviceName;
    }

}
