/*
 * Binds each matched passenger entry to a quick-adapter row. The row shows the nickname, the price
 * with an optional tip, the passenger count, the route, the departure time and an avatar loaded by
 * Glide. The library calls convert with the item for each row it binds.
 */
package com.zaltenix.ride.adpter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zaltenix.ride.R;
import com.zaltenix.ride.RideApplication;
import com.zaltenix.ride.bean.MatchPassengerListBean;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.List;

public class MatchPassengerAdapter extends BaseQuickAdapter<MatchPassengerListBean.DataBean, BaseViewHolder> {

    public MatchPassengerAdapter(@LayoutRes int layoutResId, @Nullable List<MatchPassengerListBean.DataBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MatchPassengerListBean.DataBean item) {
        // Pattern "#.##" keeps at most two decimals and drops trailing zeros, so 12.0 shows as
        // "12" and 12.5 as "12.5".
        DecimalFormat df = new DecimalFormat("#.##");//乘客支付金额保留两位小数
        //发车者昵称
        helper.setText(R.id.tv_car_ower_name, item.getNickname());
        //价格
        String tipPrice = item.getThanks_money();
        // An empty or zero tip hides the tip row and shows the fare alone. Otherwise the price is
        // fare plus tip, so a fare of 20 and a tip of 5 show 25, with 5 in the tip row.
        if (TextUtils.isEmpty(tipPrice) || Float.valueOf(tipPrice) == 0.0f) {
            helper.setText(R.id.tv_price, df.format(Float.valueOf(item.getMoney())));
            helper.getView(R.id.ll_tip).setVisibility(View.GONE);

        } else {
            //总价格 = 车费+打赏费
            helper.setText(R.id.tv_price,
                    df.format((Float.valueOf(item.getMoney()) + Float.valueOf(item.getThanks_money()))));
            helper.setText(R.id.tv_tip, df.format(Float.valueOf(item.getThanks_money())));
            helper.getView(R.id.ll_tip).setVisibility(View.VISIBLE);
        }
        //乘车人数
        helper.setText(R.id.tv_people_count, item.getMycount() + "人乘坐");
        //from
        helper.setText(R.id.tv_car_ower_from, item.getFromcity() + item.getFromadd());
        //to
        helper.setText(R.id.tv_carower_destination, item.getTocity() + item.getToadd());
        //发车时间
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
        // The start time is in seconds; appending "000" gives milliseconds for the formatter, and
        // a non-numeric value throws NumberFormatException.
        long timeStart = Long.valueOf(item.getStarttime() + "000");
        helper.setText(R.id.tv_car_ower_time, "出发时间：" + sdf.format(timeStart));
        //头像

        String uid = item.getUid();
        // The avatar path is built from the uid. The default drawable shows while loading and
        // stays if loading fails.
        String url = "http://203.0.113.10/test/upload/" + uid + "/face.jpg";
        Glide.with(RideApplication.getInstance())
                .load(url)
                .error(R.drawable.icon_beijing)
                .placeholder(R.drawable.icon_beijing)
                .into((ImageView)helper.getView(R.id.iv_car_ower_head));
    }
}
