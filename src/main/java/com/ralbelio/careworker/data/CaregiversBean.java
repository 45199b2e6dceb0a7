/*
 * Holds one service address with its contact person. The city and district appear both as display
 * names and as ids, and a coordinate string is added. Every value is a String bound to its JSON
 * key, so a missing key leaves null and nothing is parsed or checked here. The ids and the names
 * are stored independently, and this class does not keep them consistent.
 */
package com.ralbelio.careworker.data;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 服务地址（联系人）
 */
public class CaregiversBean implements Serializable {
    @JsonProperty("addId")
    private String addId;//地址ID
    @JsonProperty("linkMan")
    private String linkMan;//联系人
    /**
     * Stored as text, so leading zeros or a plus sign in the number survive unchanged.
     */
    @JsonProperty("conNo")
    private String conNo;//联系电话
    @JsonProperty("provinceName")
    private String provinceName;//省
    @JsonProperty("cityName")
    private String cityName;//市
    @JsonProperty("districtName")
    private String districtName;//区
    @JsonProperty("addCon")
    private String addCon;//详细地址
    /**
     * Holds an id, not a name; the readable city is in cityName, and setting one does not update
     * the other.
     */
    @JsonProperty("city")
    private String city;//城市ID
    @JsonProperty("district")
    private String district;//区县ID
    /**
     * Kept as one unparsed string; this class does not split it into separate coordinates.
     */
    @JsonProperty("addressGps")
    private String addressGps;//地址坐标

    public String getAddId() {
        return addId;
    }

    public void setAddId(String addId) {
        this.addId = addId;
    }

    public String getLinkMan() {
        return linkMan;
    }

    public void setLinkMan(String linkMan) {
        this.linkMan = linkMan;
    }

    public String getConNo() {
        return conNo;
    }

    public void setConNo(String conNo) {
        this.conNo = conNo;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getDistrictName() {
        return districtName;
    }

    public void setDistrictName(String districtName) {
        this.districtName = districtName;
    }

    public String getAddCon() {
        return addCon;
    }

    public void setAddCon(String addCon) {
        this.addCon = addCon;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getAddressGps() {
        return addressGps;
    }

    public void setAddressGps(String addressGps) {
        this.addressGps = addressGps;
    }

}
