// Stand-in for TimePickerDialog (com.jzxiang.pickerview): day, hour and minute pickers (Type MONTH_DAY_HOUR_MIN)
// within [min, max]; 确定 reports the chosen time. The colour setters are look only: the platform pickers keep theirs.
package com.jzxiang.pickerview;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TimePickerDialog extends DialogFragment {
    private long min;
    private long max;
    private long current;
    private String title;
    private boolean cyclic;
    private OnDateSetListener callBack;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = getActivity();
        final Calendar firstDay = Calendar.getInstance();
        firstDay.setTimeInMillis(min);
        firstDay.set(Calendar.HOUR_OF_DAY, 0);
        firstDay.set(Calendar.MINUTE, 0);
        firstDay.set(Calendar.SECOND, 0);
        firstDay.set(Calendar.MILLISECOND, 0);
        List<String> days = new ArrayList<>();
        SimpleDateFormat format = new SimpleDateFormat("MM月dd日");
        Calendar c = (Calendar) firstDay.clone();
        int currentDay = 0;
        while (c.getTimeInMillis() <= max) {
            if (c.getTimeInMillis() <= current) {
                currentDay = days.size();
            }
            days.add(format.format(c.getTime()));
            c.add(Calendar.DAY_OF_MONTH, 1);
        }
        c.setTimeInMillis(current);
        final NumberPicker day = picker(context, days.size() - 1, currentDay);
        day.setDisplayedValues(days.toArray(new String[0]));
        // Hours and minutes span the full 0–23 and 0–59 on every day; the real picker narrows them
        // on the first and last day, and this stub clamps the result instead.
        final NumberPicker hour = picker(context, 23, c.get(Calendar.HOUR_OF_DAY));
        final NumberPicker minute = picker(context, 59, c.get(Calendar.MINUTE));
        LinearLayout row = new LinearLayout(context);
        row.addView(day);
        row.addView(hour);
        row.addView(minute);
        return new AlertDialog.Builder(context).setTitle(title).setView(row)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Calendar chosen = (Calendar) firstDay.clone();
                        chosen.add(Calendar.DAY_OF_MONTH, day.getValue());
                        chosen.set(Calendar.HOUR_OF_DAY, hour.getValue());
                        chosen.set(Calendar.MINUTE, minute.getValue());
                        // For example, with min at 10:30 on the first day, picking that day at
                        // 09:00 reports exactly min.
                        long millis = Math.max(min, Math.min(max, chosen.getTimeInMillis()));
                        callBack.onDateSet(TimePickerDialog.this, millis);
                    }
                }).create();
    }

    private NumberPicker picker(Context context, int maxValue, int value) {
        NumberPicker picker = new NumberPicker(context);
        picker.setMinValue(0);
        picker.setMaxValue(maxValue);
        picker.setValue(value);
        picker.setWrapSelectorWheel(cyclic);
        return picker;
    }

    public static class Builder {
        private final TimePickerDialog dialog = new TimePickerDialog();

        public Builder setType(Type type) {
            return this;
        }

        public Builder setMinMillseconds(long millseconds) {
            dialog.min = millseconds;
            return this;
        }

        public Builder setMaxMillseconds(long millseconds) {
            dialog.max = millseconds;
            return this;
        }

        public Builder setCurrentMillseconds(long millseconds) {
            dialog.current = millseconds;
            return this;
        }

        public Builder setTitleStringId(String title) {
            dialog.title = title;
            return this;
        }

        public Builder setCyclic(boolean cyclic) {
            dialog.cyclic = cyclic;
            return this;
        }

        public Builder setToolBarTextColor(int color) {
            return this;
        }

        public Builder setThemeColor(int color) {
            return this;
        }

        public Builder setWheelItemTextNormalColor(int color) {
            return this;
        }

        public Builder setWheelItemTextSelectorColor(int color) {
            return this;
        }

        public Builder setCallBack(OnDateSetListener listener) {
            dialog.callBack = listener;
            return this;
        }

        public TimePickerDialog build() {
            return dialog;
        }
    }
}
