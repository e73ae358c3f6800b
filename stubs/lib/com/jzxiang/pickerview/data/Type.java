// Stand-in for TimePickerDialog (com.jzxiang.pickerview): the columns shown.
package com.jzxiang.pickerview.data;

public enum Type {
    MONTH_DAY_HOUR_MIN
}
