/*
 * Holds one order's full record as bound from JSON by Jackson, with every field mapped to the key
 * in its @JsonProperty. Each field is exposed through a getter and setter pair that does no
 * checking. Scalar fields hold text, ints, one long and doubles. The refund, oem, orderWorks and
 * waitWorks fields take nested JSON objects and arrays, turned into RefundBean, Oem, OrderWorks
 * and WaitWorks instances. Nothing here computes or validates: amounts, codes and their text forms
 * are stored independently as received, and missing keys leave reference fields null and numeric
 * fields 0. Java serialization of an instance also needs each non-null nested object to be
 * serializable.
 */
package com.ralbelio.careworker.data.order;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public class OrderInfoData implements Serializable {

    @JsonProperty("atId")
    private String atId;
    @JsonProperty("atName")
    private String atName;
    @JsonProperty("createTime")
    private String createTime;
    @JsonProperty("createUser")
    private String createUser;
    /**
     * cut and full are doubles stored beside realAmount and totalAmount; the class never derives
     * one from another, so any relation between them is up to the sender and callers.
     */
    @JsonProperty("cut")
    private double cut;
    @JsonProperty("endTime")
    private String endTime;
    @JsonProperty("full")
    private double full;
    @JsonProperty("managerAge")
    private String managerAge;
    @JsonProperty("managerId")
    private String managerId;
    @JsonProperty("managerMobile")
    private String managerMobile;
    @JsonProperty("managerName")
    private String managerName;
    @JsonProperty("managerSex")
    private String managerSex;
    @JsonProperty("omId")
    private String omId;
    @JsonProperty("pId")
    private String pId;
    /**
     * Keys such as "pPrice" map to accessors like getpPrice and setpPrice. With "get" or "set"
     * removed, the rest already starts in lower case, so the derived property name stays "pPrice"
     * and matches the key. Renaming an accessor to getPPrice would give Jackson a different
     * derived name.
     */
    @JsonProperty("pLengthText")
    private String pLengthText;
    @JsonProperty("pPrice")
    private double pPrice;
    @JsonProperty("pTimeText")
    private String pTimeText;
    @JsonProperty("pType")
    private String pType;
    @JsonProperty("pTypeText")
    private String pTypeText;
    @JsonProperty("payType")
    private String payType;
    @JsonProperty("payable")
    private String payable;
    @JsonProperty("payedTime")
    private String payedTime;
    @JsonProperty("perAdd")
    private String perAdd;
    @JsonProperty("perAge")
    private String perAge;
    @JsonProperty("perId")
    private String perId;
    @JsonProperty("perMobile")
    private String perMobile;
    @JsonProperty("perName")
    private String perName;
    @JsonProperty("perSexText")
    private String perSexText;
    @JsonProperty("perWeight")
    private String perWeight;
    @JsonProperty("provinceText")
    private String provinceText;
    /**
     * readyGo, serviceDay and waitDay are ints that default to 0 when their keys are absent, so 0
     * cannot be told apart from a missing value.
     */
    @JsonProperty("readyGo")
    private int readyGo;
    @JsonProperty("realAmount")
    private double realAmount;
    /**
     * refundMoney is an int while the other money fields are doubles, so it holds whole numbers
     * only. It sits beside the nested refund object and refundReason, and nothing here keeps them
     * consistent.
     */
    @JsonProperty("refundMoney")
    private int refundMoney;
    @JsonProperty("refundReason")
    private String refundReason;
    @JsonProperty("serviceDay")
    private int serviceDay;
    @JsonProperty("startTime")
    private String startTime;
    /**
     * status is stored separately from statusText, just as createType is from createTypeText and
     * payType from payTypeText; each field of a pair is set on its own.
     */
    @JsonProperty("status")
    private String status;
    @JsonProperty("statusText")
    private String statusText;
    /**
     * totalAmount is a double here but a String in OrderDetailBean, so values moved between the
     * two beans need converting; for example, 128.5 here becomes the text "128.5" there.
     */
    @JsonProperty("totalAmount")
    private double totalAmount;
    @JsonProperty("updateTime")
    private String updateTime;
    @JsonProperty("updateUser")
    private String updateUser;
    @JsonProperty("waitDay")
    private int waitDay;
    @JsonProperty("bcId")
    private String bcId;
    @JsonProperty("bcTitle")
    private String bcTitle;
    @JsonProperty("createType")
    private String createType;
    @JsonProperty("createTypeText")
    private String createTypeText;
    @JsonProperty("cityText")
    private String cityText;
    @JsonProperty("district")
    private String district;
    @JsonProperty("payTypeText")
    private String payTypeText;
    /**
     * Built from the nested "refund" object and left null when that key is missing, so check it
     * before reading its fields.
     */
    @JsonProperty("refund")
    private RefundBean refund;
    /**
     * oem and orderWorks are declared as List while waitWorks is an ArrayList, so setWaitWorks
     * accepts only ArrayList instances whereas the other two setters take any List.
     */
    @JsonProperty("oem")
    private List<Oem> oem;
    /**
     * grabTime is the only long field, so it can hold values beyond the int range used by the
     * other whole-number fields; a missing key leaves it 0.
     */
    @JsonProperty("grabTime")
    private long grabTime;
    @JsonProperty("orderWorks")
    private List<OrderWorks> orderWorks;
    @JsonProperty("waitWorks")
    private ArrayList<WaitWorks> waitWorks;
    @JsonProperty("districtText")
    private String districtText;


    /**
     * Binding goes by property name, so the accessors being ordered differently from the fields
     * has no effect on how keys are matched.
     */
    public int getWaitDay() {
        return waitDay;
    }

    public void setWaitDay(int waitDay) {
        this.waitDay = waitDay;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getProvinceText() {
        return provinceText;
    }

    public void setProvinceText(String provinceText) {
        this.provinceText = provinceText;
    }

    /**
     * Returns the stored list itself, so adding or removing Oem entries through it changes this
     * bean.
     */
    public List<Oem> getOem() {
        return oem;
    }

    /**
     * Stores the given list reference without copying, and a null is kept and later returned as
     * is.
     */
    public void setOem(List<Oem> oem) {
        this.oem = oem;
    }

    public String getPerWeight() {
        return perWeight;
    }

    public void setPerWeight(String perWeight) {
        this.perWeight = perWeight;
    }

    public String getPerId() {
        return perId;
    }

    public void setPerId(String perId) {
        this.perId = perId;
    }

    public String getPerName() {
        return perName;
    }

    public void setPerName(String perName) {
        this.perName = perName;
    }

    public String getStatusText() {
        return statusText;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }

    public double getpPrice() {
        return pPrice;
    }

    public void setpPrice(double pPrice) {
        this.pPrice = pPrice;
    }

    public double getRealAmount() {
        return realAmount;
    }

    public void setRealAmount(double realAmount) {
        this.realAmount = realAmount;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getpTimeText() {
        return pTimeText;
    }

    public void setpTimeText(String pTimeText) {
        this.pTimeText = pTimeText;
    }

    public String getpLengthText() {
        return pLengthText;
    }

    public void setpLengthText(String pLengthText) {
        this.pLengthText = pLengthText;
    }

    public double getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(double totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getCityText() {
        return cityText;
    }

    public void setCityText(String cityText) {
        this.cityText = cityText;
    }

    public String getPerAdd() {
        return perAdd;
    }

    public void setPerAdd(String perAdd) {
        this.perAdd = perAdd;
    }

    public String getCreateType() {
        return createType;
    }

    public void setCreateType(String createType) {
        this.createType = createType;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getServiceDay() {
        return serviceDay;
    }

    public void setServiceDay(int serviceDay) {
        this.serviceDay = serviceDay;
    }

    public String getDistrictText() {
        return districtText;
    }

    public void setDistrictText(String districtText) {
        this.districtText = districtText;
    }

    public String getPerSexText() {
        return perSexText;
    }

    public void setPerSexText(String perSexText) {
        this.perSexText = perSexText;
    }

    public String getpTypeText() {
        return pTypeText;
    }

    public void setpTypeText(String pTypeText) {
        this.pTypeText = pTypeText;
    }

    public String getpId() {
        return pId;
    }

    public void setpId(String pId) {
        this.pId = pId;
    }

    public String getCreateUser() {
        return createUser;
    }

    public void setCreateUser(String createUser) {
        this.createUser = createUser;
    }

    public String getPerAge() {
        return perAge;
    }

    public void setPerAge(String perAge) {
        this.perAge = perAge;
    }

    /**
     * Like getOem, returns the stored List itself rather than a copy.
     */
    public List<OrderWorks> getOrderWorks() {
        return orderWorks;
    }

    public void setOrderWorks(List<OrderWorks> orderWorks) {
        this.orderWorks = orderWorks;
    }

    public String getAtName() {
        return atName;
    }

    public void setAtName(String atName) {
        this.atName = atName;
    }

    public String getPerMobile() {
        return perMobile;
    }

    public void setPerMobile(String perMobile) {
        this.perMobile = perMobile;
    }

    public String getAtId() {
        return atId;
    }

    public void setAtId(String atId) {
        this.atId = atId;
    }

    public int getReadyGo() {
        return readyGo;
    }

    public void setReadyGo(int readyGo) {
        this.readyGo = readyGo;
    }

    /**
     * Hands out the stored ArrayList, which is shared with whoever set it.
     */
    public ArrayList<WaitWorks> getWaitWorks() {
        return waitWorks;
    }

    public void setWaitWorks(ArrayList<WaitWorks> waitWorks) {
        this.waitWorks = waitWorks;
    }

    public String getpType() {
        return pType;
    }

    public void setpType(String pType) {
        this.pType = pType;
    }

    public String getManagerAge() {
        return managerAge;
    }

    public void setManagerAge(String managerAge) {
        this.managerAge = managerAge;
    }

    public String getOmId() {
        return omId;
    }

    public void setOmId(String omId) {
        this.omId = omId;
    }

    public String getUpdateUser() {
        return updateUser;
    }

    public void setUpdateUser(String updateUser) {
        this.updateUser = updateUser;
    }

    public String getManagerId() {
        return managerId;
    }

    public void setManagerId(String managerId) {
        this.managerId = managerId;
    }

    public String getManagerName() {
        return managerName;
    }

    public void setManagerName(String managerName) {
        this.managerName = managerName;
    }

    public String getManagerSex() {
        return managerSex;
    }

    public void setManagerSex(String managerSex) {
        this.managerSex = managerSex;
    }

    public String getManagerMobile() {
        return managerMobile;
    }

    public void setManagerMobile(String managerMobile) {
        this.managerMobile = managerMobile;
    }


    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getPayTypeText() {
        return payTypeText;
    }

    public void setPayTypeText(String payTypeText) {
        this.payTypeText = payTypeText;
    }


    public String getRefundReason() {
        return refundReason;
    }

    public void setRefundReason(String refundReason) {
        this.refundReason = refundReason;
    }

    /**
     * Returns full as stored; it is not checked against cut or totalAmount.
     */
    public double getFull() {
        return full;
    }

    public void setFull(double full) {
        this.full = full;
    }

    public String getPayedTime() {
        return payedTime;
    }

    public void setPayedTime(String payedTime) {
        this.payedTime = payedTime;
    }

    public String getBcId() {
        return bcId;
    }

    public void setBcId(String bcId) {
        this.bcId = bcId;
    }

    public String getBcTitle() {
        return bcTitle;
    }

    public void setBcTitle(String bcTitle) {
        this.bcTitle = bcTitle;
    }

    public long getGrabTime() {
        return grabTime;
    }

    public void setGrabTime(long grabTime) {
        this.grabTime = grabTime;
    }

    public double getCut() {
        return cut;
    }

    public void setCut(double cut) {
        this.cut = cut;
    }

    /**
     * payable is held as a String, so it comes back as the text received and needs parsing for any
     * numeric use.
     */
    public String getPayable() {
        return payable;
    }

    public void setPayable(String payable) {
        this.payable = payable;
    }

    public int getRefundMoney() {
        return refundMoney;
    }

    public void setRefundMoney(int refundMoney) {
        this.refundMoney = refundMoney;
    }

    /**
     * Returns the nested RefundBean reference, which is null when the JSON had no "refund" key.
     */
    public RefundBean getRefund() {
        return refund;
    }

    public void setRefund(RefundBean refund) {
        this.refund = refund;
    }

    public String getCreateTypeText() {
        return createTypeText;
    }

    public void setCreateTypeText(String createTypeText) {
        this.createTypeText = createTypeText;
    }

}
