package com.zaltenix.ride.bean;

import java.util.List;

public class CommonBusBean {
    private String flag;
    private List<CommonBusDataBean> data;

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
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

        public void setId(String id) {
            this.id = id;
        }

        public String getTicket_num() {
            return ticket_num;
        }

        public void setTicket_num(String ticket_num) {
            this.ticket_num = ticket_num;
        }

        public String getStart_time() {
            return start_time;
        }

        public void setStart_time(String start_time) {
            this.start_time = start_time;
        }

        public String getCar_num() {
            return car_num;
        }

        public void setCar_num(String car_num) {
            this.car_num = car_num;
        }

        public String getFrom_addr() {
            return from_addr;
        }

        public void setFrom_addr(String from_addr) {
            this.from_addr = from_addr;
        }

        public String getTo_addr() {
            return to_addr;
        }

        public void setTo_addr(String to_addr) {
            this.to_addr = to_addr;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }
    }
}
