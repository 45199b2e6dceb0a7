/*
 * Holds one step of an order's status history read from JSON: a status code with its display text,
 * a creation time and a time limit. Every value is kept as the server sent it; opStatus is a
 * string code, and opStatusText carries its text.
 */
package com.ralbelio.careworker.data;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

public class OrderStatusBean implements Serializable {

    @JsonProperty("conId")
    private String conId;
    @JsonProperty("opStatus")
    private String opStatus;
    @JsonProperty("opStatusText")
    private String opStatusText;//状态
    @JsonProperty("createTime")
    private String createTime;
    @JsonProperty("opDes")
    private String opDes;
    /**
     * An absent key leaves 0, so such a step is handled the same as one sent with no limit.
     */
    @JsonProperty("limtTime")
    private int limtTime;//大于零标志当前状态下是否的限制时间

    public String getOpStatus() {
        return opStatus;
    }

    public void setOpStatus(String opStatus) {
        this.opStatus = opStatus;
    }

    public int getLimtTime() {
        return limtTime;
    }

    public void setLimtTime(int limtTime) {
        this.limtTime = limtTime;
    }

    public String getOpStatusText() {
        return opStatusText;
    }

    public void setOpStatusText(String opStatusText) {
        this.opStatusText = opStatusText;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

}
