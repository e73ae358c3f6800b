/*
 * Holds fixed server endpoint URLs as public constants so screens can reference one shared string.
 * Each URL picks a server action through its c and a query parameters.
 */
package com.zaltenix.ride.helpervolley;

public class NetValue {
    public static final String getCityList = "http://203.0.113.1/test/index.php?c=Order&a=getCityList";
    public static final String ifAvailable = "http://203.0.113.1/test/index.php?c=Order&a=ifAvailable";
    public static final String getIns = "http://203.0.113.1/test/index.php?c=Apprdeiver&a=getIns";
    public static final String getSpecialInfo = "http://203.0.113.1/test/index.php?c=Member&a=getSpecialInfo";
}
