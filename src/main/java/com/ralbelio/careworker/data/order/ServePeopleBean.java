/*
 * Describes one service worker's profile: identity, contact, avatar, rating, number of services,
 * scope, skills, qualifications and introduction. Every value, including score, age and service
 * count, is a String bound to its JSON key. Nothing is converted, range-checked or defaulted here,
 * and a missing key gives null.
 */
package com.ralbelio.careworker.data.order;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 服务人员资料
 */
public class ServePeopleBean implements Serializable {
    @JsonProperty("userId")
    private String userId;//用户ID
    @JsonProperty("userName")
    private String userName;//姓名
    @JsonProperty("sex")
    private String sex;//性别
    /**
     * Kept as text, so arithmetic or range checks on the age need parsing, and a non-numeric value
     * is stored as it comes.
     */
    @JsonProperty("age")
    private String age;//年龄
    @JsonProperty("mobile")
    private String mobile;//电话
    @JsonProperty("userImg")
    private String userImg;//头像
    /**
     * Text, not a number, so showing stars or comparing workers needs parsing, and a value like
     * "4.5" stays exactly as sent.
     */
    @JsonProperty("score")
    private String score;//评分
    /**
     * A count held as text, so sorting these as strings would put "10" before "9". Parse them
     * before comparing.
     */
    @JsonProperty("orderNum")
    private String orderNum;//服务次数
    @JsonProperty("userScope")
    private String userScope;//服务范围
    @JsonProperty("skill")
    private String skill;//技能
    /**
     * Held as one string; this class does not split it into separate items.
     */
    @JsonProperty("aptitude")
    private String aptitude;//资质
    @JsonProperty("briefInt")
    private String briefInt;//简介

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

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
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

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public String getUserScope() {
        return userScope;
    }

    public void setUserScope(String userScope) {
        this.userScope = userScope;
    }

    public String getSkill() {
        return skill;
    }

    public void setSkill(String skill) {
        this.skill = skill;
    }

    public String getAptitude() {
        return aptitude;
    }

    public void setAptitude(String aptitude) {
        this.aptitude = aptitude;
    }

    public String getBriefInt() {
        return briefInt;
    }

    public void setBriefInt(String briefInt) {
        this.briefInt = briefInt;
    }

}
