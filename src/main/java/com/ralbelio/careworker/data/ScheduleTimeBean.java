/*
 * Pairs one calendar day with a status for a worker's schedule. Both stay strings, so a caller
 * parses the date and compares the status text itself.
 */
package com.ralbelio.careworker.data;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 服务人员档期
 */
public class ScheduleTimeBean implements Serializable {
    @JsonProperty("date")
    private String date;//日期 yyyy-MM-dd
    @JsonProperty("status")
    private String status;//状态

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

}
