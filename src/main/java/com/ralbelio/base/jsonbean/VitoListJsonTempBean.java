/*
 * Generic holder that Jackson fills from a JSON object with a total count and a rows array, read
 * back through the two getters.
 */
package com.ralbelio.base.jsonbean;

import java.io.Serializable;
import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * List数据Gson对象
 */
public class VitoListJsonTempBean<T> implements Serializable {

	@JsonProperty("total")
	private int total;

	@JsonProperty("rows")
	private ArrayList<T> rows;

	public int getTotal() {
		return total;
	}

	public ArrayList<T> getRows() {
		return rows;
	}

}
