/*
 * Binds order entries into quick-adapter rows showing departure time, route, and a status label
 * whose text and colour come from the order state. The library calls convert with the item for
 * each row it binds.
 */
package com.zaltenix.ride.adpter;

import android.graphics.Color;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zaltenix.ride.R;
import com.zaltenix.ride.bean.MyOrderBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MyOrderAdapter extends BaseQuickAdapter<MyOrderBean.DataBean, BaseViewHolder> {

    public MyOrderAdapter(@LayoutRes int layoutResId, @Nullable List<MyOrderBean.DataBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MyOrderBean.DataBean item) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
        // The start time arrives as seconds in text form. Appending "000" yields milliseconds, and
        // a non-numeric value throws NumberFormatException.
        long timestap = Long.valueOf(item.getStarttime() + "000");
        helper.setText(R.id.tv_start_time, "出发时间：" + sdf.format(timestap));
        helper.setText(R.id.tv_from, item.getFromcity() + item.getFromadd());
        helper.setText(R.id.tv_to, item.getTocity() + item.getToadd());
        String orderstate = item.getOrderstate();
        // States 1 and 2 share awaiting travel. 3 is in progress and 4 is paid, both in red; 5
        // completed and 6 cancelled are grey. Any other state leaves the label as the recycled row
        // last had it, and a null state makes the switch throw NullPointerException.
        switch (orderstate) {
            case "0":
                String departTime = item.getStarttime();
                long startTime = Long.valueOf(departTime + "000");
                // Compared in milliseconds: a start of "100" becomes 100000, so a now of 100001
                // shows expired in grey, while an earlier now shows awaiting order in red.
                long now = new Date().getTime();
                if (now > startTime) {
                    helper.setText(R.id.tv_state, "已过期");
                    helper.setTextColor(R.id.tv_state, Color.parseColor("#cccccc"));
                } else {
                    helper.setText(R.id.tv_state, "待接单");
                    helper.setTextColor(R.id.tv_state, Color.parseColor("#ff0000"));
                }
                break;
            case "1":
            case "2":
                helper.setText(R.id.tv_state, "待出行");
                helper.setTextColor(R.id.tv_state, Color.parseColor("#ff0000"));
                break;
            case "3":
                helper.setText(R.id.tv_state, "出行中");
                helper.setTextColor(R.id.tv_state, Color.parseColor("#ff0000"));
                break;
            case "4":
                helper.setText(R.id.tv_state, "已支付");
                helper.setTextColor(R.id.tv_state, Color.parseColor("#ff0000"));
                break;
            case "5":
                helper.setText(R.id.tv_state, "已完成");
                helper.setTextColor(R.id.tv_state, Color.parseColor("#cccccc"));
                break;
            case "6":
                helper.setText(R.id.tv_state, "已取消");
                helper.setTextColor(R.id.tv_state, Color.parseColor("#cccccc"));
                break;
        }
    }
}
