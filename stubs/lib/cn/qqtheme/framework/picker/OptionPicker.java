// Stand-in for AndroidPicker's OptionPicker (cn.qqtheme.framework.picker): a dialog on a NumberPicker;
// 确定 reports the chosen index and item. Divider ratio and text size are look only: the platform picker keeps its own.
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.NumberPicker;

import java.util.List;

/**
 * Settings only take effect at show(), which builds a new platform NumberPicker inside an
 * AlertDialog each time; the listener gets the wheel's value as an index into the list given to
 * the constructor.
 */
public class OptionPicker {
    private final Activity activity;
    private final List<String> items;
    private boolean canceledOnTouchOutside = true;
    private int selectedIndex;
    private boolean cycleDisable;
    private OnOptionPickListener onOptionPickListener;
    private AlertDialog dialog;

    public OptionPicker(Activity activity, List<String> items) {
        this.activity = activity;
        this.items = items;
    }

    public void setCanceledOnTouchOutside(boolean canceled) {
        canceledOnTouchOutside = canceled;
    }

    public void setDividerRatio(float ratio) {
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    public void setCycleDisable(boolean cycleDisable) {
        this.cycleDisable = cycleDisable;
    }

    public void setTextSize(int textSize) {
    }

    public void setOnOptionPickListener(OnOptionPickListener listener) {
        onOptionPickListener = listener;
    }

    public void show() {
        final NumberPicker picker = new NumberPicker(activity);
        picker.setMinValue(0);
        picker.setMaxValue(items.size() - 1);
        picker.setDisplayedValues(items.toArray(new String[0]));
        picker.setValue(selectedIndex);
        picker.setWrapSelectorWheel(!cycleDisable);
        dialog = new AlertDialog.Builder(activity).setView(picker)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        int index = picker.getValue();
                        onOptionPickListener.onOptionPicked(index, items.get(index));
                    }
                }).create();
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public interface OnOptionPickListener {
        void onOptionPicked(int index, String item);
    }
}
