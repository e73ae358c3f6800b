/*
 * Holds a reply of a flag string and a list of destination entries, each with a city name and a
 * selected flag. The selected flag is view state: DestinationGridAdapter reads it to colour the
 * cell, and the setters let callers toggle it or change the city.
 */
package com.zaltenix.ride.bean;

import java.util.List;

public class CityListBean {
    private String flag;
    private List<DataBean> data;

    public String getFlag() {
        return flag;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private String tocity;
        private boolean selected;

        public String getTocity() {
            return tocity;
        }

        public void setTocity(String tocity) {
            this.tocity = tocity;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
