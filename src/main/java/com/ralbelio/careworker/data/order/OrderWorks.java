/*
 * Describes one worker attached to an order: id, name, sex, phone and an assignment status. All
 * are strings bound to "wor"-prefixed keys plus "owStatus". Status and sex are codes kept as text,
 * so callers match exact strings.
 */
package com.ralbelio.careworker.data.order;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 订单的服务人员
 */
public class OrderWorks implements Serializable {
    @JsonProperty("worUserId")
    private String worUserId;//服务人员ID
    @JsonProperty("worUserName")
    private String worUserName;//姓名
    /**
     * A code, not display text, so a label has to be mapped from it. Any value other than the two
     * noted ones passes through untouched.
     */
    @JsonProperty("worSex")
    private String worSex;//性别 MAN/WOMAN
    @JsonProperty("worMobile")
    private String worMobile;//电话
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

    public String getWorSex() {
        return worSex;
    }

    public void setWorSex(String worSex) {
        this.worSex = worSex;
    }

    public String getWorMobile() {
        return worMobile;
    }

    public void setWorMobile(String worMobile) {
        this.worMobile = worMobile;
    }

    public String getOwStatus() {
        return owStatus;
    }

    public void setOwStatus(String owStatus) {
        this.owStatus = owStatus;
    }

}
