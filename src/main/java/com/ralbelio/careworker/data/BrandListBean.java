/*
 * Holds one brand record mapped from JSON by Jackson. Each field is bound to its key by
 * @JsonProperty and has a getter and setter. Several values come with a separate ...Txt field:
 * areaId, nurLevel, ifkip, status and showType.
 */
package com.ralbelio.careworker.data;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

public class BrandListBean  implements Serializable
{

	@JsonProperty("braId")
	private String braId;
	
	/**
	 * areaId and areaIdTxt are separate keys, and setting one never updates the other. The same
	 * holds for each ...Txt pair below.
	 */
	@JsonProperty("areaId")
	private String areaId;
	
	@JsonProperty("areaIdTxt")
	private String areaIdTxt;
	
	@JsonProperty("provinceid")
	private String provinceid;
	
	@JsonProperty("provinceTxt")
	private String provinceTxt;
	
	@JsonProperty("title")
	private String title;
	
	@JsonProperty("paddress")
	private String paddress;
	
	@JsonProperty("brief")
	private String brief;
	
	@JsonProperty("describe")
	private String describe;
	
	@JsonProperty("nurLevel")
	private String nurLevel;
	
	@JsonProperty("nurLevelTxt")
	private String nurLevelTxt;
	
	/**
	 * ifkip is an int, unlike its ifkipTxt partner. A missing key leaves it at 0, and a value that
	 * can't be read as a number fails the parse.
	 */
	@JsonProperty("ifkip")
	private int ifkip;
	
	@JsonProperty("ifkipTxt")
	private String ifkipTxt;
	
	/**
	 * braOrder is also an int, so a missing value reads as 0 and can't be told apart from an
	 * explicit 0.
	 */
	@JsonProperty("braOrder")
	private int braOrder;
	
	@JsonProperty("status")
	private String status;
	
	@JsonProperty("statusTxt")
	private String statusTxt;
	
	@JsonProperty("showType")
	private String showType;
	
	@JsonProperty("showTypeTxt")
	private String showTypeTxt;
	
	@JsonProperty("detailsUrl")
	private String detailsUrl;

	
	/**
	 * content and detailsUrl are plain strings, with no check or conversion when parsed.
	 */
	@JsonProperty("content")
	private String content ;





	/**
	 * These accessors only read and write the fields; none of them trims, converts or checks for
	 * null.
	 */
	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getBraId()
	{
		return braId;
	}

	public void setBraId(String braId)
	{
		this.braId = braId;
	}

	public String getAreaId()
	{
		return areaId;
	}

	public void setAreaId(String areaId)
	{
		this.areaId = areaId;
	}

	public String getAreaIdTxt()
	{
		return areaIdTxt;
	}

	public void setAreaIdTxt(String areaIdTxt)
	{
		this.areaIdTxt = areaIdTxt;
	}

	public String getProvinceid()
	{
		return provinceid;
	}

	public void setProvinceid(String provinceid)
	{
		this.provinceid = provinceid;
	}

	public String getProvinceTxt()
	{
		return provinceTxt;
	}

	public void setProvinceTxt(String provinceTxt)
	{
		this.provinceTxt = provinceTxt;
	}

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public String getPaddress()
	{
		return paddress;
	}

	public void setPaddress(String paddress)
	{
		this.paddress = paddress;
	}

	public String getBrief()
	{
		return brief;
	}

	public void setBrief(String brief)
	{
		this.brief = brief;
	}

	public String getDescribe()
	{
		return describe;
	}

	public void setDescribe(String describe)
	{
		this.describe = describe;
	}

	public String getNurLevel()
	{
		return nurLevel;
	}

	public void setNurLevel(String nurLevel)
	{
		this.nurLevel = nurLevel;
	}

	public String getNurLevelTxt()
	{
		return nurLevelTxt;
	}

	public void setNurLevelTxt(String nurLevelTxt)
	{
		this.nurLevelTxt = nurLevelTxt;
	}

	public int getIfkip()
	{
		return ifkip;
	}

	public void setIfkip(int ifkip)
	{
		this.ifkip = ifkip;
	}

	public String getIfkipTxt()
	{
		return ifkipTxt;
	}

	public void setIfkipTxt(String ifkipTxt)
	{
		this.ifkipTxt = ifkipTxt;
	}

	public int getBraOrder()
	{
		return braOrder;
	}

	public void setBraOrder(int braOrder)
	{
		this.braOrder = braOrder;
	}

	public String getStatus()
	{
		return status;
	}

	public void setStatus(String status)
	{
		this.status = status;
	}

	public String getStatusTxt()
	{
		return statusTxt;
	}

	public void setStatusTxt(String statusTxt)
	{
		this.statusTxt = statusTxt;
	}

	public String getShowType()
	{
		return showType;
	}

	public void setShowType(String showType)
	{
		this.showType = showType;
	}

	public String getShowTypeTxt()
	{
		return showTypeTxt;
	}

	public void setShowTypeTxt(String showTypeTxt)
	{
		this.showTypeTxt = showTypeTxt;
	}

	public String getDetailsUrl()
	{
		return detailsUrl;
	}

	public void setDetailsUrl(String detailsUrl)
	{
		this.detailsUrl = detailsUrl;
	}
}
