/*
 * Binds a list of MyOrder trips into ListView rows showing the role badge (driver or passenger), a
 * status label, the formatted start time, and the origin and destination. getView gets or builds a
 * row for the position and reads the order's fields. It then sets the role and picks the status
 * text and colour through a run of independent checks, and fills in time and route last. The which
 * value given at construction overrides the status for the driver role. Start times are Unix
 * seconds, turned into text by the static timeStamp2Date.
 */
package com.zaltenix.ride.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaltenix.ride.R;
import com.zaltenix.ride.bean.MyOrder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class JourneyAdapter extends BaseAdapter {

    Context context;
    List<MyOrder> data;
    /**
     * Row views keyed by list position. Once a position has a view, that same view is returned for
     * the position on every later call, and the view passed in by the ListView is ignored. The map
     * only grows, so it keeps one view for every position ever shown.
     */
    private HashMap<Integer, View> list = new HashMap<Integer, View>();
    /**
     * Set by the caller. For the driver role, 1 replaces the label with awaiting order, 2 with
     * awaiting payment and 3 with awaiting travel.
     */
    private int which;

    public JourneyAdapter(Context context, List<MyOrder> data, int which) {
        this.context = context;
        this.data = data;
        this.which = which;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        // The first request for a position inflates a row and stores its holder as the tag. Later
        // requests take the cached view and its holder, so the values set below overwrite whatever
        // that row showed before.
        if (list.get(i) == null) {
            view = LayoutInflater.from(context).inflate(R.layout.adapter_my_jounery, null);
            holder = new ViewHolder(view);
            list.put(i, view);
            view.setTag(holder);
        } else {
            view = list.get(i);
            holder = (ViewHolder) view.getTag();
        }
        String iscar = data.get(i).getIscar();//是否为车主身份
        String state = data.get(i).getOrderstate();
        String attime = data.get(i).getStarttime();
        // An empty, null or literal "null" start time yields an empty time text rather than an
        // error.
        String since = timeStamp2Date(attime, "yyyy-MM-dd HH:mm");
        String from_city = data.get(i).getFromcity();
        String from_addr = data.get(i).getFromadd();
        String to_city = data.get(i).getTocity();
        String to_addr = data.get(i).getToadd();
        // Only "1" selects the driver branch; any other value is shown as passenger, and a null
        // value would throw NullPointerException here.
        if (iscar.equals("1")) {//车主身份
            holder.tv_role.setText("车主");
            holder.tv_role.setBackgroundResource(R.drawable.carower);
            // These checks are not exclusive. They run in order and the last match decides the
            // label: state "4" with which 2 first sets settled in grey, then the which == 2 check
            // turns it into awaiting payment in red.
            if (state.equals("0") || state.equals("1")) {
                holder.tv_state.setText("待处理");
                holder.tv_state_1.setText("待处理");
                holder.tv_state.setTextColor(context.getResources().getColor(R.color.red));
                holder.tv_state_1.setTextColor(context.getResources().getColor(R.color.red));
            }
            if (which == 1) {
                holder.tv_state.setText("待接单");
                holder.tv_state_1.setText("待接单");
                holder.tv_state.setTextColor(context.getResources().getColor(R.color.red));
                holder.tv_state_1.setTextColor(context.getResources().getColor(R.color.red));
            }
            if (state.equals("4")) {
                holder.tv_state.setText("已结算");
                holder.tv_state_1.setText("已结算");
                holder.tv_state.setTextColor(context.getResources().getColor(R.color.gray_999999));
                holder.tv_state_1.setTextColor(context.getResources().getColor(R.color.gray_999999));
            }
            if (state.equals("9")) {
                holder.tv_state.setText("已取消");
                holder.tv_state_1.setText("已取消");
                holder.tv_state.setTextColor(context.getResources().getColor(R.color.gray_999999));
                holder.tv_state_1.setTextColor(context.getResources().getColor(R.color.gray_999999));
            }
            if (which == 3) {
                holder.tv_state.setText("待出行");
                holder.tv_state_1.setText("待出行");
                holder.tv_state.setTextColor(context.getResources().getColor(R.color.red));
                holder.tv_state_1.setTextColor(context.getResources().getColor(R.color.red));
            }
            if (which == 2) {
                holder.tv_state.setText("待付款");
                holder.tv_state_1.setText("待付款");
                holder.tv_state.setTextColor(context.getResources().getColor(R.color.red));
                holder.tv_state_1.setTextColor(context.getResources().getColor(R.color.red));
            }
        } else {
            holder.tv_role.setText("乘客");
            holder.tv_role.setText("乘客");
            holder.tv_role.setBackgroundResource(R.drawable.passenger);
            // Passenger states 0 and 1 switch to the grey expired label when the start time in
            // seconds is before now. For example, a start of 1000 and a now of 1001 shows expired.
            // A non-numeric start time makes Long.valueOf throw NumberFormatException.
            if (state.equals("0")) {//乘客身份
                holder.tv_state.setText("待接单");
                holder.tv_state_1.setText("待接单");
                holder.tv_state.setTextColor(context.getResources().getColor(R.color.red));
                holder.tv_state_1.setTextColor(context.getResources().getColor(R.color.red));
                Date date = new Date();
                // Dividing the millisecond clock by 1000 puts it in the same unit as the stored
                // start time.
                long now = date.getTime() / 1000;
                if (Long.valueOf(attime) < now) {
                    holder.tv_state.setText("超时失效");
                    holder.tv_state_1.setText("超时失效");
                    holder.tv_state.setTextColor(context.getResources().getColor(R.color.gray_999999));
                    holder.tv_state_1.setTextColor(context.getResources().getColor(R.color.gray_999999));
                }
            }
            if (state.equals("1")) {
                holder.tv_state.setText("待支付");
                holder.tv_state_1.setText("待支付");
                holder.tv_state.setTextColor(context.getResources().getColor(R.color.red));
                holder.tv_state_1.setTextColor(context.getResources().getColor(R.color.red));
                Date date = new Date();
                long now = date.getTime() / 1000;
                if (Long.valueOf(attime) < now) {
                    holder.tv_state.setText("超时失效");
                    holder.tv_state_1.setText("超时失效");
                    holder.tv_state.setTextColor(context.getResources().getColor(R.color.gray_999999));
                    holder.tv_state_1.setTextColor(context.getResources().getColor(R.color.gray_999999));
                }
            }
            // The remaining passenger states each set one label: 5 paid and 7 refund requested in
            // red; 4 settled, 6 expired and 9 cancelled in grey. Other values keep the label the
            // cached row already had.
            if (state.equals("5")) {
                holder.tv_state.setText("已支付");
                holder.tv_state_1.setText("已支付");
                holder.tv_state.setTextColor(context.getResources().getColor(R.color.red));
                holder.tv_state_1.setTextColor(context.getResources().getColor(R.color.red));
            }
            if (state.equals("4")) {
                holder.tv_state.setText("已结算");
                holder.tv_state_1.setText("已结算");
                holder.tv_state.setTextColor(context.getResources().getColor(R.color.gray_999999));
                holder.tv_state_1.setTextColor(context.getResources().getColor(R.color.gray_999999));
            }
            if (state.equals("6")) {
                holder.tv_state.setText("超时失效");
                holder.tv_state_1.setText("超时失效");
                holder.tv_state.setTextColor(context.getResources().getColor(R.color.gray_999999));
                holder.tv_state_1.setTextColor(context.getResources().getColor(R.color.gray_999999));
            }
            if (state.equals("7")) {
                holder.tv_state.setText("申请退款");
                holder.tv_state_1.setText("申请退款");
                holder.tv_state.setTextColor(context.getResources().getColor(R.color.red));
                holder.tv_state_1.setTextColor(context.getResources().getColor(R.color.red));
            }
            if (state.equals("9")) {
                holder.tv_state.setText("已取消");
                holder.tv_state_1.setText("已取消");
                holder.tv_state.setTextColor(context.getResources().getColor(R.color.gray_999999));
                holder.tv_state_1.setTextColor(context.getResources().getColor(R.color.gray_999999));
            }
        }
        holder.tv_time.setText(since);
        // City and address are joined with no separator, and StringBuffer appends a null part as
        // the text "null".
        StringBuffer from = new StringBuffer();
        from.append(from_city);
        from.append(from_addr);
        holder.tv_from.setText(from.toString());
        StringBuffer to = new StringBuffer();
        to.append(to_city);
        to.append(to_addr);
        holder.tv_to.setText(to.toString());
        return view;
    }

    /**
     * Looks up the six text views of a row once, when the row is inflated, and is kept as the
     * view's tag.
     */
    class ViewHolder {
        TextView tv_role, tv_state, tv_state_1, tv_time, tv_from, tv_to;

        ViewHolder(View view) {
            tv_role = (TextView) view.findViewById(R.id.tv_role);
            tv_state = (TextView) view.findViewById(R.id.tv_state);
            tv_state_1 = (TextView) view.findViewById(R.id.tv_state_1);
            tv_time = (TextView) view.findViewById(R.id.tv_time);
            tv_from = (TextView) view.findViewById(R.id.tv_from);
            tv_to = (TextView) view.findViewById(R.id.tv_to);
        }
    }

    /**
     * 将时间戳转化成日期
     */
    public static String timeStamp2Date(String seconds, String format) {
        String resultdate = "";
        // Guard for absent server values: null, empty or the text "null" all return an empty
        // string.
        if (seconds == null || seconds.isEmpty() || seconds.equals("null")) {
            return resultdate;
        }
        if (format == null || format.isEmpty()) {
            format = "yyyy-MM-dd HH:mm";
        }
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        // Appending "000" to the seconds string turns it into milliseconds without arithmetic, so
        // "1500000000" becomes 1500000000000. A non-numeric value throws NumberFormatException,
        // and the output uses the device's default time zone.
        resultdate = sdf.format(new Date(Long.valueOf(seconds + "000")));
        return resultdate;
    }
}
