/*
 * Holds a reply of a flag string and a list of bus runs. Every run field is a String, ticket count
 * and price included, so BusAdaper shows them as received and any arithmetic needs parsing first.
 * Runs are read-only; only the whole list can be replaced through setData.
 */
package com.zaltenix.ride.bean;

import java.util.List;

public class CommonBusBean {
    private String flag;
    private List<CommonBusDataBean> data;

    public String getFlag() {
        return flag;
    }

    public List<CommonBusDataBean> getData() {
        return data;
    }

    public void setData(List<CommonBusDataBean> data) {
        this.data = data;
    }

    public static class CommonBusDataBean {
        private String id;
        private String ticket_num;
        private String start_time;
        private String car_num;
        private String from_addr;
        private String to_addr;
        private String price;

        public String getId() {
            return id;
        }

        public String getTicket_num() {
            return ticket_num;
        }

        public String getStart_time() {
            return start_time;
        }

        public String getCar_num() {
            return car_num;
        }

        public String getFrom_addr() {
            return from_addr;
        }

        public String getTo_addr() {
            return to_addr;
        }

        public String getPrice() {
            return price;
        }
    }
}
