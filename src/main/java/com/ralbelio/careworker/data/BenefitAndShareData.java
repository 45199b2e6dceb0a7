/*
 * Describes one broadcast item that is either a coupon or a share reward, told apart only by the
 * text in mold. All three values are strings bound by their JSON keys, and a missing key leaves
 * null.
 */
package com.ralbelio.careworker.data;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 优惠券/分享有礼播报
 */
public class BenefitAndShareData implements Serializable {
    @JsonProperty("id")
    private String id;//ID
    @JsonProperty("mold")
    private String mold;//类型，"0"为优惠券，其他为分享有礼
    @JsonProperty("title")
    private String title;//标题

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMold() {
        return mold;
    }

    public void setMold(String mold) {
        this.mold = mold;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
