/*
 * Lists bus orders as rows showing origin, destination, start time, passenger count and a coloured
 * status label. getView inflates a fresh row on every call and fills it from the item at that
 * position. The start time is displayed as the text the bean returns, with no timestamp
 * conversion.
 */
package com.zaltenix.ride.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaltenix.ride.R;
import com.zaltenix.ride.bean.MyOrderBusBean;

import java.util.List;

public class MyOrderBusAdapter extends BaseAdapter {
    private List<MyOrderBusBean.DataBean> list;
    private LayoutInflater inflater;
    private Context context;

    private static final String TAG = "LinesAdapter";

    public MyOrderBusAdapter(Context context, List<MyOrderBusBean.DataBean> list) {
        this.context = context;
        this.list = list;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        // 每次都重新创建条目视图，不复用 convertView
        if (true) {
            // A new row and holder are created on each call, so nothing from an earlier position
            // carries over into this one.
            viewHolder = new ViewHolder();
            view = inflater.inflate(R.layout.item_my_order_bus, null);
            viewHolder.tvStartTime = (TextView) view.findViewById(R.id.tv_start_time);
            viewHolder.tvNum = (TextView) view.findViewById(R.id.tv_num_people);
            viewHolder.tvFrom = (TextView) view.findViewById(R.id.tv_from);
            viewHolder.tvTo = (TextView) view.findViewById(R.id.tv_to);
            viewHolder.tvState = (TextView) view.findViewById(R.id.tv_state);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        //from
        viewHolder.tvFrom.setText(list.get(i).getFrom_addr());
        //to
        viewHolder.tvTo.setText(list.get(i).getTo_addr());
        //出发时间
        viewHolder.tvStartTime.setText("出发时间："+list.get(i).getStart_time());
        //乘车人数
        viewHolder.tvNum.setText("乘车人数："+list.get(i).getPassenger_num()+"人");
        //状态
        String status = list.get(i).getStatus();
        // Status 0 (awaiting quote) and 1 (awaiting travel) are red, and 2 (completed) is grey.
        // Any other value keeps the layout's default label, and a null status throws
        // NullPointerException in the switch.
        switch (status){
            case "0":
                viewHolder.tvState.setText("等待报价");
                viewHolder.tvState.setTextColor(context.getResources().getColor(R.color.red));
                break;
            case "1":
                viewHolder.tvState.setText("等待出行");
                viewHolder.tvState.setTextColor(context.getResources().getColor(R.color.red));
                break;
            case "2":
                viewHolder.tvState.setText("已完成");
                viewHolder.tvState.setTextColor(context.getResources().getColor(R.color.gray_999999));
                break;
        }


        return view;
    }


    /**
     * Groups the five text views of one row; it is stored as the view tag when the row is
     * inflated.
     */
    class ViewHolder {
        TextView tvStartTime;
        TextView tvFrom;
        TextView tvTo;
        TextView tvNum;
        TextView tvState;

    }

}
