/*
 * Holds a reply made of a flag string and a data object with one insurance string. Only the data
 * object can be replaced after creation.
 */
package com.zaltenix.ride.bean;

public class CarInsuranceBean {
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
        private String insurance;

        public String getInsurance() {
            return insurance;
        }
    }
}
