/*
 * Feeds a RecyclerView with driver trips, one MyOrder per passenger_2 row. Each row shows the
 * nickname, start and end places, a formatted departure time, free seats, a fare, and an avatar
 * that Glide loads from a location built from the uid. The phone-order icon and tip area of that
 * layout are hidden for this list. Row taps go, with the holder's position, to the listener set
 * with setOnItemClickListener.
 */
package com.zaltenix.ride.adpter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltenix.ride.R;
import com.zaltenix.ride.RideApplication;
import com.zaltenix.ride.bean.MyOrder;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 车主行程列表（我是乘客时显示）
 */
public class CarOwnerAdapter extends RecyclerView.Adapter<CarOwnerAdapter.MyViewHolder> {
    private Context context;
    private List<MyOrder> data;
    private OnItemClickListener listener;

    public CarOwnerAdapter(Context context, List<MyOrder> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.passenger_2, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        MyOrder order = data.get(position);
        holder.name.setText(order.getNickname());
        // City and address are joined with no separator, e.g. fromcity "A" and fromadd "B" show as
        // "AB".
        holder.from.setText(order.getFromcity() + order.getFromadd());
        holder.to.setText(order.getTocity() + order.getToadd());
        // Reuses the static formatter of PassengersAdapter with a minute-precision pattern.
        holder.time.setText(PassengersAdapter.timeStamp2Date(order.getStarttime(), "yyyy-MM-dd HH:mm"));
        holder.tvPeopleCount.setText("剩余" + order.getSucount() + "个座位");
        // The money text is parsed as a float and printed with at most two decimals and no
        // trailing zeros, e.g. "25.50" shows as 25.5 and "30.00" shows as 30. The money field must
        // therefore hold a number.
        holder.money.setText(new DecimalFormat("#.##").format(Float.valueOf(order.getMoney())));
        // Both views belong to the shared layout and are hidden on every bind, so no recycled row
        // shows them.
        holder.ivPhoneOrder.setVisibility(View.GONE);
        holder.llTip.setVisibility(View.GONE);
        // The image location depends only on the uid, so rows with the same uid load the same
        // picture.
        String url = "http://203.0.113.10/test/upload/" + order.getUid() + "/face.jpg";
        // Glide is tied to the application context, not the row's activity. The same drawable is
        // shown while loading and when the load fails.
        Glide.with(RideApplication.getInstance()).load(url)
                .placeholder(R.drawable.icon_beijing)
                .error(R.drawable.icon_beijing).into(holder.iv);
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView iv, ivPhoneOrder;
        TextView name, from, to, time, tvPeopleCount, money;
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
            money = (TextView) itemView.findViewById(R.id.tv_price);
            llTip = itemView.findViewById(R.id.ll_tip);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClick(view, getPosition());
                }
            });
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
