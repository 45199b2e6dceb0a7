/*
 * Plain data holder for the logged-in user, filled by Jackson from a JSON object. Because it is
 * Serializable, it can travel in an Intent or a Bundle. Each field is a String with a matching
 * getter and setter.
 */
package com.ralbelio.careworker.account;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 登录用户信息
 */
public class LoginInfoBean implements Serializable {
    @JsonProperty("userId")
    private String userId;//用户ID
    @JsonProperty("userName")
    private String userName;//用户名
    @JsonProperty("mobile")
    private String mobile;//手机号
    @JsonProperty("userImg")
    private String userImg;//头像
    @JsonProperty("sex")
    private String sex;//性别 MAN/WOMAN
    @JsonProperty("birthday")
    private String birthday;//生日 yyyy-MM-dd
    @JsonProperty("cardNo")
    private String cardNo;//身份证号

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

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

    public String getUserImg() {
        return userImg;
    }

    public void setUserImg(String userImg) {
        this.userImg = userImg;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

}
