/*
 * Backs a grid of destination city cells built from CityListBean entries, and reuses a recycled
 * cell when one is passed in. Each cell shows the city name. The entry's selected flag picks the
 * colours: white on orange_ffa126 when selected, black_666666 on gray_eeeeee otherwise. Selection
 * lives in the beans, so a change shows only after the grid redraws.
 */
package com.zaltenix.ride.adpter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaltenix.ride.R;
import com.zaltenix.ride.bean.CityListBean;

import java.util.List;

/**
 * 目的地格子，选中的标橙色
 */
public class DestinationGridAdapter extends BaseAdapter {
    private Context context;
    private List<CityListBean.DataBean> data;

    public DestinationGridAdapter(Context context, List<CityListBean.DataBean> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_destination, parent, false);
        }
        TextView tvCity = (TextView) convertView.findViewById(R.id.tv_city);
        CityListBean.DataBean bean = data.get(position);
        tvCity.setText(bean.getTocity());
        // Text and background colours are set on every call, because a recycled cell keeps the
        // colours of the position it showed before.
        tvCity.setTextColor(ContextCompat.getColor(context, bean.isSelected() ? R.color.white : R.color.black_666666));
        tvCity.setBackgroundColor(ContextCompat.getColor(context, bean.isSelected() ? R.color.orange_ffa126 : R.color.gray_eeeeee));
        return convertView;
    }
}
