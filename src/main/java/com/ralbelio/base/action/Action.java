/*
 * Holds one action record that Jackson binds from json config and that is also posted as an
 * EventBus event; ActionParser reads its type to decide whether to open a fragment, share text or
 * forward the whole object to subscribers. The plain-named alias accessors carry @JsonIgnore,
 * leaving the json mapping to the annotated m-prefixed fields.
 */
package com.ralbelio.base.action;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 动作描述：既作为EventBus的事件，也出现在json配置数据中（由ActionParser执行）
 * mActionType: Fragment(打开界面) / ShareTo(分享) / 其他类型(通过EventBus分发)
 */
public class Action implements Serializable {

    /**
     * "Fragment" and "ShareTo" are handled directly by ActionParser; any other non-empty value is
     * posted on the event bus, and a null or empty value makes ActionParser do nothing.
     */
    @JsonProperty("mActionType")
    private String mActionType;

    /*Fragment类型时为容器的名称(rootfragcontent)；其他类型时为附带的内容*/
    @JsonProperty("mContentName")
    private String mContentName;

    /*Fragment的完整类名*/
    @JsonProperty("mFragmentName")
    private String mFragmentName;

    /*打开Fragment时作为参数(Bundle中的String)*/
    @JsonProperty("mParameters")
    private HashMap<String, String> mParameters;

    /**
     * Extra string pairs carried through json; ActionParser does not read them.
     */
    @JsonProperty("tag")
    private Map<String, String> tag;

    public Action() {
    }

    public String getmActionType() {
        return mActionType;
    }

    public void setmActionType(String mActionType) {
        this.mActionType = mActionType;
    }

    public String getmContentName() {
        return mContentName;
    }

    public void setmContentName(String mContentName) {
        this.mContentName = mContentName;
    }

    /**
     * Writes the same field as setmContentName.
     */
    @JsonIgnore
    public void setContentName(String in_contentName) {
        this.mContentName = in_contentName;
    }

    public String getmFragmentName() {
        return mFragmentName;
    }

    public void setmFragmentName(String mFragmentName) {
        this.mFragmentName = mFragmentName;
    }

    /**
     * Aliases of the m-prefixed fragment-name accessors, both reading and writing mFragmentName.
     */
    @JsonIgnore
    public String getFragmentName() {
        return mFragmentName;
    }

    @JsonIgnore
    public void setFragmentName(String in_fragmentName) {
        this.mFragmentName = in_fragmentName;
    }

    public HashMap<String, String> getmParameters() {
        return mParameters;
    }

    public void setmParameters(HashMap<String, String> mParameters) {
        this.mParameters = mParameters;
    }

    public Map<String, String> getTag() {
        return tag;
    }

    public void setTag(Map<String, String> tag) {
        this.tag = tag;
    }
}
