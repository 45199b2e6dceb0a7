/*
 * Collects the values of an order submission: ids, a start and end time as plain strings, and a
 * list of OemBean entries, each a standard id with a count. Nothing here validates the values, so
 * the times are stored as whatever text the caller gives. The oem list stays null until setOem is
 * called, so a reader must handle a null list.
 */
package com.ralbelio.careworker.data;

import java.io.Serializable;
import java.util.ArrayList;

public class OrderCommitBean implements Serializable {

    private String perId;
    private String ppId;
    private String startTime;
    private String endTime;
    private String omId;
    /**
     * setOem stores the caller's list itself, not a copy, so later changes to that list show
     * through getOem.
     */
    private ArrayList<OemBean> oem;

    public String getPerId() {
        return perId;
    }

    public void setPerId(String perId) {
        this.perId = perId;
    }

    public String getPpId() {
        return ppId;
    }

    public void setPpId(String ppId) {
        this.ppId = ppId;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public ArrayList<OemBean> getOem() {
        return oem;
    }

    public void setOem(ArrayList<OemBean> oem) {
        this.oem = oem;
    }

    public String getOmId() {
        return omId;
    }

    public void setOmId(String omId) {
        this.omId = omId;
    }

}
