/*
 * Holds one worker entry offered for selection, read from JSON. It carries user id, name and
 * mobile, sex and native place, certification, medal and evaluation names, a brief text, two float
 * scores, service time, skill and a list of aptitude strings. The class has getters only, so the
 * parser sets the private fields through their @JsonProperty annotations, and no code outside the
 * class can change an instance once it is built.
 */
package com.ralbelio.careworker.data;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public class SeviceSelectWorkerBean implements Serializable {

    @JsonProperty("userId")
    private String userId;
    @JsonProperty("userName")
    private String userName;
    @JsonProperty("mobile")
    private String mobile;
    @JsonProperty("sexName")
    private String sexName;
    @JsonProperty("nativePlace")
    private String nativePlace;
    @JsonProperty("publicCertification")
    private String publicCertification;
    @JsonProperty("medalName")
    private String medalName;
    @JsonProperty("errorEvaName")
    private String errorEvaName;
    @JsonProperty("briefInt")
    private String briefInt;
    /**
     * Both scores are floats that read as 0 when their keys are missing, so an unrated entry and a
     * score of 0 look alike.
     */
    @JsonProperty("userScore")
    private float userScore;
    @JsonProperty("score")
    private float score;
    @JsonProperty("servTime")
    private String servTime;
    @JsonProperty("skill")
    private String skill;
    /**
     * The JSON key is aptitudeList, while the field and getter use aptitude; the annotation links
     * them.
     */
    @JsonProperty("aptitudeList")
    private List<String> aptitude;

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getMobile() {
        return mobile;
    }

    public String getSexName() {
        return sexName;
    }

    public String getNativePlace() {
        return nativePlace;
    }

    public String getPublicCertification() {
        return publicCertification;
    }

    public String getMedalName() {
        return medalName;
    }

    public String getErrorEvaName() {
        return errorEvaName;
    }

    public String getBriefInt() {
        return briefInt;
    }

    public float getUserScore() {
        return userScore;
    }

    public float getScore() {
        return score;
    }

    public String getServTime() {
        return servTime;
    }

    public String getSkill() {
        return skill;
    }

    public List<String> getAptitude() {
        return aptitude;
    }

}
