/*
 * Picks a title and a page source from the islaw intent extra and shows the page in a WebView.
 * Direct URLs are loaded straight into the view, while the other types are fetched with Volley and
 * rendered from the returned string. An islaw value with no matching case leaves the layout's
 * title and a blank page.
 */
package com.zaltenix.ride.newactivity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zaltenix.ride.R;
import com.zaltenix.ride.RideApplication;
import com.zaltenix.ride.utils.Tools;

/**
 * islaw "0"/"2": 加载传入的url；"1" 司机责任告知书，"3" 常见问题，"4" 价格规则：服务器返回的页面
 */
public class LawActivity extends BaseActivity {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.web_view)
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_law);
        ButterKnife.bind(this);
        // JavaScript is enabled, and a plain WebViewClient is set so that the page and any links
        // it follows load inside this WebView rather than being handed to an external browser.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        String islaw = getIntent().getStringExtra("islaw");
        switch (islaw) {
            case "0":
                tvTitle.setText("版本更新");
                webView.loadUrl(getIntent().getStringExtra("url"));
                break;
            case "2":
                tvTitle.setText("活动详情");
                webView.loadUrl(getIntent().getStringExtra("url"));
                break;
            case "1":
                tvTitle.setText("司机责任告知书");
                // The islaw value itself becomes the server's type parameter, so these case labels
                // and the server's type values must be the same strings.
                getLaw(islaw);
                break;
            case "3":
                tvTitle.setText("常见问题");
                getLaw(islaw);
                break;
            case "4":
                tvTitle.setText("价格规则");
                getLaw(islaw);
                break;
        }
    }

    //获取条款页面
    private void getLaw(String islaw) {
        // Kept final because it is reused as the base URL when rendering, so relative links and
        // resources in the returned HTML resolve against this endpoint.
        final String url = "http://203.0.113.10/test/index.php?c=Center&a=law&type=" + islaw;
        Tools.ShowProgressDialog("加载中...", this);
        StringRequest request = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Tools.DissmisProgressDialog();
                webView.loadDataWithBaseURL(url, s, "text/html", "utf-8", null);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Tools.DissmisProgressDialog();
                // A failure is only logged, and the page stays blank.
                Log.i("LawActivity", "获取页面出错：" + volleyError.toString());
            }
        });
        RideApplication.queue.add(request);
    }

    @OnClick(R.id.iv_back)
    public void onClick(View view) {
        finish();
    }
}
