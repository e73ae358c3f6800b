/*
 * Holds a reply of a flag string and a list of trips. The entry type only subclasses MyOrder, so
 * each entry can be used wherever a MyOrder is expected.
 */
package com.zaltenix.ride.bean;

import java.util.List;

public class MyOrderBean {
    private String flag;
    private List<DataBean> data;

    public String getFlag() {
        return flag;
    }

    public List<DataBean> getData() {
        return data;
    }

    /** 行程，字段与 MyOrder 相同 */
    public static class DataBean extends MyOrder {
    }
}
