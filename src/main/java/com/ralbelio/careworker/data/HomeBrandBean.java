/*
 * Holds one brand entry read from JSON, with an area id and the at-prefixed id, name, brief text
 * and image value. Each @JsonProperty annotation pins a field to its JSON key, so renaming a field
 * or accessor does not change which key fills it. All values stay as strings, and nothing here
 * checks or converts them.
 */
package com.ralbelio.careworker.data;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 品牌列表model
 */

public class HomeBrandBean implements Serializable {

    @JsonProperty("areaId")
    private String areaId;
    @JsonProperty("atId")
    private String atId;
    @JsonProperty("atName")
    private String atName;
    @JsonProperty("atBrief")
    private String atBrief;
    @JsonProperty("atImg")
    private String atImg;

    public String getAtId() {
        return atId;
    }

    public void setAtId(String atId) {
        this.atId = atId;
    }

    public String getAtName() {
        return atName;
    }

    public void setAtName(String atName) {
        this.atName = atName;
    }

    public String getAtBrief() {
        return atBrief;
    }

    public void setAtBrief(String atBrief) {
        this.atBrief = atBrief;
    }

    public String getAtImg() {
        return atImg;
    }

    public void setAtImg(String atImg) {
        this.atImg = atImg;
    }

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }
}
