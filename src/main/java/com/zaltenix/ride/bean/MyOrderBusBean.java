package com.zaltenix.ride.bean;

import java.util.List;

public class MyOrderBusBean {
    private String flag;
    private List<DataBean> data;

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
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

        public void setFrom_addr(String from_addr) {
            this.from_addr = from_addr;
        }

        public String getTo_addr() {
            return to_addr;
        }

        public void setTo_addr(String to_addr) {
            this.to_addr = to_addr;
        }

        public String getStart_time() {
            return start_time;
        }

        public void setStart_time(String start_time) {
            this.start_time = start_time;
        }

        public String getPassenger_num() {
            return passenger_num;
        }

        public void setPassenger_num(String passenger_num) {
            this.passenger_num = passenger_num;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }
}
