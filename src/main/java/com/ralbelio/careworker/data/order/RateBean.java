/*
 * Holds one service review: reviewer name, score, comment text and time, each a string bound by
 * its JSON key.
 */
package com.ralbelio.careworker.data.order;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 服务评价
 */
public class RateBean implements Serializable {
    @JsonProperty("userName")
    private String userName;//评价人
    /**
     * The score is text, so averaging several reviews needs each one parsed first. A null or
     * fractional value must be handled at that step.
     */
    @JsonProperty("evaScore")
    private String evaScore;//评分
    @JsonProperty("evaCon")
    private String evaCon;//评价内容
    /**
     * Not parsed here. Sorting by it works only after parsing, or when every value uses the same
     * zero-padded layout.
     */
    @JsonProperty("createTime")
    private String createTime;//评价时间

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getEvaScore() {
        return evaScore;
    }

    public void setEvaScore(String evaScore) {
        this.evaScore = evaScore;
    }

    public String getEvaCon() {
        return evaCon;
    }

    public void setEvaCon(String evaCon) {
        this.evaCon = evaCon;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

}
