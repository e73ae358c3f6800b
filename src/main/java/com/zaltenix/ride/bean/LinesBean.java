package com.zaltenix.ride.bean;

import java.util.List;

public class LinesBean {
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
        private String line_id;
        private String from_addr;
        private String to_addr;
        private String apply_num;
        private String need_num;

        public String getLine_id() {
            return line_id;
        }

        public void setLine_id(String line_id) {
            this.line_id = line_id;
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

        public String getApply_num() {
            return apply_num;
        }

        public void setApply_num(String apply_num) {
            this.apply_num = apply_num;
        }

        public String getNeed_num() {
            return need_num;
        }

        public void setNeed_num(String need_num) {
            this.need_num = need_num;
        }
    }
}
