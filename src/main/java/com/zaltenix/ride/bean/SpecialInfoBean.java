package com.zaltenix.ride.bean;

public class SpecialInfoBean {
    private String flag;
    private DataBean data;

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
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

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getFromcity() {
            return fromcity;
        }

        public void setFromcity(String fromcity) {
            this.fromcity = fromcity;
        }

        public String getTocity() {
            return tocity;
        }

        public void setTocity(String tocity) {
            this.tocity = tocity;
        }

        public String getFromcounty() {
            return fromcounty;
        }

        public void setFromcounty(String fromcounty) {
            this.fromcounty = fromcounty;
        }

        public String getTocounty() {
            return tocounty;
        }

        public void setTocounty(String tocounty) {
            this.tocounty = tocounty;
        }

        public String getSitcount() {
            return sitcount;
        }

        public void setSitcount(String sitcount) {
            this.sitcount = sitcount;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }
    }
}
