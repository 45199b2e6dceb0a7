/*
 * Describes one entry of an order list tab read from JSON: a code, a display name, a start and end
 * number, and two image values, one for the selected look and one for the unselected look. The two
 * numbers are ints that read as 0 when their keys are missing. Nothing here checks that startNum
 * is not above endNum.
 */
package com.ralbelio.careworker.data;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

public class OrderListData implements Serializable {
    @JsonProperty("code")
    private String code;//标识
    @JsonProperty("name")
    private String name;//名字
    @JsonProperty("startNum")
    private int startNum;//开始状态
    @JsonProperty("endNum")
    private int endNum;//结束状态
    @JsonProperty("picUrl")
    private String picUrl;//图片
    /**
     * The JSON key keeps its underscore, and the accessors follow it as getPicUrl_normal and
     * setPicUrl_normal.
     */
    @JsonProperty("picUrl_normal")
    private String picUrl_normal;//未选中图片

    public String getPicUrl_normal() {
        return picUrl_normal;
    }

    public void setPicUrl_normal(String picUrl_normal) {
        this.picUrl_normal = picUrl_normal;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getEndNum() {
        return endNum;
    }

    public void setEndNum(int endNum) {
        this.endNum = endNum;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getStartNum() {
        return startNum;
    }

    public void setStartNum(int startNum) {
        this.startNum = startNum;
    }

}
