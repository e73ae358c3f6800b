/*
 * Holds six String values named costhow, conhow, coutype, coustate, gettime and overtime. There
 * are no setters and no constructor arguments, so the values can only arrive through
 * reflection-based filling such as a JSON parser.
 */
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

    public String getConhow() {
        return conhow;
    }

    public String getCoutype() {
        return coutype;
    }

    public String getCoustate() {
        return coustate;
    }

    public String getGettime() {
        return gettime;
    }

    public String getOvertime() {
        return overtime;
    }
}
