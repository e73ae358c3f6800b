/*
 * Robolectric tests of SendMessageActivity, the screen that publishes a trip, against the local
 * backend and its seed data. choose() answers the place search with a given city, district and
 * location, and pick() confirms whichever picker dialog is showing. settle() waits for the Volley
 * queue to drain, and publish() follows the screen to MatchActivity. Expected prices are
 * recomputed from the seed's price table with km() and price() and printed by fmt() the way the
 * screen prints them, so the checks follow distance bands and seat counts.
 */
package com.zaltenix.ride;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zaltenix.ride.newactivity.LawActivity;
import com.zaltenix.ride.newactivity.MainActivity2;
import com.zaltenix.ride.newactivity.MatchActivity;
import com.zaltenix.ride.newactivity.PoiKeywordSearchActivity;
import com.zaltenix.ride.newactivity.SendMessageActivity;
import com.zaltenix.ride.utils.SPUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.DecimalFormat;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PublishTest extends RideTest {
    /**
     * Latitude and longitude pairs, used both as GPS fixes and as chosen ends.
     */
    private static final double[] WENSAN = {30.2775, 120.1340}, JIEFANG = {30.0040, 120.5800}, HONGQI = {30.8720, 120.0930};

    @Test
    public void ownerPublishesFromHomeAndSeesMatchingPassengers() throws Exception {
        // A verified owner starts MainActivity2 without the flag extra, and once requests settle
        // the publish button must be enabled and orange.
        loginAs("1", "13800000001", "2", "2");
        SPUtils.getInstance(RuntimeEnvironment.getApplication()).saveCity("杭州市");
        gpsFix(WENSAN[0], WENSAN[1]);
        MainActivity2 main = start(MainActivity2.class, new Intent());
        View publish = main.findViewById(R.id.btn_send_message);
        settle(); // the states and ifAvailable have answered
        assertTrue(publish.isEnabled());
        assertEquals(R.drawable.shape_orange_round, shadowOf(publish.getBackground()).getCreatedFromResId());
        click(publish);
        SendMessageActivity send = next(main, SendMessageActivity.class);
        // The start place is filled in from the GPS fix only after a delay.
        waitUntil(() -> text(send, R.id.tv_start_place).equals("杭州市西湖区文三路"));
        settle();
        click(send.findViewById(R.id.tv_end_place));
        PoiKeywordSearchActivity poi = next(send, PoiKeywordSearchActivity.class);
        ((EditText) poi.findViewById(R.id.et_keyword)).setText("绍兴");
        click(poi.findViewById(R.id.btn_search));
        ListView found = poi.findViewById(R.id.lv_result);
        // This search runs in the real PoiKeywordSearchActivity and must list two results.
        waitUntil(() -> found.getCount() == 2);
        assertEquals("浙江省绍兴市越城区解放北路", found.getItemAtPosition(0));
        shadowOf(found).performItemClick(0);
        assertTrue(poi.isFinishing());
        // Robolectric does not deliver the result by itself, so the search screen's result code
        // and intent are handed to the publish screen here.
        shadowOf(send).receiveResult(poi.getIntent(), shadowOf(poi).getResultCode(), shadowOf(poi).getResultIntent());
        waitUntil(() -> text(send, R.id.tv_end_place).equals("绍兴市越城区解放北路"));
        // Confirming the time as offered brings up the seat picker, which is set here to two
        // seats.
        pick(0);
        pick(2);
        assertEquals("2", text(send, R.id.tv_passenger_num));
        // The owner's price uses the one-seat rule in band 3, whatever the seat count.
        assertEquals(fmt(price(1, km(WENSAN, JIEFANG), 3)), text(send, R.id.et_send_journey_price));
        View row = onlyMatch(publish(send));
        assertEquals("刘女士", ((TextView) row.findViewById(R.id.tv_car_ower_name)).getText().toString());
        assertEquals("76", ((TextView) row.findViewById(R.id.tv_price)).getText().toString());
    }

    @Test
    public void passengerSeesCarOwnersTripsWithFreeSeats() throws Exception {
        // The passenger picks a time and one seat, then changes to three seats; the single match
        // must show three free seats, and tapping it starts an activity with oid "1002".
        SendMessageActivity send = passengerFromWensan("吴兴区红旗路", HONGQI, "湖州市");
        pick(0);
        pick(1);
        seats(send, 3);
        MatchActivity match = publish(send);
        View row = onlyMatch(match);
        assertEquals("周师傅", ((TextView) row.findViewById(R.id.tv_car_ower_name)).getText().toString());
        assertEquals("剩余3个座位", ((TextView) row.findViewById(R.id.tv_people_count)).getText().toString());
        click(row);
        assertEquals("1002", shadowOf(match).getNextStartedActivity().getStringExtra("oid"));
    }

    @Test
    public void emptyFieldsAndZeroPriceAreRefused() {
        // Each refused publish names the first field that is still missing: start, destination and
        // time come first, then price, seat count and finally a zero price.
        loginAs("2", "13800000002", "0", "0");
        SendMessageActivity send = passenger();
        // No GPS fix has been given yet, so the start place is still empty.
        publishSays(send, "出发地点不能为空");
        click(send.findViewById(R.id.tv_price_rules));
        assertEquals("4", next(send, LawActivity.class).getIntent().getStringExtra("islaw"));
        choose(send, R.id.tv_end_place, "绍兴市", "越城区解放北路", JIEFANG);
        click(send.findViewById(R.id.tv_start_time));
        pick(0);
        pick(1);
        // The fix arrives only after the end, time and seats were chosen, so no price has been
        // worked out yet.
        gpsFix(WENSAN[0], WENSAN[1]);
        waitUntil(() -> !text(send, R.id.tv_start_place).isEmpty());
        publishSays(send, "价格不能为空");
        // Choosing another end clears the seat count, and an end beyond every band then gives a
        // price of 0 once a seat is chosen.
        choose(send, R.id.tv_end_place, "北京市", "东城区", new double[]{39.9042, 116.4074});
        publishSays(send, "乘坐人数不能为空");
        seats(send, 1);
        publishSays(send, "价格不能为0元");

        SendMessageActivity other = passenger();
        waitUntil(() -> !text(other, R.id.tv_start_place).isEmpty());
        publishSays(other, "目的地不能为空");
        choose(other, R.id.tv_end_place, "绍兴市", "越城区解放北路", JIEFANG);
        // Cancelling the time picker that opened after the end was chosen leaves the time empty.
        click(shown().getButton(AlertDialog.BUTTON_NEGATIVE));
        publishSays(other, "出发时间不能为空");
    }

    @Test
    public void passengerPriceFollowsDistanceBandAndSeats() throws Exception {
        // The first end lies in band 1, so one seat gives just the start price.
        SendMessageActivity send = passengerFromWensan("西湖区龙井路", new double[]{30.2330, 120.1330}, "杭州市");
        pick(0);
        pick(1);
        assertEquals(fmt(price(1, km(WENSAN, new double[]{30.2330, 120.1330}), 1)), text(send, R.id.et_send_journey_price));
        Object[][] cases = { // n seats to an end in band n
                {"杭州市", "萧山区市心中路", new double[]{30.1690, 120.2650}, 2},
                {"绍兴市", "柯桥区笛扬路", new double[]{30.0840, 120.4940}, 3},
                {"湖州市", "吴兴区红旗路", HONGQI, 4}};
        for (Object[] c : cases) {
            choose(send, R.id.tv_end_place, (String) c[0], (String) c[1], (double[]) c[2]);
            seats(send, (int) c[3]);
            assertEquals(fmt(price((int) c[3], km(WENSAN, (double[]) c[2]), (int) c[3])), text(send, R.id.et_send_journey_price));
        }
        // With the start moved as well, six seats over this route fall in band 5.
        choose(send, R.id.tv_start_place, "湖州市", "吴兴区红旗路", HONGQI);
        choose(send, R.id.tv_end_place, "绍兴市", "越城区解放北路", JIEFANG);
        seats(send, 6);
        assertEquals(fmt(price(6, km(HONGQI, JIEFANG), 5)), text(send, R.id.et_send_journey_price));
    }

    @Test
    public void tipIsAddedToShownPrice() throws Exception {
        SendMessageActivity send = passengerFromWensan("越城区解放北路", JIEFANG, "绍兴市");
        pick(0);
        pick(1);
        // The tip dialog's third cell adds 6 to the price and shows it separately, and the tip
        // stays added when the seat count changes.
        click(send.findViewById(R.id.tv_tip));
        Dialog tip = ShadowDialog.getLatestDialog();
        GridView cells = tip.findViewById(R.id.gv_tip);
        cells.performItemClick(null, 2, 2);
        click(tip.findViewById(R.id.bt_sure));
        double km = km(WENSAN, JIEFANG);
        assertEquals(fmt(price(1, km, 3) + 6), text(send, R.id.et_send_journey_price));
        assertEquals("6", text(send, R.id.tv_tip_money));
        assertEquals(View.VISIBLE, send.findViewById(R.id.ll_tip).getVisibility());
        seats(send, 3);
        assertEquals(fmt(price(3, km, 3) + 6), text(send, R.id.et_send_journey_price));
    }

    @Test
    public void specialRouteCardPricesItsRoute() throws Exception {
        // With type "1", this end gets a fixed price of 45 whatever the seat count, and the seat
        // picker offers four choices.
        loginAs("5", "13800000005", "2", "2");
        gpsFix(WENSAN[0], WENSAN[1]);
        SendMessageActivity send = start(SendMessageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SendMessageActivity.class).putExtra("type", "1"));
        waitUntil(() -> !text(send, R.id.tv_start_place).isEmpty());
        settle();
        choose(send, R.id.tv_end_place, "绍兴市", "越城区解放北路", JIEFANG);
        assertEquals("45", text(send, R.id.et_send_journey_price));
        pick(0);
        // Picker values start at 0, so four choices show as a maxValue of 3.
        assertEquals(4, ((NumberPicker) shadowOf(shown()).getView()).getMaxValue() + 1);
        pick(3);
        assertEquals("45", text(send, R.id.et_send_journey_price));
        choose(send, R.id.tv_end_place, "湖州市", "吴兴区红旗路", HONGQI);
        seats(send, 3);
        // An end off that route falls back to the band rule, priced with the one-seat rule in band
        // 4 even with three seats.
        assertEquals(fmt(price(1, km(WENSAN, HONGQI), 4)), text(send, R.id.et_send_journey_price));
    }

    @Test
    public void routeBeyondTheLastBandKeepsNoEarlierPrice() throws Exception {
        // After a band 3 price, an end beyond the last band must give 0 rather than keep the old
        // price, so publishing is refused.
        SendMessageActivity send = passengerFromWensan("越城区解放北路", JIEFANG, "绍兴市");
        pick(0);
        pick(1);
        assertEquals(fmt(price(1, km(WENSAN, JIEFANG), 3)), text(send, R.id.et_send_journey_price));
        choose(send, R.id.tv_end_place, "北京市", "东城区", new double[]{39.9042, 116.4074});
        seats(send, 1);
        publishSays(send, "价格不能为0元");
    }

    /** A passenger's publish screen once its price rules have arrived. */
    private static SendMessageActivity passenger() {
        // Type "0" opens the passenger form, and settle() waits for its price rules to arrive.
        SendMessageActivity send = start(SendMessageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SendMessageActivity.class).putExtra("type", "0"));
        settle();
        return send;
    }

    /** A passenger at 文三路 (GPS) who chose the end; the time picker is up. */
    private static SendMessageActivity passengerFromWensan(String qu, double[] end, String city) {
        loginAs("2", "13800000002", "0", "0");
        gpsFix(WENSAN[0], WENSAN[1]);
        SendMessageActivity send = passenger();
        waitUntil(() -> !text(send, R.id.tv_start_place).isEmpty());
        settle();
        choose(send, R.id.tv_end_place, city, qu, end);
        return send;
    }

    /** Taps the place and hands back what PoiKeywordSearchActivity answers for it. */
    private static void choose(SendMessageActivity send, int place, String city, String qu, double[] at) {
        click(send.findViewById(place));
        Intent asked = shadowOf(send).getNextStartedActivity();
        // Hands back result code 99 with the extras qu, city and loc as "lat,lon", e.g.
        // "30.004,120.58" for JIEFANG; the wait then needs the label to read the city followed by
        // the district.
        shadowOf(send).receiveResult(asked, 99, new Intent().putExtra("qu", qu).putExtra("city", city)
                .putExtra("loc", at[0] + "," + at[1]));
        waitUntil(() -> text(send, place).equals(city + qu));
    }

    private static void seats(SendMessageActivity send, int n) {
        click(send.findViewById(R.id.tv_passenger_num));
        pick(n);
    }

    /** Confirms the picker on screen; for the seat picker at n seats (0: as offered). */
    private static void pick(int n) {
        AlertDialog dialog = shown();
        // n counts from one and the picker from zero, so pick(3) sets the value 2; n = 0 keeps the
        // value shown.
        if (n > 0) {
            ((NumberPicker) shadowOf(dialog).getView()).setValue(n - 1);
        }
        click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
    }

    private static AlertDialog shown() {
        // Waits for the latest dialog to be showing, so that an earlier dismissed dialog is never
        // confirmed.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void publishSays(SendMessageActivity send, String message) {
        click(send.findViewById(R.id.btn_send_journey));
        assertEquals(message, toast());
    }

    /** Publishes and waits for the match screen it opens. */
    private static MatchActivity publish(SendMessageActivity send) {
        click(send.findViewById(R.id.btn_send_journey));
        waitUntil(send::isFinishing);
        return next(send, MatchActivity.class);
    }

    /** The one row the match screen lists. */
    private static View onlyMatch(MatchActivity match) {
        RecyclerView trips = match.findViewById(R.id.rv_match);
        // Waits for a laid-out row, then requires the adapter to hold exactly one.
        waitUntil(() -> trips.getChildCount() > 0);
        assertEquals(1, trips.getAdapter().getItemCount());
        return trips.getChildAt(0);
    }

    private static String text(SendMessageActivity send, int id) {
        return ((TextView) send.findViewById(id)).getText().toString();
    }

    /** Waits until every Volley request (price rules, special-route card) has been answered. */
    private static void settle() {
        // Reads the Volley RequestQueue's private mCurrentRequests set by reflection; Volley
        // removes each request from it when the request finishes and guards the set by
        // synchronizing on it, so the check takes the same lock.
        Set<?> pending = ReflectionHelpers.getField(RideApplication.queue, "mCurrentRequests");
        waitUntil(() -> {
            synchronized (pending) {
                return pending.isEmpty();
            }
        });
    }

    /** Great-circle distance in km as the map SDK gives it (float metres). */
    private static double km(double[] a, double[] b) {
        // Haversine distance on a sphere of radius 6371000 m; the metres are cast to float before
        // the division by 1000 so that the rounding matches float metres. WENSAN to JIEFANG comes
        // to about 52.6 km.
        double dLat = Math.toRadians(b[0] - a[0]), dLon = Math.toRadians(b[1] - a[1]);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return (float) (2 * 6371000 * Math.asin(Math.sqrt(h))) / 1000;
    }

    /** The seed's rule for the seats: the start price within level1_km, beyond it plus the band's rate per km over level1_km. */
    private static double price(int seats, double km, int band) throws Exception {
        // Each call reads prices[seats] from seed.json.
        JsonObject r = new JsonParser().parse(new String(Files.readAllBytes(Paths.get("stubs/backend/backend/seed.json")),
                StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonObject("prices").getAsJsonObject("" + seats);
        // Requires km to lie above the previous band's limit and at most at this band's limit, so
        // a wrongly chosen band fails the test instead of giving a wrong expected price.
        assertTrue(km <= r.get("level" + band + "_km").getAsDouble() && (band == 1 || km > r.get("level" + (band - 1) + "_km").getAsDouble()));
        double money = r.get("level1_price").getAsDouble();
        if (band > 1) {
            // e.g. with level1_price 20, a band rate of 1.5, level1_km 10 and km 52.6: 20 + 1.5 ×
            // 42.6 = 83.9.
            money += r.get("level" + band + "_price").getAsDouble() * (km - r.get("level1_km").getAsDouble());
        }
        return money;
    }

    private static String fmt(double money) {
        // Keeps at most two decimals and drops trailing zeros, e.g. 45.0 gives "45" and 83.456
        // gives "83.46".
        return new DecimalFormat("#.##").format(money);
    }
}
