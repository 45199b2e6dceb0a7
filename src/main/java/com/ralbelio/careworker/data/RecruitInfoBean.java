/*
 * Carries a job posting's title and a detail address, both plain strings bound to "title" and
 * "detailsUrl". The address is stored as received and is not validated or resolved here.
 */
package com.ralbelio.careworker.data;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 招聘信息
 */
public class RecruitInfoBean implements Serializable {
    @JsonProperty("title")
    private String title;//标题
    @JsonProperty("detailsUrl")
    private String detailsUrl;//详情地址

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDetailsUrl() {
        return detailsUrl;
    }

    public void setDetailsUrl(String detailsUrl) {
        this.detailsUrl = detailsUrl;
    }

}
