/*
 * Holds a user profile read from JSON with upper-case keys. It has getters only, so Jackson sets
 * the values through the annotated private fields, and callers can't change them after parsing.
 */
package com.ralbelio.careworker.data;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

public class GoldCareBean implements Serializable {
	@JsonProperty("USERID")
	private String USERID;
	@JsonProperty("ROLETYPE")
	private int ROLETYPE;
	@JsonProperty("USERNAME")
	private String USERNAME;
	@JsonProperty("GOODSNUM")
	private int GOODSNUM;
	@JsonProperty("WORKSTATUS")
	private String WORKSTATUS;
	/**
	 * RERSONLEVEL is read as a float. ORDERNUM, SCORE, GOODSNUM and ROLETYPE are ints that default
	 * to 0 when missing.
	 */
	@JsonProperty("RERSONLEVEL")
	private float RERSONLEVEL;

	@JsonProperty("SEX")
	private String SEX;
	/**
	 * AGE is a string, unlike the numeric counts.
	 */
	@JsonProperty("AGE")
	private String AGE;
	@JsonProperty("ORDERNUM")
	private int ORDERNUM;
	@JsonProperty("SCORE")
	private int SCORE;
	@JsonProperty("SKILL")
	private String SKILL;

	@JsonProperty("USERIMG")
	private String USERIMG;

	public String getUSERIMG() {
		return USERIMG;
	}

	public String getAGE() {
		return AGE;
	}

	public int getORDERNUM() {
		return ORDERNUM;
	}

	public int getSCORE() {
		return SCORE;
	}

	public int getROLETYPE() {
		return ROLETYPE;
	}

	public String getSKILL() {
		return SKILL;
	}

	public String getSEX() {
		return SEX;
	}

	public String getUSERNAME() {
		return USERNAME;
	}

	public int getGOODSNUM() {
		return GOODSNUM;
	}

	public float getRERSONLEVEL() {
		return RERSONLEVEL;
	}

	public String getWORKSTATUS() {
		return WORKSTATUS;
	}
	
	public String getUSERID(){
		return USERID;
	}


}
