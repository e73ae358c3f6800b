/*
 * Holds a reply of a flag string and a list of passenger entries. Each entry is a set of String
 * fields: order and user ids, iscar, nickname, start and end city with address, start time,
 * mycount, money and thanks_money. The field names match fields of MyOrder, but the class is
 * separate and has no setters, so an entry cannot be used as a MyOrder and is not changed after it
 * is filled.
 */
package com.zaltenix.ride.bean;

import java.util.List;

public class MatchPassengerListBean {
    private String flag;
    private List<DataBean> data;

    public String getFlag() {
        return flag;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String oid;
        private String uid;
        private String iscar;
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

        public String getUid() {
            return uid;
        }

        public String getIscar() {
            return iscar;
        }

        public String getNickname() {
            return nickname;
        }

        public String getFromcity() {
            return fromcity;
        }

        public String getFromadd() {
            return fromadd;
        }

        public String getTocity() {
            return tocity;
        }

        public String getToadd() {
            return toadd;
        }

        public String getStarttime() {
            return starttime;
        }

        public String getMycount() {
            return mycount;
        }

        public String getMoney() {
            return money;
        }

        public String getThanks_money() {
            return thanks_money;
        }
    }
}
