/*
 * Holds one service line of an order, as found in the services list of OrderDetailsBean. It
 * carries a name, a count, a total and real amount, a time text, a relation type and a nested list
 * of ServiceInfoBean items. All fields are tied to JSON keys by @JsonProperty, and the int fields
 * read as 0 when their keys are missing.
 */
package com.ralbelio.careworker.data;

import java.io.Serializable;
import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonProperty;

public class ServiceBean implements Serializable {

    @JsonProperty("name")
    private String name;
    @JsonProperty("nums")
    private int nums;
    /**
     * totalAmount is an int and holds whole values only, while realAmount below is a Number that
     * can keep fractions.
     */
    @JsonProperty("totalAmount")
    private int totalAmount;
    @JsonProperty("serTimeTxt")
    private String serTimeTxt;
    @JsonProperty("relationType")
    private int relationType;
    @JsonProperty("servicesList")
    private ArrayList<ServiceInfoBean> servicesList;
    @JsonProperty("realAmount")
    private Number realAmount;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getNums() {
        return nums;
    }

    public void setNums(int nums) {
        this.nums = nums;
    }

    public int getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(int totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getSerTimeTxt() {
        return serTimeTxt;
    }

    public void setSerTimeTxt(String serTimeTxt) {
        this.serTimeTxt = serTimeTxt;
    }

    public int getRelationType() {
        return relationType;
    }

    public void setRelationType(int relationType) {
        this.relationType = relationType;
    }

    public ArrayList<ServiceInfoBean> getServicesList() {
        return servicesList;
    }

    public void setServicesList(ArrayList<ServiceInfoBean> servicesList) {
        this.servicesList = servicesList;
    }

    public Number getRealAmount() {
        return realAmount;
    }

    public void setRealAmount(Number realAmount) {
        this.realAmount = realAmount;
    }
}
