/*
 * Holds app-wide constant tables: the badge type names and a lookup from service type codes to
 * Chinese service names.
 */
package com.ralbelio.careworker.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 公共常量
 */
public class Comments {

    /**
     * 角标类型，下标：0 订单，1 通知（未读通知数，HomeOrderTitleController）
     * 与功能Action的tag中"noticeType"的值对应
     */
    public static String[] mBadgeTypes = new String[]{"order", "notice"};

    /**
     * 服务类型编码 → 服务名称
     */
    public static Map<String, String> ServiceTypeMap = new HashMap<String, String>() {
        {
            // Keys are ten-digit code strings; get returns null for a code not listed here, so
            // callers must handle unknown types.
            put("0931001001", "整体保洁");
            put("0931001002", "擦玻璃");
            put("0931001003", "地板打蜡");
            put("0931001004", "新居开荒");
            put("0931001005", "油烟机清洗");
            put("0931001006", "钟点工");
            put("0931001007", "开锁");
            put("0931001011", "日常保洁");
            put("0931002001", "月嫂");
            put("0931003001", "厨嫂");
            put("0931004001", "育婴嫂");
            put("0931005001", "养老护理");
            put("0931006001", "保姆");
            put("0931008001", "陪护");
        }
    };
}
