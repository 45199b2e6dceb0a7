/*
 * Describes one function entry bound from json: a title, one or two icon names, the Action run for
 * the entry and an optional list of child entries of the same type. Because the children are
 * GroupAppData again, entries nest into a tree of any depth.
 */
package com.ralbelio.base.entity;

import com.ralbelio.base.action.Action;

import java.io.Serializable;
import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 功能项/功能分组（json配置）：标题、图标（资源名或图片地址）、点击时的动作、下一级的功能项
 */
public class GroupAppData implements Serializable {

    @JsonProperty("titleText")
    private String titleText;

    /*选中（或唯一）的图标*/
    @JsonProperty("mImageResourceName")
    private String mImageResourceName;

    /*未选中的图标*/
    @JsonProperty("mImageResourceName_nor")
    private String mImageResourceName_nor;

    /**
     * May be null; ActionParser.parseAction returns at once for a null action.
     */
    @JsonProperty("mAction")
    private Action mAction;

    /**
     * Has no initializer, so it stays null when the json has no groupItemData key; callers must
     * check it before iterating.
     */
    @JsonProperty("groupItemData")
    private ArrayList<GroupAppData> groupItemData;

    public String getTitleText() {
        return titleText;
    }

    public void setTitleText(String titleText) {
        this.titleText = titleText;
    }

    public String getmImageResourceName() {
        return mImageResourceName;
    }

    public void setmImageResourceName(String mImageResourceName) {
        this.mImageResourceName = mImageResourceName;
    }

    public String getmImageResourceName_nor() {
        return mImageResourceName_nor;
    }

    public void setmImageResourceName_nor(String mImageResourceName_nor) {
        this.mImageResourceName_nor = mImageResourceName_nor;
    }

    public Action getmAction() {
        return mAction;
    }

    public void setmAction(Action mAction) {
        this.mAction = mAction;
    }

    public ArrayList<GroupAppData> getGroupItemData() {
        return groupItemData;
    }

    public void setGroupItemData(ArrayList<GroupAppData> groupItemData) {
        this.groupItemData = groupItemData;
    }
}
