/*
 * Pairs a standard id with a count and is carried in the oem list of OrderCommitBean; until nums
 * is assigned it stays 0.
 */
package com.ralbelio.careworker.data;

import java.io.Serializable;

public class OemBean implements Serializable {

    private String standardId;
    private int nums;

    public String getStandardId() {
        return standardId;
    }

    public void setStandardId(String standardId) {
        this.standardId = standardId;
    }

    public int getNums() {
        return nums;
    }

    public void setNums(int nums) {
        this.nums = nums;
    }

}
