// stand-in for the payment SDK/app (a device + a billing service): answers unpaid unless a test's own call sets it paid
package com.pay.stub;

import android.content.Context;

/**
 * 支付替身：没有真实的支付 App 与计费服务，默认回答“未支付”；
 * 只有测试自己调用 setPaidForTest(true) 后才回答“已支付”。
 */
public class PayStub {

    private static boolean sPaid = false;

    /**
     * 发起支付，返回是否已支付
     */
    public static boolean pay(Context context, String orderId, String money) {
        return sPaid;
    }

    public static void setPaidForTest(boolean paid) {
        sPaid = paid;
    }
}
