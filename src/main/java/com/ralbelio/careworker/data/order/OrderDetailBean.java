/*
 * Holds the detail of one order as deserialized by Jackson from JSON, with each field bound to the
 * key in its @JsonProperty. Each field is exposed through a getter and setter pair that does no
 * checking. Besides scalar fields, it nests lists of Workers and OrderParameters and a single
 * Card, which Jackson builds from nested JSON arrays and objects. The implicit no-argument
 * constructor lets Jackson create an empty instance first and then fill it. Java serialization of
 * a whole instance also requires any non-null Workers, OrderParameters and Card objects it holds
 * to be serializable.
 */
package com.ralbelio.careworker.data.order;

import com.ralbelio.careworker.data.Card;

import java.io.Serializable;
import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonProperty;

public class OrderDetailBean implements Serializable {

    @JsonProperty("createTime")
    private String createTime;
    /**
     * cstatus, orStatus and orOtherStatus are int codes, each stored beside a separate String
     * (cstatusName, orStatusName, orOtherStatusName). Each setter updates only its own field, so
     * nothing keeps a code and its text in step when one of them is changed locally.
     */
    @JsonProperty("cstatus")
    private int cstatus;
    @JsonProperty("orSn")
    private String orSn;
    @JsonProperty("addressGps")
    private String addressGps;
    @JsonProperty("cityId")
    private String cityId;
    @JsonProperty("orOtherStatusName")
    private String orOtherStatusName;
    @JsonProperty("managerUserMobile")
    private String managerUserMobile;
    @JsonProperty("orEndTime")
    private String orEndTime;
    /**
     * lat, lng and addressGps are kept as Strings, so callers must parse them before any numeric
     * use and handle null when the keys are absent.
     */
    @JsonProperty("lng")
    private String lng;
    /**
     * realAmount and payedAmount are doubles, while totalAmount below is a String, so the three
     * cannot be compared directly.
     */
    @JsonProperty("realAmount")
    private double realAmount;
    /**
     * Missing "workers" or "orderParameters" keys leave these lists null rather than empty, so
     * check for null before iterating.
     */
    @JsonProperty("workers")
    private ArrayList<Workers> workers;
    @JsonProperty("city")
    private String city;
    @JsonProperty("startTime")
    private String startTime;
    @JsonProperty("orOtherStatus")
    private int orOtherStatus;
    @JsonProperty("districtId")
    private String districtId;
    @JsonProperty("typName")
    private String typName;
    @JsonProperty("userId")
    private String userId;
    @JsonProperty("orStatusName")
    private String orStatusName;
    @JsonProperty("totalAmount")
    private String totalAmount;
    @JsonProperty("userName")
    private String userName;
    @JsonProperty("orId")
    private String orId;
    @JsonProperty("district")
    private String district;
    @JsonProperty("orStatus")
    private int orStatus;
    @JsonProperty("lat")
    private String lat;
    @JsonProperty("orderParameters")
    private ArrayList<OrderParameters> orderParameters;
    @JsonProperty("managerUser")
    private String managerUser;
    @JsonProperty("serviceType")
    private String serviceType;
    @JsonProperty("orStartTime")
    private String orStartTime;
    @JsonProperty("typId")
    private String typId;
    @JsonProperty("detailAddress")
    private String detailAddress;
    @JsonProperty("cstatusName")
    private String cstatusName;
    @JsonProperty("mobile")
    private String mobile;
    @JsonProperty("endTime")
    private String endTime;
    @JsonProperty("serCon")
    private String serCon;
    /**
     * A nested JSON object under "card" becomes a Card instance; an absent key leaves it null.
     */
    @JsonProperty("card")
    private Card card;
    @JsonProperty("payedAmount")
    private double payedAmount;
    /**
     * canEdit and isOnLine are Strings, not booleans, so their meaning rests on the text the
     * server sends, and callers compare that text rather than test a flag.
     */
    @JsonProperty("canEdit")
    private String canEdit;
    @JsonProperty("isOnLine")
    private String isOnLine;
    @JsonProperty("isOnLineName")
    private String isOnLineName;
    @JsonProperty("square")
    private int square;

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getCstatus() {
        return cstatus;
    }

    public void setCstatus(int cstatus) {
        this.cstatus = cstatus;
    }

    public String getOrSn() {
        return orSn;
    }

    public void setOrSn(String orSn) {
        this.orSn = orSn;
    }

