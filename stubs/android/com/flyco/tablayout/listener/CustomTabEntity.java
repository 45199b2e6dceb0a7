// 替代 FlycoTabLayout_Lib 2.1.2 (com.flyco.tablayout) 的 CustomTabEntity：该库无法从仓库获得。
// 一个标签页的标题与选中/未选中图标资源 id。
package com.flyco.tablayout.listener;

public interface CustomTabEntity {
    String getTabTitle();

    int getTabSelectedIcon();

    int getTabUnselectedIcon();
}
