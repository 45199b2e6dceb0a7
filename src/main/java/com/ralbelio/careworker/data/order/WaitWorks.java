/*
 * Describes one worker awaiting confirmation with id, name, sex, phone and age, all strings bound
 * to "wait"-prefixed JSON keys. These key names differ from the "wor"-prefixed keys of the other
 * worker classes, so JSON written for one does not fill the other's fields.
 */
package com.ralbelio.careworker.data.order;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 待确认的服务人员
 */
public class WaitWorks implements Serializable {
    @JsonProperty("waitUserId")
    private String waitUserId;//服务人员ID
    @JsonProperty("waitUserName")
    private String waitUserName;//姓名
    @JsonProperty("waitSex")
    private String waitSex;//性别 MAN/WOMAN
    @JsonProperty("waitMobile")
    private String waitMobile;//电话
    @JsonProperty("waitAge")
    private String waitAge;//年龄

    public String getWaitUserId() {
        return waitUserId;
    }

    public void setWaitUserId(String waitUserId) {
        this.waitUserId = waitUserId;
    }

    public String getWaitUserName() {
        return waitUserName;
    }

    public void setWaitUserName(String waitUserName) {
        this.waitUserName = waitUserName;
    }

    public String getWaitSex() {
        return waitSex;
    }

    public void setWaitSex(String waitSex) {
        // Kept as the code string from JSON, so a display label has to be mapped from it. The age
        // beside it is also text and needs parsing for any numeric use.
        this.waitSex = waitSex;
    }

    public String getWaitMobile() {
        return waitMobile;
    }

    public void setWaitMobile(String waitMobile) {
        this.waitMobile = waitMobile;
    }

    public String getWaitAge() {
        return waitAge;
    }

    public void setWaitAge(String waitAge) {
        this.waitAge = waitAge;
    }

}
