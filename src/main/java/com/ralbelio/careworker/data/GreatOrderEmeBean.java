/*
 * Holds one emergency contact inside an order, as the element type of GreatOrderBean's emeUser
 * list: five strings for name, phone, address, job and relation, each with a getter and setter.
 */
package com.ralbelio.careworker.data;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

public class GreatOrderEmeBean implements Serializable
{

	/**
	 * The keys match EmeUsersBean's contact fields exactly, so a contact copies across with one
	 * setter per field. There is no ocId here.
	 */
	@JsonProperty("emeContactName")
	private String emeContactName; //紧急联系人姓名
	
	/**
	 * The phone number stays a string, so leading zeros and symbols survive parsing.
	 */
	@JsonProperty("emeContactTel")
	private String emeContactTel; //紧急联系人电话
	
	@JsonProperty("emeContactAdd")	
	private String emeContactAdd; //紧急联系人地址
	
	@JsonProperty("emeContactJob")
	private String emeContactJob; //紧急联系人职业
	
	
	@JsonProperty("emeContactRel")
	private String emeContactRel; //紧急联系人关系
	
	
	

	public String getEmeContactTel()
	{
		return emeContactTel;
	}

	public void setEmeContactTel(String emeContactTel)
	{
		this.emeContactTel = emeContactTel;
	}

	public String getEmeContactName()
	{
		return emeContactName;
	}

	public void setEmeContactName(String emeContactName)
	{
		this.emeContactName = emeContactName;
	}

	public String getEmeContactAdd()
	{
		return emeContactAdd;
	}

	public void setEmeContactAdd(String emeContactAdd)
	{
		this.emeContactAdd = emeContactAdd;
	}

	public String getEmeContactJob()
	{
		return emeContactJob;
	}

	public void setEmeContactJob(String emeContactJob)
	{
		this.emeContactJob = emeContactJob;
	}

	public String getEmeContactRel()
	{
		return emeContactRel;
	}

	public void setEmeContactRel(String emeContactRel)
	{
		this.emeContactRel = emeContactRel;
	}
	
	
}
