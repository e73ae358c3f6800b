/*
 * Serializable trip record in which every field, from ids and places to seat counts, order state,
 * message and amounts, is a String. Being Serializable lets a whole record travel as an Intent
 * extra, as MyTripFragment does when it opens EvaluateActivity. MyTripFragment builds a list of
 * these with Gson from its order reply, CarOwnerAdapter displays them, and MyOrderBean.DataBean
 * inherits every field.
 */
package com.zaltenix.ride.bean;

import java.io.Serializable;

public class MyOrder implements Serializable {
    private String uid;
    private String oid;
    private String iscar;
    private String fromcity;
    private String fromadd;
    private String tocity;
    private String toadd;
    private String sitcount;
    /**
     * CarOwnerAdapter shows this as the number of remaining seats, printed exactly as received.
     */
    private String sucount;
    private String mycount;
    /**
     * CarOwnerAdapter passes this to PassengersAdapter.timeStamp2Date for display.
     */
    private String starttime;
    private String cardesc;
    private String nickname;
    private String sex;
    private String phone;
    /**
     * Compared as text: MyTripFragment sends "4" to EvaluateActivity and every other value, null
     * included, to MapActivity2.
     */
    private String orderstate;
    private String order_type;
    private String message;
    /**
     * CarOwnerAdapter parses this with Float.valueOf, so it must hold a number when shown there.
     */
    private String money;
    private String thanks_money;

    /**
     * CarOwnerAdapter builds the avatar image location from this value.
     */
    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * MyTripFragment passes this as the oid extra when opening MapActivity2.
     */
    public String getOid() {
        return oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public String getIscar() {
        return iscar;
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

    public String getSitcount() {
        return sitcount;
    }

    public void setSitcount(String sitcount) {
        this.sitcount = sitcount;
    }

    public String getSucount() {
        return sucount;
    }

    public void setSucount(String sucount) {
        this.sucount = sucount;
    }

    public String getMycount() {
        return mycount;
    }

    public void setMycount(String mycount) {
        this.mycount = mycount;
    }

    public String getStarttime() {
        return starttime;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public String getCardesc() {
        return cardesc;
    }

    public void setCardesc(String cardesc) {
        this.cardesc = cardesc;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getPhone() {
        return phone;
    }

    public String getOrderstate() {
        return orderstate;
    }

    public void setOrderstate(String orderstate) {
        this.orderstate = orderstate;
    }

    public String getOrder_type() {
        return order_type;
    }

    public void setOrder_type(String order_type) {
        this.order_type = order_type;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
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
