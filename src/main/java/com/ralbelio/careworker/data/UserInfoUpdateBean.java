/*
 * Carries the profile values returned after an edit: name, avatar, sex, birthday and identity card
 * number, each a string bound to its JSON key. Nothing is parsed or validated here, so the
 * birthday format and the sex values are whatever the JSON sends.
 */
package com.ralbelio.careworker.data;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 修改个人信息结果
 */
public class UserInfoUpdateBean implements Serializable {
    @JsonProperty("userName")
    private String userName;//用户名
    @JsonProperty("userImg")
    private String userImg;//头像
    @JsonProperty("sex")
    private String sex;//性别
    @JsonProperty("birthday")
    private String birthday;//生日
    /**
     * Kept as a string, so any letters or leading zeros in the number pass through unchanged.
     */
    @JsonProperty("cardNo")
    private String cardNo;//身份证号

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
