/*
 * Shows a full-width popup with a grid of destination cities built from the given list. Tapping a
 * cell clears the selected flag on every item, marks the tapped one, posts an
 * EventChooseDestination with that item's tocity on the default EventBus, and closes the popup.
 * The list is changed in place and is the same list the grid adapter draws from. Tapping the blank
 * view also closes the popup.
 */
package com.zaltenix.ride.popupwindow;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.zaltenix.ride.R;
import com.zaltenix.ride.adpter.DestinationGridAdapter;
import com.zaltenix.ride.bean.CityListBean;
import com.zaltenix.ride.event.EventChooseDestination;
import com.zaltenix.ride.utils.DisplayUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 目的地
 */

public class DestinatioinPopupWindow extends PopupWindow {
    private Activity activity;

    public DestinatioinPopupWindow(Activity activity, final List<CityListBean.DataBean> data) {
        this.activity = activity;
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置显示、隐藏动画
        setAnimationStyle(R.style.FadeStyle);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        params.setMargins(0, 0, 0, DisplayUtil.dip2px(activity, 200));
        setFocusable(true);
        setOutsideTouchable(true);
        // With focusable and outside-touchable set, a background drawable is needed for touches
        // outside the popup to dismiss it on older Android versions.
        setBackgroundDrawable(new BitmapDrawable());
        View contentView = LayoutInflater.from(activity).inflate(
                R.layout.popup_window_destination, null);
        setContentView(contentView);
        GridView gvCity = (GridView) contentView.findViewById(R.id.gv_city);
        DestinationGridAdapter adapter = new DestinationGridAdapter(activity, data);
        gvCity.setAdapter(adapter);
        gvCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clearing every flag first keeps exactly one item selected, even when a different
                // cell was chosen earlier.
                clearSelected(data);
                // The flag is set on the shared list object, so the adapter sees the selection the
                // next time it binds that row.
                data.get(position).setSelected(true);
                //发送目的地选中的事件
                EventBus.getDefault().post(new EventChooseDestination(data.get(position).getTocity()));
                dismiss();
            }
        });
        View vBlack = contentView.findViewById(R.id.v_blank);
        vBlack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Runs in O(n) over the list and does nothing on an empty list.
     */
    private void clearSelected(List<CityListBean.DataBean> data) {
        for (int i = 0; i < data.size(); i++) {
            data.get(i).setSelected(false);
        }
    }

    private void lighton() {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 1f;
        activity.getWindow().setAttributes(lp);
    }

    private void lightoff() {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // Dims the whole activity window to 30% opacity; lighton resets alpha to 1 to undo it.
        lp.alpha = 0.3f;
        activity.getWindow().setAttributes(lp);
    }
}
