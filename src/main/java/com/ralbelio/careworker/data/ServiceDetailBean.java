/*
 * Holds one service level entry read from JSON: level type and name, area id and name, type id and
 * name, and a float price. The class has getters only, so the parser fills the private fields
 * through their @JsonProperty annotations. No code outside the class can change an instance after
 * it is read.
 */
package com.ralbelio.careworker.data;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

public class ServiceDetailBean implements Serializable {

    @JsonProperty("levelType")
    private String levelType;
    @JsonProperty("levelName")
    private String levelName;
    @JsonProperty("areaId")
    private String areaId;
    @JsonProperty("typName")
    private String typName;
    @JsonProperty("levelPrice")
    private float levelPrice;
    @JsonProperty("typId")
    private String typId;
    @JsonProperty("areaName")
    private String areaName;

    public String getLevelType() {
        return levelType;
    }

    public float getLevelPrice() {
        return levelPrice;
    }

    public String getLevelName() {
        return levelName;
    }

    public String getAreaId() {
        return areaId;
    }

    public String getTypId() {
        return typId;
    }

    public String getTypName() {
        return typName;
    }

    public String getAreaName() {
        return areaName;
    }
}
