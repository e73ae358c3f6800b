package com.zaltenix.ride.bean;

import java.util.List;

public class MatchPassengerListBean {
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
        private String oid;
        private String uid;
        private String nickname;
        private String fromcity;
        private String fromadd;
        private String tocity;
        private String toadd;
        private String starttime;
        private String mycount;
        private String money;
        private String thanks_money;

        public String getOid() {
            return oid;
        }

        public void setOid(String oid) {
            this.oid = oid;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getFromcity() {
            return fromcity;
        }

        public void setFromcity(String fromcity) {
            this.fromcity = fromcity;
        }

        public String getFromadd() {
            return fromadd;
        }

        public void setFromadd(String fromadd) {
            this.fromadd = fromadd;
        }

        public String getTocity() {
            return tocity;
        }

        public void setTocity(String tocity) {
            this.tocity = tocity;
        }

        public String getToadd() {
            return toadd;
        }

        public void setToadd(String toadd) {
            this.toadd = toadd;
        }

        public String getStarttime() {
            return starttime;
        }

        public void setStarttime(String starttime) {
            this.starttime = starttime;
        }

        public String getMycount() {
            return mycount;
        }

        public void setMycount(String mycount) {
            this.mycount = mycount;
        }

        public String getMoney() {
            return money;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public String getThanks_money() {
            return thanks_money;
        }

        public void setThanks_money(String thanks_money) {
            this.thanks_money = thanks_money;
        }
    }
}
