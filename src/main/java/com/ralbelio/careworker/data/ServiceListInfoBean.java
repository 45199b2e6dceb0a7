/*
 * Holds one standard inside a ServiceListBean's Items list: its id, name and info text, each bound
 * by @JsonProperty to an underscore-named JSON key. The accessors keep the underscores, as in
 * getStandard_id, so callers and the JSON share one spelling.
 */
package com.ralbelio.careworker.data;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

public class ServiceListInfoBean implements Serializable {

    @JsonProperty("standard_info")
    private String standard_info;
    @JsonProperty("standard_name")
    private String standard_name;
    @JsonProperty("standard_id")
    private String standard_id;

    public String getStandard_info() {
        return standard_info;
    }

    public void setStandard_info(String standard_info) {
        this.standard_info = standard_info;
    }

    public String getStandard_name() {
        return standard_name;
    }

    public void setStandard_name(String standard_name) {
        this.standard_name = standard_name;
    }

    public String getStandard_id() {
        return standard_id;
    }

    public void setStandard_id(String standard_id) {
        this.standard_id = standard_id;
    }
}
