/*
 * Feeds a RecyclerView with bus runs. Each CommonBusDataBean in the caller's list is bound to six
 * text views of an item_bus row. A tap on a row is passed, with the holder's position, to the
 * listener given to setOnItemClickListener. The list is kept by reference and not copied, so later
 * changes to it show only after the caller notifies the adapter.
 */
package com.zaltenix.ride.adpter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltenix.ride.R;
import com.zaltenix.ride.bean.CommonBusBean;

import java.util.List;

/**
 * 巴士列表
 */
public class BusAdaper extends RecyclerView.Adapter<BusAdaper.MyViewHolder> {
    private Context context;
    private List<CommonBusBean.CommonBusDataBean> data;
    private OnItemClickListener listener;

    public BusAdaper(Context context, List<CommonBusBean.CommonBusDataBean> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated against the parent for its layout params but not attached, because
        // RecyclerView attaches it itself.
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_bus, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        CommonBusBean.CommonBusDataBean bean = data.get(position);
        holder.time.setText(bean.getStart_time());
        holder.carNum.setText(bean.getCar_num());
        holder.from.setText(bean.getFrom_addr());
        holder.to.setText(bean.getTo_addr());
        holder.price.setText(bean.getPrice());
        // The count is wrapped in a label, e.g. a ticket_num of "3" shows as 余票3张.
        holder.ticketNum.setText("余票" + bean.getTicket_num() + "张");
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return data == null ? 0 : data.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView time, carNum, from, to, price, ticketNum;

        public MyViewHolder(View itemView) {
            super(itemView);
            time = (TextView) itemView.findViewById(R.id.tv_start_time);
            carNum = (TextView) itemView.findViewById(R.id.tv_car_num);
            from = (TextView) itemView.findViewById(R.id.tv_from);
            to = (TextView) itemView.findViewById(R.id.tv_to);
            price = (TextView) itemView.findViewById(R.id.tv_price);
            ticketNum = (TextView) itemView.findViewById(R.id.tv_ticket_num);
            // The handler is attached once per holder, not on each bind, and reads the holder's
            // position when clicked, so a recycled row still reports its current index.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClick(view, getPosition());
                }
            });
        }
    }

    /**
     * Must be set before any row is tapped, because the click handler calls it directly.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
