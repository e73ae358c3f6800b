/*
 * Lists Redbag coupons in a BaseAdapter and styles each row by coupon type and state. getView uses
 * the coupon type to set the label, the usage line and the unit after the amount. It then chooses
 * backgrounds and colors: a constructor status of 3 forces the expired look, and otherwise each
 * coupon's coustate selects unused or used. changeTextColor applies the matching text color and
 * stamp image, and timeStamp2Date formats the validity range from the coupon's get and expiry
 * times.
 */
package com.zaltenix.ride.adpter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltenix.ride.R;
import com.zaltenix.ride.bean.Redbag;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class RedbagAdapter extends BaseAdapter {
    private Context context;
    private List<Redbag> redbags;
    /**
     * Fixed for the adapter's life; 3 makes every row use the expired styling whatever its
     * coustate.
     */
    private int status;

    public RedbagAdapter(Context context, List<Redbag> redbags, int status) {
        this.context = context;
        this.redbags = redbags;
        this.status = status;
    }

    @Override
    public int getCount() {
        return redbags.size();
    }

    @Override
    public Object getItem(int position) {
        return redbags.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates and caches the row views on first use; recycled rows reuse the holder from the
        // tag, so every view below keeps its old state unless a branch sets it again.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.adapter_vollet_redbag, null);
            holder = new ViewHolder();
            holder.price = (TextView) convertView.findViewById(R.id.tv_price);
            holder.utilPrice = (TextView) convertView.findViewById(R.id.tv_util_price);
            holder.date = (TextView) convertView.findViewById(R.id.tv_date);
            holder.couType = (TextView) convertView.findViewById(R.id.tv_coutype);
            holder.vLeft = convertView.findViewById(R.id.ll_left);
            holder.vRight = convertView.findViewById(R.id.ll_right);
            holder.yuan = (TextView) convertView.findViewById(R.id.tv_yuan);
            holder.chapter = (ImageView) convertView.findViewById(R.id.iv_chapter);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String price = redbags.get(position).getCosthow();
        String gettime = redbags.get(position).getGettime();
        String overtime = redbags.get(position).getOvertime();
        String conhow = redbags.get(position).getConhow();
        String coustate = redbags.get(position).getCoustate();
        String coutype = redbags.get(position).getCoutype();
        // coutype "1" is a threshold coupon (满减红包) whose usage line shows the minimum from conhow,
        // e.g. conhow "30" gives 拼车使用(满30), with the amount in 元.
        if (coutype.equals("1")) {
            holder.couType.setText("满减红包");
            holder.utilPrice.setText("拼车使用(满" + conhow + ")");
            holder.yuan.setText("元");
        } else if (coutype.equals("2")) {
            holder.couType.setText("通用红包");
            holder.utilPrice.setText("拼车使用");
            holder.yuan.setText("元");
        } else if (coutype.equals("4")) {
            holder.couType.setText("折扣红包");
            holder.utilPrice.setText("拼车使用");
            holder.yuan.setText("折");
        }
        // status 3 overrides coustate and passes "3" to changeTextColor to select the expired
        // colors and stamp.
        if (status == 3) {
            holder.vLeft.setBackgroundResource(R.drawable.out_of_date_left);
            holder.vRight.setBackgroundResource(R.drawable.out_of_date_right);
            changeTextColor(holder, "3");
        } else {
            // Only coustate "1" (unused) and "2" (used) restyle the row; any other value leaves
            // the recycled row's backgrounds and colors unchanged.
            if (coustate.equals("1")) {
                holder.vLeft.setBackgroundResource(R.drawable.unused_left);
                holder.vRight.setBackgroundResource(R.drawable.unused_right);
                changeTextColor(holder, coustate);
            }
            if (coustate.equals("2")) {
                holder.vLeft.setBackgroundResource(R.drawable.used_left);
                holder.vRight.setBackgroundResource(R.drawable.used_right);
                changeTextColor(holder, coustate);
            }
        }
        holder.price.setText(price);

        // Both ends use a year-month-day format with 年, 月 and 日; a missing time formats as "", so
        // the range can read as just one date joined by 至.
        String date = timeStamp2Date(gettime, "yyyy年MM月dd日");
        String date2 = timeStamp2Date(overtime, "yyyy年MM月dd日");
        holder.date.setText(date + "至" + date2);

        return convertView;
    }

    /**
     * Appends "000" to the seconds string to get milliseconds and formats it in the default time
     * zone. Null, empty or "null" input gives "", and a missing format falls back to date only.
     */
    public static String timeStamp2Date(String seconds, String format) {

        if (seconds == null || seconds.isEmpty() || seconds.equals("null")) {
            return "";
        }

        if (format == null || format.isEmpty()) {
            format = "yyyy-MM-dd";
        }

        SimpleDateFormat sdf = new SimpleDateFormat(format);
        String sd = sdf.format(new Date(Long.valueOf(seconds + "000")));

        return sd;
    }

    /**
     * The position parameter receives the state code "1", "2" or "3" from getView. Each case gives
     * the same five text views one color and sets the chapter stamp, and colors are resolved from
     * context resources on every call.
     */
    private void changeTextColor(ViewHolder holder, String position) {
        switch (position) {
            // Unused: orange text and the stamp hidden.
            case "1":
                holder.couType.setTextColor(context.getResources().getColor(R.color.orange_ffa126));
                holder.price.setTextColor(context.getResources().getColor(R.color.orange_ffa126));
                holder.utilPrice.setTextColor(context.getResources().getColor(R.color.orange_ffa126));
                holder.date.setTextColor(context.getResources().getColor(R.color.orange_ffa126));
                holder.yuan.setTextColor(context.getResources().getColor(R.color.orange_ffa126));
                holder.chapter.setVisibility(View.GONE);
                break;
            // Used: gray text with the chapter_used stamp visible.
            case "2":
                holder.couType.setTextColor(context.getResources().getColor(R.color.gray_999999));
                holder.price.setTextColor(context.getResources().getColor(R.color.gray_999999));
                holder.utilPrice.setTextColor(context.getResources().getColor(R.color.gray_999999));
                holder.date.setTextColor(context.getResources().getColor(R.color.gray_999999));
                holder.yuan.setTextColor(context.getResources().getColor(R.color.gray_999999));
                holder.chapter.setVisibility(View.VISIBLE);
                holder.chapter.setImageResource(R.drawable.chapter_used);
                break;
            // Expired: pale orange text with the chapter_out stamp visible.
            case "3":
                holder.couType.setTextColor(context.getResources().getColor(R.color.orange_fbe2c4));
                holder.price.setTextColor(context.getResources().getColor(R.color.orange_fbe2c4));
                holder.utilPrice.setTextColor(context.getResources().getColor(R.color.orange_fbe2c4));
                holder.date.setTextColor(context.getResources().getColor(R.color.orange_fbe2c4));
                holder.yuan.setTextColor(context.getResources().getColor(R.color.orange_fbe2c4));
                holder.chapter.setVisibility(View.VISIBLE);
                holder.chapter.setImageResource(R.drawable.chapter_out);
                break;
        }
    }

    /**
     * Holds one row's views in the convertView tag so findViewById runs only when the row is first
     * inflated.
     */
    class ViewHolder {
        TextView price, utilPrice, date, couType, yuan;
        View vLeft, vRight;
        ImageView chapter;
    }
}
