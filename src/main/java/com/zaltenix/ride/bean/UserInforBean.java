/*
 * Holds a reply of a flag string and one user record with nickname, mobile and two state strings,
 * namestate and carstate. MineFragment fills its nickname and phone views from this record only
 * when flag equals Success. Only the nickname and the record itself have setters.
 */
package com.zaltenix.ride.bean;

public class UserInforBean {
    private String flag;
    private DataBean data;

    public String getFlag() {
        return flag;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String nickname;
        private String mobile;
        private String namestate;
        private String carstate;

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getMobile() {
            return mobile;
        }

        public String getNamestate() {
            return namestate;
        }

        public String getCarstate() {
            return carstate;
        }
    }
}
