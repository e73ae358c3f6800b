package com.zaltenix.ride.bean;

public class Redbag {
    private String costhow;
    private String conhow;
    private String coutype;
    private String coustate;
    private String gettime;
    private String overtime;

    public String getCosthow() {
        return costhow;
    }

    public void setCosthow(String costhow) {
        this.costhow = costhow;
    }

    public String getConhow() {
        return conhow;
    }

    public void setConhow(String conhow) {
        this.conhow = conhow;
    }

    public String getCoutype() {
        return coutype;
    }

    public void setCoutype(String coutype) {
        this.coutype = coutype;
    }

    public String getCoustate() {
        return coustate;
    }

    public void setCoustate(String coustate) {
        this.coustate = coustate;
    }

    public String getGettime() {
        return gettime;
    }

    public void setGettime(String gettime) {
        this.gettime = gettime;
    }

    public String getOvertime() {
        return overtime;
    }

    public void setOvertime(String overtime) {
        this.overtime = overtime;
    }
}
