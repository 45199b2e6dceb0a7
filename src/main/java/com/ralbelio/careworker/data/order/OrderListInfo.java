package com.ralbelio.careworker.data.order;

import java.io.Serializable;

/**
 * 订单列表信息
 */
public class OrderListInfo implements Serializable {
}
