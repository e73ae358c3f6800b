/*
 * Shows a list of MyOrder entries in a BaseAdapter, one inflated passenger row per entry. getView
 * reuses a recycled row through the ViewHolder kept in its tag. It then fills the row from the
 * order at that position: nickname, start address, destination, formatted start time and a
 * Glide-loaded avatar. timeStamp2Date turns the order's start time, given in seconds, into display
 * text.
 */
package com.zaltenix.ride.adpter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltenix.ride.R;
import com.zaltenix.ride.RideApplication;
import com.zaltenix.ride.bean.MyOrder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

// 乘客当前的列表
public class PassengerAdapter extends BaseAdapter {
	/**
	 * Kept by reference, not copied, so getCount and getView always read the caller's current
	 * list.
	 */
	List<MyOrder> data;
	Context context;

	public PassengerAdapter(List<MyOrder> data, Context context) {
		this.data = data;
		this.context = context;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means no recycled row is available, so the layout is inflated and its
		// child views are looked up once and cached in the tag. Otherwise the cached holder is
		// reused and only the text and image below are reset.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.passenger, null);
			holder = new ViewHolder();
			holder.iv = (ImageView) convertView
					.findViewById(R.id.iv_car_ower_head);
			holder.name = (TextView) convertView
					.findViewById(R.id.tv_car_ower_name);
			holder.from = (TextView) convertView
					.findViewById(R.id.tv_car_ower_from);
			holder.to = (TextView) convertView
					.findViewById(R.id.tv_carower_destination);
			holder.time = (TextView) convertView
					.findViewById(R.id.tv_car_ower_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String name = data.get(position).getNickname();
		String fromadd = data.get(position).getFromadd();
		String tocity = data.get(position).getTocity();
		String toadd = data.get(position).getToadd();
		String date = timeStamp2Date(data.get(position).getStarttime(),
				"yyyy-MM-dd HH:mm");
		String uid = data.get(position).getUid();
		// The avatar path is built from the order's uid; Glide shows the icon_beijing drawable
		// while loading and also when the load fails.
		String url = "http://203.0.113.10/test/upload/" + uid + "/face.jpg";
		Log.i("PassengerAdapter", "url:" + url);
		Glide.with(RideApplication.getInstance()).load(url)
				.placeholder(R.drawable.icon_beijing)
				.error(R.drawable.icon_beijing).into(holder.iv);
		// A nickname equal to the four-letter string "null" is shown as 匿名 (anonymous) instead.
		if (name.equals("null")) {
			holder.name.setText("匿名");
		} else {
			holder.name.setText(name);
		}
		holder.from.setText(fromadd);
		// The destination is the city followed directly by the address with no separator, e.g.
		// city "A" and address "B" show "AB".
		StringBuffer sb2 = new StringBuffer();
		sb2.append(tocity);
		sb2.append(toadd);
		holder.to.setText(sb2.toString());
		holder.time.setText(date);
		return convertView;
	}

	/**
	 * Takes Unix time in seconds as a string; appending "000" multiplies it by 1000 to get
	 * milliseconds, e.g. "1500000000" becomes 1500000000000 ms. Null, empty or "null" input
	 * returns an empty string, and a null or empty format falls back to minute precision.
	 */
	public static String timeStamp2Date(String seconds, String format) {

		if (seconds == null || seconds.isEmpty() || seconds.equals("null")) {
			return "";
		}

		if (format == null || format.isEmpty()) {
			format = "yyyy-MM-dd HH:mm";
		}

		SimpleDateFormat sdf = new SimpleDateFormat(format);
		// Formats in the device's default locale and time zone; a non-numeric seconds string makes
		// Long.valueOf throw NumberFormatException.
		String sd = sdf.format(new Date(Long.valueOf(seconds+"000")));

		return sd;
	}

	/**
	 * Caches the five child views of one row so findViewById runs only when that row is first
	 * inflated.
	 */
	private class ViewHolder {
		ImageView iv;
		TextView name;
		TextView from;
		TextView to;
		TextView time;
	}

}
