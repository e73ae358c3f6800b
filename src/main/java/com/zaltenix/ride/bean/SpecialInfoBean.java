/*
 * Holds a reply of a flag string and a single data object, not a list, with a phone, start and end
 * city and county, a seat count and a price. Every value is a read-only String, so the count and
 * price need parsing before any arithmetic.
 */
package com.zaltenix.ride.bean;

public class SpecialInfoBean {
    private String flag;
    private DataBean data;

    public String getFlag() {
        return flag;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String phone;
        private String fromcity;
        private String tocity;
        private String fromcounty;
        private String tocounty;
        private String sitcount;
        private String price;

        public String getPhone() {
            return phone;
        }

        public String getFromcity() {
            return fromcity;
        }

        public String getTocity() {
            return tocity;
        }

        public String getFromcounty() {
            return fromcounty;
        }

        public String getTocounty() {
            return tocounty;
        }

        public String getSitcount() {
            return sitcount;
        }

        public String getPrice() {
            return price;
        }
    }
}
