/*
 * Feeds MyOrderBean.DataBean orders to a RecyclerView that uses a single row type.
 * onCreateViewHolder always inflates the passenger_2 layout. onBindViewHolder fills that layout
 * with the nickname or masked phone number, price, optional tip, route, seat count, start time and
 * a Glide avatar. The price shown is the money value alone, and any tip appears in its own view.
 * Row clicks go to the listener given to setOnItemClickListener.
 */
package com.zaltenix.ride.adpter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltenix.ride.R;
import com.zaltenix.ride.RideApplication;
import com.zaltenix.ride.bean.MyOrderBean;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

// 乘客当前的列表
public class PeopleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Kept by reference; getItemCount treats null as an empty list.
     */
    private List<MyOrderBean.DataBean> data;
    private Context context;

    public PeopleAdapter(List<MyOrderBean.DataBean> data, Context context) {
        this.data = data;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // With no view-type override, every holder is a MyViewHolder, so the instanceof check in
        // onBindViewHolder always passes.
        MyViewHolder holder = new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.passenger_2, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MyViewHolder) {


            String name = data.get(position).getNickname();
            String from = data.get(position).getFromcity() + data.get(position).getFromadd();
            String tocity = data.get(position).getTocity();
            String toadd = data.get(position).getToadd();
            String time = data.get(position).getStarttime();
            String date = timeStamp2Date(time, "yyyy-MM-dd HH:mm");
            String uid = data.get(position).getUid();
            String money = data.get(position).getMoney();
            String order_type = data.get(position).getOrder_type();
            String phoneNum = data.get(position).getMessage();
            String thanks_money = data.get(position).getThanks_money();
            // Prints at most two decimals without trailing zeros, e.g. 7.50 prints "7.5".
            DecimalFormat format = new DecimalFormat("#.##");

            // The tip row is hidden when thanks_money is empty or rounds to "0" at two decimals,
            // e.g. "0.004" formats to "0" and hides, while "0.5" shows. This is decided before the
            // order_type branch, so phone orders can show the tip row too.
            if (TextUtils.isEmpty(thanks_money) || format.format(Float.valueOf(thanks_money)).equals("0")) {
                ((MyViewHolder) holder).llTip.setVisibility(View.GONE);
            } else {
                ((MyViewHolder) holder).llTip.setVisibility(View.VISIBLE);
            }
            if (order_type.equals("1")) {
                //电话接单
                StringBuffer stringBuffer = new StringBuffer(phoneNum);
                // Masks indexes 3 to 6 of the phone number, e.g. "12345678901" becomes
                // "123****8901", shown in the name field.
                stringBuffer.replace(3, 7, "****");
                ((MyViewHolder) holder).ivPhoneOrder.setVisibility(View.VISIBLE);
                ((MyViewHolder) holder).money.setText("面议");
                ((MyViewHolder) holder).name.setText(stringBuffer);
            } else {
                ((MyViewHolder) holder).ivPhoneOrder.setVisibility(View.GONE);
                ((MyViewHolder) holder).money.setText(format.format(Float.valueOf(money)));
                // A nickname equal to the string "null" is shown as 匿名 (anonymous).
                if (name.equals("null")) {
                    ((MyViewHolder) holder).name.setText("匿名");
                } else {
                    ((MyViewHolder) holder).name.setText(name);
                }

            }
            // The avatar path comes from uid; icon_beijing covers both loading and failure.
            String url = "http://203.0.113.10/test/upload/" + uid + "/face.jpg";
            Glide.with(RideApplication.getInstance()).load(url)
                    .placeholder(R.drawable.icon_beijing)
                    .error(R.drawable.icon_beijing).into(((MyViewHolder) holder).iv);
            // The tip text is written whenever thanks_money is non-empty, even if llTip was hidden
            // above. When it is empty, the hidden view keeps the recycled row's earlier text.
            if (!TextUtils.isEmpty(thanks_money)) {
                ((MyViewHolder) holder).tvTip.setText(format.format(Float.valueOf(thanks_money)));
            }
            ((MyViewHolder) holder).from.setText(from);
            ((MyViewHolder) holder).tvPeopleCount.setText(data.get(position).getMycount() + "人乘坐");
            // The destination is the city followed directly by the address.
            StringBuffer sb2 = new StringBuffer();
            sb2.append(tocity);
            sb2.append(toadd);
            ((MyViewHolder) holder).to.setText(sb2.toString());

            ((MyViewHolder) holder).time.setText(date);
        }
    }


    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }


    /**
     * Appends "000" to the seconds string to get milliseconds and formats it in the default time
     * zone. Null, empty or "null" input gives "".
     */
    public static String timeStamp2Date(String seconds, String format) {

        if (seconds == null || seconds.isEmpty() || seconds.equals("null")) {
            return "";
        }

        if (format == null || format.isEmpty()) {
            format = "yyyy-MM-dd HH:mm";
        }

        SimpleDateFormat sdf = new SimpleDateFormat(format);
        String sd = sdf.format(new Date(Long.valueOf(seconds + "000")));

        return sd;
    }

    // 自定义一个ViewHolder，继承RecyclerView.ViewHolder
    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView iv, ivPhoneOrder;
        TextView name, from, to, time, tvPeopleCount, tvTip, money;
        View llTip;

        public MyViewHolder(View itemView) {
            super(itemView);
            iv = (ImageView) itemView.findViewById(R.id.iv_car_ower_head);
            ivPhoneOrder = (ImageView) itemView.findViewById(R.id.iv_phone_order);
            name = (TextView) itemView.findViewById(R.id.tv_car_ower_name);
            from = (TextView) itemView.findViewById(R.id.tv_car_ower_from);
            to = (TextView) itemView.findViewById(R.id.tv_carower_destination);
            time = (TextView) itemView.findViewById(R.id.tv_car_ower_time);
            tvPeopleCount = (TextView) itemView.findViewById(R.id.tv_people_count);
            tvTip = (TextView) itemView.findViewById(R.id.tv_tip);
            money = (TextView) itemView.findViewById(R.id.tv_price);
            llTip = itemView.findViewById(R.id.ll_tip);
            // getPosition gives the holder's current index. The listener field is read on each
            // click, so it must be set before the first row is clicked.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClick(view, getPosition());
                }
            });
        }
    }

    /**
     * Shared by all row click handlers; it stays null until setOnItemClickListener is called.
     */
    private OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
