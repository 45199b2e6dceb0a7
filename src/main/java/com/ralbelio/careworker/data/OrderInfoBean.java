/*
 * Describes one contract order in a list: patient, hospital, department and bed, assigned
 * director, status and service period. Every value is held as a String bound to its JSON key.
 * Status comes in two forms, a code and a display text, and the class does not keep them in step.
 * Times are text and are not parsed here, so ordering or range checks need parsing first.
 */
package com.ralbelio.careworker.data;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 合同订单（列表项）
 */
public class OrderInfoBean implements Serializable {
    @JsonProperty("conId")
    private String conId;//合同ID
    @JsonProperty("userHospitalText")
    private String userHospitalText;//医院
    @JsonProperty("directorName")
    private String directorName;//护理主任
    @JsonProperty("userName")
    private String userName;//患者姓名
    @JsonProperty("userDeptIdText")
    private String userDeptIdText;//科室
    @JsonProperty("userBedNo")
    private String userBedNo;//床号
    /**
     * The code form of the status, set separately from orderStatusText, so updating one leaves the
     * other unchanged.
     */
    @JsonProperty("orderStatus")
    private String orderStatus;//订单状态
    @JsonProperty("orderStatusText")
    private String orderStatusText;//订单状态名
    /**
     * Kept as text with no format enforced here. Comparing two of these as strings orders them
     * correctly only if both use the same zero-padded layout.
     */
    @JsonProperty("startTime")
    private String startTime;//开始时间
    @JsonProperty("endTime")
    private String endTime;//结束时间

    public String getConId() {
        return conId;
    }

    public void setConId(String conId) {
        this.conId = conId;
    }

    public String getUserHospitalText() {
        return userHospitalText;
    }

    public void setUserHospitalText(String userHospitalText) {
        this.userHospitalText = userHospitalText;
    }

    public String getDirectorName() {
        return directorName;
    }

    public void setDirectorName(String directorName) {
        this.directorName = directorName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserDeptIdText() {
        return userDeptIdText;
    }

    public void setUserDeptIdText(String userDeptIdText) {
        this.userDeptIdText = userDeptIdText;
    }

    public String getUserBedNo() {
        return userBedNo;
    }

    public void setUserBedNo(String userBedNo) {
        this.userBedNo = userBedNo;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getOrderStatusText() {
        return orderStatusText;
    }

    public void setOrderStatusText(String orderStatusText) {
        this.orderStatusText = orderStatusText;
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

}
