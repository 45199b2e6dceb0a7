/*
 * Carries a user's name and phone number as two strings bound to "userName" and "mobile". Keeping
 * the phone as text preserves leading zeros that a numeric type would drop.
 */
package com.ralbelio.careworker.data;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 医院用户
 */
public class HospitalBean implements Serializable {
    @JsonProperty("userName")
    private String userName;//姓名
    @JsonProperty("mobile")
    private String mobile;//电话

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

}
