/*
 * Carries a profile's name, avatar image address and introduction page address, all as strings
 * bound by JSON key. Neither address is checked or loaded here, and a missing key leaves null, so
 * display code must cope with a null value.
 */
package com.ralbelio.careworker.data;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 护工主任
 */
public class StarBean implements Serializable {
    @JsonProperty("userName")
    private String userName;//姓名
    @JsonProperty("userImg")
    private String userImg;//头像
    @JsonProperty("infoUrl")
    private String infoUrl;//介绍页地址

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserImg() {
        return userImg;
    }

    public void setUserImg(String userImg) {
        this.userImg = userImg;
    }

    public String getInfoUrl() {
        return infoUrl;
    }

    public void setInfoUrl(String infoUrl) {
        this.infoUrl = infoUrl;
    }

}
