/*
 * Gathers the values for an order update request: an operation type, order id, service user, real
 * amount, a bcId value, a payment password and a payment channel. Every field is a String with a
 * plain getter and setter and no JSON annotation. Nothing checks or converts the values, so
 * amounts stay as text and unset fields stay null.
 */
package com.ralbelio.careworker.data;

import java.io.Serializable;

public class UpdateOrderBean implements Serializable {

    private String operType;
    private String orId;
    private String serviceUser;
    private String realAmount;//订单实际金额
    private String bcId;//员工补助金额
    private String pwd;//支付密码
    private String businessType;//支付渠道

    public String getBusinessType() {
        return businessType;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    public String getOperType() {
        return operType;
    }

    public void setOperType(String operType) {
        this.operType = operType;
    }

    public String getOrId() {
        return orId;
    }

    public void setOrId(String orId) {
        this.orId = orId;
    }

    public String getServiceUser() {
        return serviceUser;
    }

    public void setServiceUser(String serviceUser) {
        this.serviceUser = serviceUser;
    }

    public String getRealAmount() {
        return realAmount;
    }

    public void setRealAmount(String realAmount) {
        this.realAmount = realAmount;
    }

    public String getBcId() {
        return bcId;
    }

    public void setBcId(String bcId) {
        this.bcId = bcId;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }
}
