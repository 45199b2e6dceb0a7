/*
 * Pairs a code with its display text for one selectable entry, bound to the JSON keys "id" and
 * "text". Both values stay null when the key is absent.
 */
package com.ralbelio.careworker.data;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 省市区选择项
 */
public class AddressInfoData implements Serializable {
    @JsonProperty("id")
    private String id;//编码
    @JsonProperty("text")
    private String text;//名称

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

}
