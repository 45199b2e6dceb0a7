/*
 * Pairs a total count with a list of order rows. The two are set independently, so the count need
 * not equal rows.size(). An absent rows key leaves null rather than an empty list.
 */
package com.ralbelio.careworker.data;

import java.io.Serializable;
import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 合同订单分页数据
 */
public class OrderBean implements Serializable {
    @JsonProperty("total")
    private int total;//总数
    @JsonProperty("rows")
    private ArrayList<OrderInfoBean> rows;//订单列表

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public ArrayList<OrderInfoBean> getRows() {
        return rows;
    }

    public void setRows(ArrayList<OrderInfoBean> rows) {
        this.rows = rows;
    }

}
