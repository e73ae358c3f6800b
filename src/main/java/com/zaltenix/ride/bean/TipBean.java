/*
 * One selectable tip amount for TipAdapter. The text is fixed at construction, while the selected
 * flag can be toggled to recolour the cell on the grid's next redraw.
 */
package com.zaltenix.ride.bean;

public class TipBean {
    private String money;
    private boolean selected;

    public TipBean(String money, boolean selected) {
        this.money = money;
        this.selected = selected;
    }

    public String getMoney() {
        return money;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
