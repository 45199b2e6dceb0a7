/*
 * Holds one service entry as read from JSON by Jackson. Each private field is bound to the key
 * named in its @JsonProperty, and a public getter and setter pair exposes it to the rest of the
 * app. The class has no logic of its own: values stay exactly as the deserializer or a setter
 * leaves them. No constructor is declared, so Java supplies the public no-argument one that
 * Jackson needs to create the object before filling it. Being Serializable, a whole instance can
 * also be passed or stored through Java serialization.
 */
package com.ralbelio.careworker.data.NearbyBeans;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Keys absent from the JSON leave fields at their Java defaults: null for the String fields, and 0
 * for standard_price, standard_sn and areaid.
 */
public class NearbyServiceBean implements Serializable{

    @JsonProperty("item_name")
    private String item_name;
    @JsonProperty("create_time")
    private String create_time;
    @JsonProperty("details_url")
    private String details_url;
    @JsonProperty("standard_img")
    private String standard_img;
    @JsonProperty("standard_info")
    private String standard_info;
    @JsonProperty("standard_status_text")
    private String standard_status_text;
    /**
     * standard_price is a double, so a missing key leaves 0.0; for example, an object without
     * "standard_price" gives getStandard_price() == 0.0, which callers cannot tell apart from an
     * explicit price of 0.
     */
    @JsonProperty("standard_price")
    private double standard_price;
    @JsonProperty("standard_time")
    private String standard_time;
    @JsonProperty("standard_name")
    private String standard_name;
    @JsonProperty("standard_id")
    private String standard_id;
    @JsonProperty("standard_unit")
    private String standard_unit;
    @JsonProperty("standard_status")
    private String standard_status;
    @JsonProperty("standard_describe")
    private String standard_describe;
    @JsonProperty("create_user")
    private String create_user;
    /**
     * standard_sn and areaid are ints while standard_id stays a String, so these two keys must
     * carry whole numbers that fit in an int.
     */
    @JsonProperty("standard_sn")
    private int standard_sn;
    @JsonProperty("areaid")
    private int areaid;
    /**
     * This is the only camelCase key in the class, so it must arrive spelled exactly "areaIdName",
     * because Jackson matches keys case-sensitively.
     */
    @JsonProperty("areaIdName")
    private String areaIdName;

    /**
     * Dropping "get" or "set" and lower-casing the first letter yields the same names as the
     * annotations, so getItem_name maps to "item_name" and Jackson treats each field and its
     * accessors as one property.
     */
    public String getItem_name() {
        return item_name;
    }

    public void setItem_name(String item_name) {
        this.item_name = item_name;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getDetails_url() {
        return details_url;
    }

    public void setDetails_url(String details_url) {
        this.details_url = details_url;
    }

    public String getStandard_img() {
        return standard_img;
    }

    public void setStandard_img(String standard_img) {
        this.standard_img = standard_img;
    }

    public String getStandard_info() {
        return standard_info;
    }

    public void setStandard_info(String standard_info) {
        this.standard_info = standard_info;
    }

    public String getStandard_status_text() {
        return standard_status_text;
    }

    public void setStandard_status_text(String standard_status_text) {
        this.standard_status_text = standard_status_text;
    }

    public double getStandard_price() {
        return standard_price;
    }

    public void setStandard_price(double standard_price) {
        this.standard_price = standard_price;
    }

    public String getStandard_time() {
        return standard_time;
    }

    public void setStandard_time(String standard_time) {
        this.standard_time = standard_time;
    }

    public String getStandard_name() {
        return standard_name;
    }

    public void setStandard_name(String standard_name) {
        this.standard_name = standard_name;
    }

    public String getStandard_id() {
        return standard_id;
    }

    public void setStandard_id(String standard_id) {
        this.standard_id = standard_id;
    }

    public String getStandard_unit() {
        return standard_unit;
    }

    public void setStandard_unit(String standard_unit) {
        this.standard_unit = standard_unit;
    }

    public String getStandard_status() {
        return standard_status;
    }

    public void setStandard_status(String standard_status) {
        this.standard_status = standard_status;
    }

    public String getStandard_describe() {
        return standard_describe;
    }

    public void setStandard_describe(String standard_describe) {
        this.standard_describe = standard_describe;
    }

    public String getCreate_user() {
        return create_user;
    }

    public void setCreate_user(String create_user) {
        this.create_user = create_user;
    }

    public int getStandard_sn() {
        return standard_sn;
    }

    public void setStandard_sn(int standard_sn) {
        this.standard_sn = standard_sn;
    }

    public int getAreaid() {
        return areaid;
    }

    public void setAreaid(int areaid) {
        this.areaid = areaid;
    }

    public String getAreaIdName() {
        return areaIdName;
    }

    public void setAreaIdName(String areaIdName) {
        this.areaIdName = areaIdName;
    }
}
