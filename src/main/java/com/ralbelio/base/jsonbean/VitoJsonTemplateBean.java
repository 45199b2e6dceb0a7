/*
 * A generic envelope for server replies that binds code, msg and a data payload of type T by name.
 * Nothing here checks the code, so callers must test it for 0 themselves before trusting data.
 */
package com.ralbelio.base.jsonbean;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 服务器返回数据的统一格式：{"code":0,"msg":"...","data":...}，code为0表示成功
 */
public class VitoJsonTemplateBean<T> implements Serializable {

    @JsonProperty("code")
    private int code;

    @JsonProperty("msg")
    private String msg;

    @JsonProperty("data")
    private T data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
