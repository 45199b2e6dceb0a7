/*
 * Describes one service worker in a list, with identity, display data and a level marker, all as
 * strings bound by JSON key. Numeric-looking values such as age and level are not converted, so
 * callers parse or compare them as text.
 */
package com.ralbelio.careworker.data;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 服务人员（列表项）
 */
public class NurseBean implements Serializable {
    @JsonProperty("userId")
    private String userId;//用户ID
    @JsonProperty("userName")
    private String userName;//姓名
    @JsonProperty("sexName")
    private String sexName;//性别
    @JsonProperty("age")
    private String age;//年龄
    /**
     * This is a string, not an int, so code choosing a badge must match the exact strings "0", "1"
     * or "2". A missing key gives null, which matches none of them.
     */
    @JsonProperty("medal")
    private String medal;//等级 0/1/2
    @JsonProperty("userImg")
    private String userImg;//头像
    @JsonProperty("skill")
    private String skill;//技能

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

    public String getSexName() {
        return sexName;
    }

    public void setSexName(String sexName) {
        this.sexName = sexName;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getMedal() {
        return medal;
    }

    public void setMedal(String medal) {
        this.medal = medal;
    }

    public String getUserImg() {
        return userImg;
    }

    public void setUserImg(String userImg) {
        this.userImg = userImg;
    }

    public String getSkill() {
        return skill;
    }

    public void setSkill(String skill) {
        this.skill = skill;
    }

}
