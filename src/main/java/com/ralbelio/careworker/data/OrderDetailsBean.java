/*
 * Holds the detail of one order as read from JSON: the user's name, sex, age, weight, bed,
 * department and hospital, the carer's name, prices, status, times and two nested lists. Each
 * field is tied to its key by @JsonProperty, and services and emeUsers are filled with ServiceBean
 * and EmeUsersBean elements. Each ServiceBean carries its own servicesList of ServiceInfoBean
 * items, so one order holds a three-level tree. Missing keys leave object fields null and
 * orderStatus at 0.
 */
package com.ralbelio.careworker.data;

import java.io.Serializable;
import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonProperty;

public class OrderDetailsBean implements Serializable {
    @JsonProperty("userName")
    private String userName;//用户名
    /**
     * The JSON key is userSex, while the field and accessors use sex; only the annotation links
     * them, so it must stay if the field is renamed.
     */
    @JsonProperty("userSex")
    private String sex;//性别
    /**
     * Declared as Number, so the parser picks the concrete class from the JSON value: 120 becomes
     * an Integer and 120.5 a Double. Read it through intValue or doubleValue rather than casting
     * to one class.
     */
    @JsonProperty("totalPay")
    private Number totalPay;//价格
    @JsonProperty("userWeight")
    private String userWeight;//用户重量
    @JsonProperty("directorName")
    private String directorName;//陪护名称
    @JsonProperty("userAge")
    private String userAge;//用户年龄
    @JsonProperty("remark")
    private String remark;//用户备注
    @JsonProperty("services")
    private ArrayList<ServiceBean> services;//服务信息
    /**
     * A plain int, so an order whose JSON lacks this key reads as status 0 and cannot be told
     * apart from one that really has status 0.
     */
    @JsonProperty("orderStatus")
    private int orderStatus;//订单状态
    /**
     * Kept as text while totalPay is numeric, so comparing the two needs this string parsed first.
     */
    @JsonProperty("realAmount")
    private String realAmount;//订单实际金额
    @JsonProperty("standardName")
    private String standardName;//标准名称
    @JsonProperty("startTime")
    private String startTime;//开始时间
    @JsonProperty("endTime")
    private String endTime;//结束时间
    @JsonProperty("userBedNo")
    private String userBedNo;//床号
    @JsonProperty("userDeptIdText")
    private String userDeptIdText;//科室
    @JsonProperty("userHospitalText")
    private String userHospitalText;//医院
    @JsonProperty("createTime")
    private String createTime;//创建时间
    /**
     * Elements are EmeUsersBean objects; when the key is absent the list is null, not empty.
     */
    @JsonProperty("emeUsers")
    private ArrayList<EmeUsersBean> emeUsers;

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

    public Number getTotalPay() {
        return totalPay;
    }

    public void setTotalPay(Number totalPay) {
        this.totalPay = totalPay;
    }

    public String getUserWeight() {
        return userWeight;
    }

    public void setUserWeight(String userWeight) {
        this.userWeight = userWeight;
    }

    public String getDirectorName() {
        return directorName;
    }

    public void setDirectorName(String directorName) {
        this.directorName = directorName;
    }

    public String getUserAge() {
        return userAge;
    }

    public void setUserAge(String userAge) {
        this.userAge = userAge;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public ArrayList<ServiceBean> getServices() {
        return services;
    }

    public void setServices(ArrayList<ServiceBean> services) {
        this.services = services;
    }

    public ArrayList<EmeUsersBean> getEmeUsers() {
        return emeUsers;
    }

    public void setEmeUsers(ArrayList<EmeUsersBean> emeUsers) {
        this.emeUsers = emeUsers;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getRealAmount() {
        return realAmount;
    }

    public void setRealAmount(String realAmount) {
        this.realAmount = realAmount;
    }

    public String getStandardName() {
        return standardName;
    }

    public void setStandardName(String standardName) {
        this.standardName = standardName;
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

    public String getUserBedNo() {
        return userBedNo;
    }

    public void setUserBedNo(String userBedNo) {
        this.userBedNo = userBedNo;
    }

    public String getUserDeptIdText() {
        return userDeptIdText;
    }

    public void setUserDeptIdText(String userDeptIdText) {
        this.userDeptIdText = userDeptIdText;
    }

    public String getUserHospitalText() {
        return userHospitalText;
    }

    public void setUserHospitalText(String userHospitalText) {
        this.userHospitalText = userHospitalText;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

}
