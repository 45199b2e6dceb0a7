package com.ralbelio.careworker.data.order;

import java.io.Serializable;

/**
 * 订单参数
 */
public class OrderParameters implements Serializable {
}
