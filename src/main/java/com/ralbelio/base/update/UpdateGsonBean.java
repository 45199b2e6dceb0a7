/*
 * Jackson-mapped response envelope with a success flag, message, paging numbers and a data array
 * of UpdateInfoBean, plus several fields typed as Object so any JSON value binds to them.
 */
package com.ralbelio.base.update;

import org.codehaus.jackson.annotate.JsonProperty;

public class UpdateGsonBean {

	@JsonProperty("success")
	public boolean success;

	@JsonProperty("msg")
	public String msg;

	@JsonProperty("curPage")
	public int curPage;

	@JsonProperty("pagetotal")
	public Object pagetotal;

	@JsonProperty("total")
	public int total;

	@JsonProperty("pageSize")
	public int pageSize;

	/**
	 * The JSON key is data, but the Java field and its getter are named updateInfo.
	 */
	@JsonProperty("data")
	public UpdateInfoBean[] updateInfo;

	@JsonProperty("params")
	public String params;
	
	@JsonProperty("data1")
	public Object data1;
	
	@JsonProperty("obj")
	public Object obj;

	public int getTotal() {
		return total;
	}
	
	public UpdateInfoBean[] getUpdateInfo() {
		return updateInfo;
	}

}