    public String getAddressGps() {
        return addressGps;
    }

    public void setAddressGps(String addressGps) {
        this.addressGps = addressGps;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getOrOtherStatusName() {
        return orOtherStatusName;
    }

    public void setOrOtherStatusName(String orOtherStatusName) {
        this.orOtherStatusName = orOtherStatusName;
    }

    public String getManagerUserMobile() {
        return managerUserMobile;
    }

    public void setManagerUserMobile(String managerUserMobile) {
        this.managerUserMobile = managerUserMobile;
    }

    public String getOrEndTime() {
        return orEndTime;
    }

    public void setOrEndTime(String orEndTime) {
        this.orEndTime = orEndTime;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public double getRealAmount() {
        return realAmount;
    }

    public void setRealAmount(double realAmount) {
        this.realAmount = realAmount;
    }

    /**
     * Returns the stored list itself, not a copy, so changes a caller makes to it are seen by
     * every later getWorkers() call on this bean.
     */
    public ArrayList<Workers> getWorkers() {
        return workers;
    }

    /**
     * Keeps the caller's list reference, so later outside changes to that list show through this
     * bean.
     */
    public void setWorkers(ArrayList<Workers> workers) {
        this.workers = workers;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public int getOrOtherStatus() {
        return orOtherStatus;
    }

    public void setOrOtherStatus(int orOtherStatus) {
        this.orOtherStatus = orOtherStatus;
    }

    public String getDistrictId() {
        return districtId;
    }

    public void setDistrictId(String districtId) {
        this.districtId = districtId;
    }

    public String getTypName() {
        return typName;
    }

    public void setTypName(String typName) {
        this.typName = typName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getOrStatusName() {
        return orStatusName;
    }

    public void setOrStatusName(String orStatusName) {
        this.orStatusName = orStatusName;
    }

    /**
     * Returns the amount as the text received. To compare it with getRealAmount(), a caller needs
     * Double.parseDouble(getTotalAmount()), which fails on null or non-numeric text.
     */
    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getOrId() {
        return orId;
    }

    public void setOrId(String orId) {
        this.orId = orId;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public int getOrStatus() {
        return orStatus;
    }

    public void setOrStatus(int orStatus) {
        this.orStatus = orStatus;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    /**
     * Like getWorkers, hands out the stored list, so edits to it change this bean's state.
     */
    public ArrayList<OrderParameters> getOrderParameters() {
        return orderParameters;
    }

    public void setOrderParameters(ArrayList<OrderParameters> orderParameters) {
        this.orderParameters = orderParameters;
    }

    public String getManagerUser() {
        return managerUser;
    }

    public void setManagerUser(String managerUser) {
        this.managerUser = managerUser;
    }

    public String getServiceType() {
        return serviceType;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    public String getOrStartTime() {
        return orStartTime;
    }

    public void setOrStartTime(String orStartTime) {
        this.orStartTime = orStartTime;
    }

    public String getTypId() {
        return typId;
    }

    public void setTypId(String typId) {
        this.typId = typId;
    }

    public String getDetailAddress() {
        return detailAddress;
    }

    public void setDetailAddress(String detailAddress) {
        this.detailAddress = detailAddress;
    }

    public String getCstatusName() {
        return cstatusName;
    }

    public void setCstatusName(String cstatusName) {
        this.cstatusName = cstatusName;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getSerCon() {
        return serCon;
    }

    public void setSerCon(String serCon) {
        this.serCon = serCon;
    }

    /**
     * Returns the shared Card reference, so editing that object changes the card this bean holds.
     */
    public Card getCard() {
        return card;
    }

    public void setCard(Card card) {
        this.card = card;
    }

    public double getPayedAmount() {
        return payedAmount;
    }

    public void setPayedAmount(double payedAmount) {
        this.payedAmount = payedAmount;
    }

    public String getCanEdit() {
        return canEdit;
    }

    public void setCanEdit(String canEdit) {
        this.canEdit = canEdit;
    }

    public String getIsOnLine() {
        return isOnLine;
    }

    public void setIsOnLine(String isOnLine) {
        this.isOnLine = isOnLine;
    }

    public String getIsOnLineName() {
        return isOnLineName;
    }

    public void setIsOnLineName(String isOnLineName) {
        this.isOnLineName = isOnLineName;
    }

    public int getSquare() {
        return square;
    }

    public void setSquare(int square) {
        this.square = square;
    }
}
