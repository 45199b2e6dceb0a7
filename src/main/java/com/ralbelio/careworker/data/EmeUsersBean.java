/*
 * Holds one emergency contact mapped from JSON: name, phone, address, job and relation strings
 * plus an ocId, each with a plain getter and setter.
 */
package com.ralbelio.careworker.data;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

public class EmeUsersBean implements Serializable {

    @JsonProperty("emeContactName")
    private String emeContactName;

    /**
     * The phone number is kept as a string, so leading zeros and symbols survive parsing.
     */
    @JsonProperty("emeContactTel")
    private String emeContactTel;

    /**
     * ocId is the only field that GreatOrderEmeBean lacks. The other five keys match it name for
     * name, so data moves between the two types one setter per field.
     */
    @JsonProperty("ocId")
    private String ocId;

    @JsonProperty("emeContactAdd")
    private String emeContactAdd;

    @JsonProperty("emeContactJob")
    private String emeContactJob;

    @JsonProperty("emeContactRel")
    private String emeContactRel;

    public String getEmeContactName() {
        return emeContactName;
    }

    public void setEmeContactName(String emeContactName) {
        this.emeContactName = emeContactName;
    }

    public String getEmeContactTel() {
        return emeContactTel;
    }

    public void setEmeContactTel(String emeContactTel) {
        this.emeContactTel = emeContactTel;
    }

    public String getOcId() {
        return ocId;
    }

    public void setOcId(String ocId) {
        this.ocId = ocId;
    }

    public String getEmeContactAdd() {
        return emeContactAdd;
    }

    public void setEmeContactAdd(String emeContactAdd) {
        this.emeContactAdd = emeContactAdd;
    }

    public String getEmeContactJob() {
        return emeContactJob;
    }

    public void setEmeContactJob(String emeContactJob) {
        this.emeContactJob = emeContactJob;
    }

    public String getEmeContactRel() {
        return emeContactRel;
    }

    public void setEmeContactRel(String emeContactRel) {
        this.emeContactRel = emeContactRel;
    }
}
