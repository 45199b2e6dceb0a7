/*
 * Holds one dictionary entry as a code and name pair read from or written to JSON. The code is
 * kept as text, so matching entries means comparing strings, not numbers.
 */
package com.ralbelio.careworker.data;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 基础类型（字典）
 */
public class BaseTypeBean implements Serializable {
    @JsonProperty("baseCode")
    private String baseCode;//编码
    @JsonProperty("baseName")
    private String baseName;//名称

    public String getBaseCode() {
        return baseCode;
    }

    public void setBaseCode(String baseCode) {
        this.baseCode = baseCode;
    }

    public String getBaseName() {
        return baseName;
    }

    public void setBaseName(String baseName) {
        this.baseName = baseName;
    }

}
