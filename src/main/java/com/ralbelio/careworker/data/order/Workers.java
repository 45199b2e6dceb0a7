/*
 * Describes a worker on an order with id, name, phone and assignment status, bound to "worUserId",
 * "worUserName", "worUserMobile" and "owStatus". It resembles OrderWorks, but its phone key
 * differs and it has no sex field, so the two do not bind the same JSON the same way.
 */
package com.ralbelio.careworker.data.order;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 订单的服务人员
 */
public class Workers implements Serializable {
    @JsonProperty("worUserId")
    private String worUserId;//服务人员ID
    @JsonProperty("worUserName")
    private String worUserName;//姓名
    @JsonProperty("worUserMobile")
    private String worUserMobile;//电话
    /**
     * Compared as a string, so "0".equals(owStatus) is false when a missing key has left null.
     */
    @JsonProperty("owStatus")
    private String owStatus;//状态，"0"为当前

    public String getWorUserId() {
        return worUserId;
    }

    public void setWorUserId(String worUserId) {
        this.worUserId = worUserId;
    }

    public String getWorUserName() {
        return worUserName;
    }

    public void setWorUserName(String worUserName) {
        this.worUserName = worUserName;
    }

    public String getWorUserMobile() {
        return worUserMobile;
    }

    public void setWorUserMobile(String worUserMobile) {
        this.worUserMobile = worUserMobile;
    }

    public String getOwStatus() {
        return owStatus;
    }

    public void setOwStatus(String owStatus) {
        this.owStatus = owStatus;
    }

}
