/*
 * Holds an order's fields for JSON: count, director, time range, patient details, area id, and two
 * nested lists. listAdds holds GreatOrderInfoBean items and emeUser holds GreatOrderEmeBean
 * contacts. Jackson maps every field, including each element of the lists, through its
 * @JsonProperty key.
 */
package com.ralbelio.careworker.data;

import java.io.Serializable;
import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonProperty;

public class GreatOrderBean implements Serializable {

    @JsonProperty("pkId")
    private String pkId;
    /**
     * This is a Number, not an int. Jackson fills it with Integer, Long or Double depending on the
     * JSON literal, so 3 becomes an Integer and 2.5 a Double. Read it with intValue() or
     * doubleValue() instead of casting.
     */
    @JsonProperty("nums")
    private Number nums; //购买数量
    @JsonProperty("directorId")
    private String directorId; //护理主管
    /**
     * Start and end times are plain strings; this class checks neither their format nor their
     * order.
     */
    @JsonProperty("startTime")
    private String startTime; //开始时间
    @JsonProperty("endTime")
    private String endTime; //结束时间
    @JsonProperty("userBedNo")
    private String userBedNo; //患者床号
    @JsonProperty("userDeptId")
    private String userDeptId; //患者科室
    @JsonProperty("userHospital")
    private String userHospital; //患者所在医院
    @JsonProperty("userName")
    private String userName; //患者姓名
    @JsonProperty("userSex")
    private String userSex; //患者性别
    /**
     * userAge follows the same Number rule as nums, while userWeight stays a string.
     */
    @JsonProperty("userAge")
    private Number userAge; //患者年龄
    @JsonProperty("userWeight")
    private String userWeight; //患者体重
    @JsonProperty("userMobile")
    private String userMobile; //患者联系电话
    @JsonProperty("remark")
    private String remark; //患者备注
    @JsonProperty("areaId")
    private String areaId;
    /**
     * listAdds has a setter but no getter. When writing JSON, Jackson still reads it through the
     * annotated field.
     */
    @JsonProperty("listAdds")
    private ArrayList<GreatOrderInfoBean> listAdds;
    /**
     * Null when no emeUser key arrives, so callers must check it before iterating.
     */
    @JsonProperty("emeUser")
    private ArrayList<GreatOrderEmeBean> emeUser;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserSex() {
        return userSex;
    }

    public void setUserSex(String userSex) {
        this.userSex = userSex;
    }

    public Number getUserAge() {
        return userAge;
    }

    public void setUserAge(Number userAge) {
        this.userAge = userAge;
    }

    public String getUserWeight() {
        return userWeight;
    }

    public void setUserWeight(String userWeight) {
        this.userWeight = userWeight;
    }

    public String getUserHospital() {
        return userHospital;
    }

    public void setUserHospital(String userHospital) {
        this.userHospital = userHospital;
    }

    public String getUserDeptId() {
        return userDeptId;
    }

    public void setUserDeptId(String userDeptId) {
        this.userDeptId = userDeptId;
    }

    public String getUserBedNo() {
        return userBedNo;
    }

    public void setUserBedNo(String userBedNo) {
        this.userBedNo = userBedNo;
    }

    public String getUserMobile() {
        return userMobile;
    }

    public void setUserMobile(String userMobile) {
        this.userMobile = userMobile;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getDirectorId() {
        return directorId;
    }

    public void setDirectorId(String directorId) {
        this.directorId = directorId;
    }

    public String getPkId() {
        return pkId;
    }

    public void setPkId(String pkId) {
        this.pkId = pkId;
    }

    public Number getNums() {
        return nums;
    }

    public void setNums(Number nums) {
        this.nums = nums;
    }

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public ArrayList<GreatOrderEmeBean> getEmeUser() {
        return emeUser;
    }

    public void setEmeUser(ArrayList<GreatOrderEmeBean> emeUser) {
        this.emeUser = emeUser;
    }

    /**
     * Keeps the caller's list itself, so later changes to that list show up here.
     */
    public void setListAdds(ArrayList<GreatOrderInfoBean> listAdds) {
        this.listAdds = listAdds;
    }
}
