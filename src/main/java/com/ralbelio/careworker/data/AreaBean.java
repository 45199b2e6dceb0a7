/*
 * Carries one area's identifier and display name between JSON and Java, bound through the
 * annotated private fields to "areaId" and "areaName". Both are text, so an absent key leaves
 * null.
 */
package com.ralbelio.careworker.data;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 区域（城市）
 */
public class AreaBean implements Serializable {
    @JsonProperty("areaId")
    private String areaId;//区域ID
    @JsonProperty("areaName")
    private String areaName;//区域名

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

}
