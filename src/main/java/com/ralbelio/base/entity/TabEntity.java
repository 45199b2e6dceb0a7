/*
 * Holds one tab's title and two drawable resource ids, and exposes them through the
 * CustomTabEntity getters. SwitchViewPagerView reads the selected or the unselected icon,
 * depending on which tab is current.
 */
package com.ralbelio.base.entity;

import com.flyco.tablayout.listener.CustomTabEntity;

/**
 * 主界面tab：标题、未选中和选中时的图标
 */
public class TabEntity implements CustomTabEntity {

    private String mTitle;
    private int mUnSelectedIcon;
    private int mSelectedIcon;

    /**
     * @param title          标题
     * @param unSelectedIcon 未选中时的图标
     * @param selectedIcon   选中时的图标
     */
    public TabEntity(String title, int unSelectedIcon, int selectedIcon) {
        // The constructor takes the unselected icon before the selected one, which is the reverse
        // of the getter order.
        mTitle = title;
        mUnSelectedIcon = unSelectedIcon;
        mSelectedIcon = selectedIcon;
    }

    @Override
    public String getTabTitle() {
        return mTitle;
    }

    @Override
    public int getTabSelectedIcon() {
        return mSelectedIcon;
    }

    @Override
    public int getTabUnselectedIcon() {
        return mUnSelectedIcon;
    }
}
