/*
 * Holds a reply of a flag string and a list of lines. Each line has an id, start and end
 * addresses, and two counts named apply_num and need_num. The counts are Strings and must be
 * parsed before they are compared. Entries are read-only, and only the list can be swapped with
 * setData.
 */
package com.zaltenix.ride.bean;

import java.util.List;

public class LinesBean {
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
        private String line_id;
        private String from_addr;
        private String to_addr;
        private String apply_num;
        private String need_num;

        public String getLine_id() {
            return line_id;
        }

        public String getFrom_addr() {
            return from_addr;
        }

        public String getTo_addr() {
            return to_addr;
        }

        public String getApply_num() {
            return apply_num;
        }

        public String getNeed_num() {
            return need_num;
        }
    }
}
