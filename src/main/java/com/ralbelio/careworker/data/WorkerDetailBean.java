/*
 * Holds the full profile of one service worker: personal and contact data, skills and
 * introduction, employer name, level marker, certification flag, rating and a list of certificate
 * images. Most values are strings bound by JSON key. The rating is a float and the certificates a
 * list, so absent keys give null strings, 0.0 for the rating and a null list.
 */
package com.ralbelio.careworker.data;

import java.io.Serializable;
import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 服务人员详情
 */
public class WorkerDetailBean implements Serializable {
    @JsonProperty("userName")
    private String userName;//姓名
    @JsonProperty("sexName")
    private String sexName;//性别
    @JsonProperty("age")
    private String age;//年龄
    @JsonProperty("mobile")
    private String mobile;//电话
    @JsonProperty("skill")
    private String skill;//技能
    @JsonProperty("briefInt")
    private String briefInt;//简介
    @JsonProperty("shopName")
    private String shopName;//所属公司
    @JsonProperty("userImg")
    private String userImg;//头像
    @JsonProperty("medal")
    private String medal;//等级 0/1/2
    /**
     * A text flag, so a check such as "0".equals(value) treats a missing key, which gives null,
     * the same as not certified.
     */
    @JsonProperty("publicCertification")
    private String publicCertification;//公安认证，"0"为已认证
    /**
     * A float, so an absent key reads as 0.0, which cannot be told apart from a real zero score.
     */
    @JsonProperty("userScore")
    private float userScore;//评分
    /**
     * Holds image addresses as strings. The setter stores the list it is given and the getter
     * returns that same list, so changes made through either reference are shared.
     */
    @JsonProperty("aptitudeList")
    private ArrayList<String> aptitudeList;//资质证书图片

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

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getSkill() {
        return skill;
    }

    public void setSkill(String skill) {
        this.skill = skill;
    }

    public String getBriefInt() {
        return briefInt;
    }

    public void setBriefInt(String briefInt) {
        this.briefInt = briefInt;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getUserImg() {
        return userImg;
    }

    public void setUserImg(String userImg) {
        this.userImg = userImg;
    }

    public String getMedal() {
        return medal;
    }

    public void setMedal(String medal) {
        this.medal = medal;
    }

    public String getPublicCertification() {
        return publicCertification;
    }

    public void setPublicCertification(String publicCertification) {
        this.publicCertification = publicCertification;
    }

    public float getUserScore() {
        return userScore;
    }

    public void setUserScore(float userScore) {
        this.userScore = userScore;
    }

    public ArrayList<String> getAptitudeList() {
        return aptitudeList;
    }

    public void setAptitudeList(ArrayList<String> aptitudeList) {
        this.aptitudeList = aptitudeList;
    }

}
