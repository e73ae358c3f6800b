/*
 * Holds a reply of a flag string and a list of bus bookings, each with addresses, start time,
 * passenger count and a status. All values are Strings. On an entry, status is the only field that
 * can be changed; the whole list can be replaced with setData.
 */
package com.zaltenix.ride.bean;

import java.util.List;

public class MyOrderBusBean {
    private String flag;
    private List<DataBean> data;

    public String getFlag() {
        return flag;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private String from_addr;
        private String to_addr;
        private String start_time;
        private String passenger_num;
        private String status;

        public String getFrom_addr() {
            return from_addr;
        }

        public String getTo_addr() {
            return to_addr;
        }

        public String getStart_time() {
            return start_time;
        }

        public String getPassenger_num() {
            return passenger_num;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }
}
