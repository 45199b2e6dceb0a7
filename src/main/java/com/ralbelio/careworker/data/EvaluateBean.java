/*
 * Holds one evaluation tied to an order id: the evaluating user's id, the text, a score and a list
 * of photo strings. Jackson binds each through its annotated field.
 */
package com.ralbelio.careworker.data;

import java.io.Serializable;
import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonProperty;

public class EvaluateBean implements Serializable{
	@JsonProperty("orId")
	private String orId;

	public String getOrId() {
		return orId;
	}

	public void setOrId(String orId) {
		this.orId = orId;
	}

	public String getEvaUserId() {
		return evaUserId;
	}

	public void setEvaUserId(String evaUserId) {
		this.evaUserId = evaUserId;
	}

	public String getEvaCon() {
		return evaCon;
	}

	public void setEvaCon(String evaCon) {
		this.evaCon = evaCon;
	}

	public String getEvaScore() {
		return evaScore;
	}

	public void setEvaScore(String evaScore) {
		this.evaScore = evaScore;
	}

	public ArrayList<String> getEvaPhotoList() {
		return evaPhotoList;
	}

	public void setEvaPhotoList(ArrayList<String> evaPhotoList) {
		this.evaPhotoList = evaPhotoList;
	}

	/**
	 * These fields come after the accessors, but Jackson binds them by annotation, not by
	 * position.
	 */
	@JsonProperty("evaUserId")
	private String evaUserId;
	@JsonProperty("evaCon")
	private String evaCon;
	/**
	 * evaScore is a string, so callers must parse it before comparing scores.
	 */
	@JsonProperty("evaScore")
	private String evaScore;
	/**
	 * Null when the key is missing, so callers must check it before iterating.
	 */
	@JsonProperty("evaPhotoList")
	private ArrayList<String> evaPhotoList;


}
