/*
 * Feeds MyOrder entries to a RecyclerView, rendering null entries as a footer row instead of an
 * order. getItemViewType picks the view type by whether the entry is null, onCreateViewHolder
 * inflates the matching layout, and onBindViewHolder fills only order rows. Orders with order_type
 * "1" (phone orders) show a masked phone number and the price text 面议. Other orders show the
 * nickname and a fare that includes any tip. Row clicks are passed with their position to the
 * listener given to setOnItemClickListener, which must be set before an order row is clicked.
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
import com.zaltenix.ride.bean.MyOrder;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class PassengersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<MyOrder> data;
    private Context context;
    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder.
     */
    private final int TYPE_ITEM = 0;
    private final int TYPE_FOOTER = 1;  //底部 footView

    public PassengersAdapter(List<MyOrder> data, Context context) {
        this.data = data;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // viewType comes from getItemViewType, which returns only these two constants, so one of
        // the two branches always builds the holder.
        if (viewType == TYPE_ITEM) {
            holder = new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.passenger_2, parent, false));
        } else if (viewType == TYPE_FOOTER) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_foot, parent, false);
            holder = new FootViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Footer holders fail this check and keep their layout as inflated, so binding never reads
        // a null entry.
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
            // Prints at most two decimals and drops trailing zeros, e.g. 12.50 prints "12.5" and
            // 10.0 prints "10".
            DecimalFormat format = new DecimalFormat("#.##");
            if (order_type.equals("1")) {
                //电话接单
                StringBuffer stringBuffer = new StringBuffer(phoneNum);
                // Replaces the characters at indexes 3 to 6 with asterisks, e.g. "12345678901"
                // becomes "123****8901". For phone orders the masked number takes the nickname's
                // place.
                stringBuffer.replace(3, 7, "****");
                ((MyViewHolder) holder).ivPhoneOrder.setVisibility(View.VISIBLE);
                ((MyViewHolder) holder).money.setText("面议");
                ((MyViewHolder) holder).name.setText(stringBuffer);
                ((MyViewHolder) holder).llTip.setVisibility(View.GONE);
                ((MyViewHolder) holder).tvTotal.setVisibility(View.GONE);
            } else {
                ((MyViewHolder) holder).tvTotal.setVisibility(View.VISIBLE);
                // The tip shows only when present and nonzero, and the price is then fare plus
                // tip, e.g. money "20" and thanks_money "5" show tip 5 and price 25. Both strings
                // are parsed with Float.valueOf.
                if (!TextUtils.isEmpty(thanks_money)&&Float.valueOf(thanks_money)!=0) {
                    ((MyViewHolder) holder).llTip.setVisibility(View.VISIBLE);
                    ((MyViewHolder) holder).tvTip.setText(format.format(Float.valueOf(thanks_money)));
                    ((MyViewHolder) holder).money.setText(format.format(Float.valueOf(money)+Float.valueOf(thanks_money)));
                }else {
                    ((MyViewHolder) holder).llTip.setVisibility(View.GONE);
                    ((MyViewHolder) holder).money.setText(format.format(Float.valueOf(money)));
                }
                ((MyViewHolder) holder).ivPhoneOrder.setVisibility(View.GONE);
                // The literal string "null" as nickname is shown as 匿名 (anonymous).
                if (name.equals("null")) {
                    ((MyViewHolder) holder).name.setText("匿名");
                } else {
                    ((MyViewHolder) holder).name.setText(name);
                }

            }
            // The avatar URL is derived from uid; icon_beijing is shown while loading and on
            // error.
            String url = "http://203.0.113.10/test/upload/" + uid + "/face.jpg";
            Glide.with(RideApplication.getInstance()).load(url)
                    .placeholder(R.drawable.icon_beijing)
                    .error(R.drawable.icon_beijing).into(((MyViewHolder) holder).iv);
            ((MyViewHolder) holder).from.setText(from);
            ((MyViewHolder) holder).tvPeopleCount.setText(data.get(position).getMycount() + "人乘坐");

            StringBuffer sb2 = new StringBuffer();
            sb2.append(tocity);
            sb2.append(toadd);
            ((MyViewHolder) holder).to.setText(sb2.toString());

            ((MyViewHolder) holder).time.setText(date);
        }
    }


    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return data == null ? 0 : data.size();
    }

    // null 项显示为底部 footView
    @Override
    public int getItemViewType(int position) {
        // A null entry at any position becomes a footer row; any other entry is an order row.
        return data.get(position) != null ? TYPE_ITEM : TYPE_FOOTER;
    }

    /**
     * Converts a seconds string to milliseconds by appending "000" and formats it in the default
     * time zone. Null, empty or "null" input gives "", and a missing format falls back to
     * yyyy-MM-dd HH:mm.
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
        /**
         * The row views of the passenger_2 layout are looked up once per holder. llTip and tvTotal
         * are kept as plain Views because only their visibility is changed.
         */
        ImageView iv, ivPhoneOrder;
        TextView name, from, to, time, tvPeopleCount, tvTip, money;
        View llTip, tvTotal;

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
            tvTotal = itemView.findViewById(R.id.tv_total);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener field is read at click time, so a listener set after binding
                    // still receives clicks. getPosition supplies the holder's current index into
                    // data.
                    listener.onItemClick(view, getPosition());
                }
            });
        }
    }

    /**
     * Has no fields; the item_foot layout is shown exactly as inflated.
     */
    class FootViewHolder extends RecyclerView.ViewHolder {
        public FootViewHolder(View view) {
            super(view);
        }
    }


    /**
     * Shared by every MyViewHolder click handler; it stays null until setOnItemClickListener is
     * called.
     */
    private OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
