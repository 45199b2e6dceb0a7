/*
 * Holds one entry of GreatOrderBean's listAdds: a standardId string paired with a Number nums,
 * which Jackson fills as Integer or Double according to the JSON value.
 */
package com.ralbelio.careworker.data;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

public class GreatOrderInfoBean implements Serializable{

    @JsonProperty("standardId")
    private String standardId; //护理级别

    public String getStandardId() {
        return standardId;
    }

    public void setStandardId(String standardId) {
        this.standardId = standardId;
    }

    public Number getNums() {
        return nums;
    }

    public void setNums(Number nums) {
        this.nums = nums;
    }

    @JsonProperty("nums")
    private Number nums; //购买数量
}
