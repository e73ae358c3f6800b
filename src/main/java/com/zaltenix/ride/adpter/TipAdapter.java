/*
 * Backs a grid of tip amounts. Each TipBean's money text becomes a cell label, and its selected
 * flag picks the colours: white on orange_ffa126 when selected, black_666666 on gray_eeeeee
 * otherwise. Recycled cells are reused, and the text and both colours are reset on every call, so
 * a cell never keeps the look of its previous position.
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
import com.zaltenix.ride.bean.TipBean;

import java.util.List;

/**
 * 小费金额格子，选中的标橙色
 */
public class TipAdapter extends BaseAdapter {
    private Context context;
    private List<TipBean> data;

    public TipAdapter(Context context, List<TipBean> data) {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_tip, parent, false);
        }
        TextView tvMoney = (TextView) convertView.findViewById(R.id.tv_money);
        TipBean bean = data.get(position);
        // The amount is shown as stored, with no currency sign or number formatting added.
        tvMoney.setText(bean.getMoney());
        tvMoney.setTextColor(ContextCompat.getColor(context, bean.isSelected() ? R.color.white : R.color.black_666666));
        tvMoney.setBackgroundColor(ContextCompat.getColor(context, bean.isSelected() ? R.color.orange_ffa126 : R.color.gray_eeeeee));
        return convertView;
    }
}
