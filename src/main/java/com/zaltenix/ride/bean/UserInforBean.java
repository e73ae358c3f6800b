package com.zaltenix.ride.bean;

public class UserInforBean {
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

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getNamestate() {
            return namestate;
        }

        public void setNamestate(String namestate) {
            this.namestate = namestate;
        }

        public String getCarstate() {
            return carstate;
        }

        public void setCarstate(String carstate) {
            this.carstate = carstate;
        }
    }
}
