/*
 * Turns a typed keyword into candidate places by forward geocoding with the AMap search SDK,
 * limited to the city saved in SPUtils. The search button starts an asynchronous query.
 * onGeocodeSearched then replaces addresses and shows each formatted address in lvResult. Tapping
 * a row returns that entry's district plus township, its coordinates and its city to the caller
 * with result code 99. The rows and the addresses list stay index-aligned because both come from
 * the same result.
 */
package com.zaltenix.ride.newactivity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.zaltenix.ride.R;
import com.zaltenix.ride.utils.MyToast;
import com.zaltenix.ride.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 按关键字在当前城市搜索地点，选中后返回 qu（城市内的地址）、loc（"纬度,经度"）和 city
 */
public class PoiKeywordSearchActivity extends BaseActivity implements GeocodeSearch.OnGeocodeSearchListener {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.et_keyword)
    EditText etKeyword;
    @BindView(R.id.lv_result)
    ListView lvResult;
    GeocodeSearch geocodeSearch;
    List<GeocodeAddress> addresses = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poi_keyword_search);
        ButterKnife.bind(this);
        tvTitle.setText("选择地点");
        geocodeSearch = new GeocodeSearch(this);
        geocodeSearch.setOnGeocodeSearchListener(this);
    }

    @OnClick({R.id.iv_back, R.id.btn_search})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_search:
                // The keyword is trimmed, so input of only spaces is rejected with a toast.
                String keyword = etKeyword.getText().toString().trim();
                if (TextUtils.isEmpty(keyword)) {
                    MyToast.showToast(this, "请输入关键字");
                } else {
                    String city = SPUtils.getInstance(this).takeCity();
                    // Results come back through onGeocodeSearched, the listener registered in
                    // onCreate.
                    geocodeSearch.getFromLocationNameAsyn(new GeocodeQuery(keyword, city));
                }
                break;
        }
    }

    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {
        // The list is reset first, so a failed search clears earlier results instead of leaving
        // old rows.
        addresses = new ArrayList<>();
        // 1000 is the only code accepted here. Any other code, or a null result or list, keeps the
        // empty list, which leads to the no-results toast and an empty adapter.
        if (rCode == 1000 && result != null && result.getGeocodeAddressList() != null) {
            addresses = result.getGeocodeAddressList();
        }
        if (addresses.size() == 0) {
            MyToast.showToast(this, "没有搜索到相关地点");
        }
        List<String> names = new ArrayList<>();
        for (GeocodeAddress address : addresses) {
            names.add(address.getFormatAddress());
        }
        lvResult.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
    }

    @OnItemClick(R.id.lv_result)
    void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        GeocodeAddress address = addresses.get(position);
        Intent intent = new Intent();
        //城市以内的地址，如区+街道
        intent.putExtra("qu", address.getDistrict() + address.getTownship());
        // Latitude comes first, joined by a comma; for example, 31.2 and 121.5 become
        // "31.2,121.5".
        intent.putExtra("loc", address.getLatLonPoint().getLatitude() + "," + address.getLatLonPoint().getLongitude());
        intent.putExtra("city", address.getCity());
        // The result code is 99 rather than RESULT_OK, and the caller has to check for that value.
        setResult(99, intent);
        finish();
    }
}
