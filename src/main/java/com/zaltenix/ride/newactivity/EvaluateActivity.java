/*
 * Shows a rating screen for a finished order. It reads a MyOrder from the launching intent, fills
 * in the other party's name, car description and avatar, and lets the user pick one to five stars,
 * tap tags and type a comment. Star taps repaint the star images, record the rank and, through
 * getEvalute, switch between the good-tag and bad-tag panels. Tag taps only set one of the string
 * fields one to eight, which stay set until the activity ends. The commit button runs evatute,
 * which builds a comma-separated label from those fields and the visible panel, signs the form
 * with an MD5 token and posts it through the shared Volley queue.
 */
package com.zaltenix.ride.newactivity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.StringRequest;
import com.zaltenix.ride.R;
import com.zaltenix.ride.RideApplication;
import com.zaltenix.ride.bean.MyOrder;
import com.zaltenix.ride.utils.MD5Util;
import com.zaltenix.ride.utils.MyToast;
import com.zaltenix.ride.utils.SPUtils;
import com.zaltenix.ride.utils.Tools;
import com.zaltenix.ride.widget.CircleImageView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EvaluateActivity extends BaseActivity {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.iv_head)
    CircleImageView ivHead;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_cartype)
    TextView tvCartype;
    @BindView(R.id.tv_total)
    TextView tvTotal;
    @BindView(R.id.iv_message)
    ImageView ivMessage;
    @BindView(R.id.iv_tell)
    ImageView ivTell;
    @BindView(R.id.iv_small_star1)
    ImageView ivSmallStar1;
    @BindView(R.id.iv_small_star2)
    ImageView ivSmallStar2;
    @BindView(R.id.iv_small_star3)
    ImageView ivSmallStar3;
    @BindView(R.id.iv_small_star4)
    ImageView ivSmallStar4;
    @BindView(R.id.iv_small_star5)
    ImageView ivSmallStar5;
    @BindView(R.id.tv_sore)
    TextView tvSore;
    @BindView(R.id.iv_big_star1)
    ImageView ivBigStar1;
    @BindView(R.id.iv_big_star2)
    ImageView ivBigStar2;
    @BindView(R.id.iv_big_star3)
    ImageView ivBigStar3;
    @BindView(R.id.iv_big_star4)
    ImageView ivBigStar4;
    @BindView(R.id.iv_big_star5)
    ImageView ivBigStar5;
    @BindView(R.id.et_evaluate)
    EditText etEvaluate;
    @BindView(R.id.btn_commit)
    Button btnCommit;
    @BindView(R.id.tv_toolbar_title)
    TextView tvToolbarTitle;
    @BindView(R.id.iv_toolbar_get_msg)
    ImageView ivToolbarGetMsg;
    @BindView(R.id.tv_good1)
    TextView tvGood1;
    @BindView(R.id.tv_good2)
    TextView tvGood2;
    @BindView(R.id.tv_good3)
    TextView tvGood3;
    @BindView(R.id.tv_good4)
    TextView tvGood4;
    @BindView(R.id.ll_good)
    LinearLayout llGood;
    @BindView(R.id.tv_tag_bad1)
    TextView tvTagBad1;
    @BindView(R.id.tv_tag_bad2)
    TextView tvTagBad2;
    @BindView(R.id.tv_tag_bad3)
    TextView tvTagBad3;
    @BindView(R.id.tv_tag_bad4)
    TextView tvTagBad4;
    @BindView(R.id.tv_tag_bad5)
    TextView tvTagBad5;
    @BindView(R.id.ll_bad)
    LinearLayout llBad;
    /**
     * Set once in initData from the "order" intent extra and may stay null; evatute and getcall
     * (through phone) read it afterwards.
     */
    MyOrder order;
    /**
     * Sent as evalrank and only ever holds "1" to "5"; it keeps "5" when the user submits without
     * tapping a star.
     */
    String star ="5";
    //标签类
    String one="",two="",three="",four="",five="",six="",seven="",eight="";

    RequestQueue queue;
    String phone;
    Context context;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_evaluate);
        ButterKnife.bind(this);
        context=this;
        // Must be assigned before initData runs, because initData adds the avatar request to this
        // queue.
        queue= RideApplication.queue;
        initData();
    }

    private void initData() {
        tvToolbarTitle.setText("评价");
        Intent intent = getIntent();
        order = (MyOrder) intent.getSerializableExtra("order");
        if (order!=null){
            String uid = order.getUid();
            String name = order.getNickname();
            String cardesc = order.getCardesc();
            phone = order.getPhone();
            // The avatar URL is built from the order's uid; the 0, 0 size limits make Volley
            // decode the image at full size, and RGB_565 uses two bytes per pixel.
            ImageRequest request = new ImageRequest("http://203.0.113.7/test/upload/" + uid + "/face.jpg", new Response.Listener<Bitmap>() {
                @Override
                public void onResponse(Bitmap bitmap) {
                    ivHead.setImageBitmap(bitmap);
                }
            }, 0, 0, Bitmap.Config.RGB_565, new Response.ErrorListener() {

                // A failed avatar load is ignored, so the head view keeps whatever image the
                // layout gives it.
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            });
            queue.add(request);
            // Name and car description are only written when present, otherwise the layout text
            // stays.
            if (name!=null){
                tvName.setText(name);
            }

            if (cardesc!=null){
                tvCartype.setText(cardesc);
            }
        }

    }

    @OnClick({R.id.iv_tell, R.id.btn_commit, R.id.iv_back, R.id.iv_message, R.id.iv_toolbar_get_msg,
            R.id.iv_big_star1, R.id.iv_big_star2, R.id.iv_big_star3, R.id.iv_big_star4, R.id.iv_big_star5,
            R.id.tv_good1, R.id.tv_good2, R.id.tv_good3, R.id.tv_good4,
            R.id.tv_tag_bad1, R.id.tv_tag_bad2, R.id.tv_tag_bad3, R.id.tv_tag_bad4, R.id.tv_tag_bad5})
    public void onClick(View view) {
        // Each star case paints stars 1 to n as selected and the rest plain, so taps can move the
        // rating both up and down; tag cases only ever select, and nothing in this class clears a
        // tag once tapped.
        switch (view.getId()) {
            case R.id.iv_big_star1:
                ivBigStar1.setImageResource(R.drawable.icon_select_bigstar);
                ivBigStar2.setImageResource(R.drawable.icon_bigstar);
                ivBigStar3.setImageResource(R.drawable.icon_bigstar);
                ivBigStar4.setImageResource(R.drawable.icon_bigstar);
                ivBigStar5.setImageResource(R.drawable.icon_bigstar);
                star="1";
                // Example: tapping star 2 stores "2", and getEvalute then shows the bad-tag panel
                // because 2 is below 3.
                getEvalute();
                break;
            case R.id.iv_big_star2:
                ivBigStar1.setImageResource(R.drawable.icon_select_bigstar);
                ivBigStar2.setImageResource(R.drawable.icon_select_bigstar);
                ivBigStar3.setImageResource(R.drawable.icon_bigstar);
                ivBigStar4.setImageResource(R.drawable.icon_bigstar);
                ivBigStar5.setImageResource(R.drawable.icon_bigstar);
                star="2";
                getEvalute();
                break;
            case R.id.iv_big_star3:
                ivBigStar1.setImageResource(R.drawable.icon_select_bigstar);
                ivBigStar2.setImageResource(R.drawable.icon_select_bigstar);
                ivBigStar3.setImageResource(R.drawable.icon_select_bigstar);
                ivBigStar4.setImageResource(R.drawable.icon_bigstar);
                ivBigStar5.setImageResource(R.drawable.icon_bigstar);
                star="3";
                getEvalute();
                break;
            case R.id.iv_big_star4:
                ivBigStar1.setImageResource(R.drawable.icon_select_bigstar);
                ivBigStar2.setImageResource(R.drawable.icon_select_bigstar);
                ivBigStar3.setImageResource(R.drawable.icon_select_bigstar);
                ivBigStar4.setImageResource(R.drawable.icon_select_bigstar);
                ivBigStar5.setImageResource(R.drawable.icon_bigstar);
                star="4";
                getEvalute();
                break;
            case R.id.iv_big_star5:
                ivBigStar1.setImageResource(R.drawable.icon_select_bigstar);
                ivBigStar2.setImageResource(R.drawable.icon_select_bigstar);
                ivBigStar3.setImageResource(R.drawable.icon_select_bigstar);
                ivBigStar4.setImageResource(R.drawable.icon_select_bigstar);
                ivBigStar5.setImageResource(R.drawable.icon_select_bigstar);
                star="5";
                getEvalute();
                break;
            // Good tags map to label codes 6, 7, 8 and 5, not to their position in the row.
            case R.id.tv_good1:
                tvGood1.setBackgroundResource(R.drawable.tag_yellow);
                tvGood1.setTextColor(getResources().getColor(R.color.myyellow));
                six="6";
                break;
            case R.id.tv_good2:
                tvGood2.setBackgroundResource(R.drawable.tag_yellow);
                tvGood2.setTextColor(getResources().getColor(R.color.myyellow));
                seven="7";
                break;
            case R.id.tv_good3:
                tvGood3.setBackgroundResource(R.drawable.tag_yellow);
                tvGood3.setTextColor(getResources().getColor(R.color.myyellow));
                eight="8";
                break;
            case R.id.tv_good4:
                tvGood4.setBackgroundResource(R.drawable.tag_yellow);
                tvGood4.setTextColor(getResources().getColor(R.color.myyellow));
                // Shares field five with tv_tag_bad5, so either tag sets the same code.
                five="5";
                break;
            case R.id.tv_tag_bad1:
                tvTagBad1.setBackgroundResource(R.drawable.tag_yellow);
                tvTagBad1.setTextColor(getResources().getColor(R.color.myyellow));
                one="1";
                break;
            case R.id.tv_tag_bad2:
                tvTagBad2.setBackgroundResource(R.drawable.tag_yellow);
                tvTagBad2.setTextColor(getResources().getColor(R.color.myyellow));
                two="2";
                break;
            case R.id.tv_tag_bad3:
                tvTagBad3.setBackgroundResource(R.drawable.tag_yellow);
                tvTagBad3.setTextColor(getResources().getColor(R.color.myyellow));
                three="3";
                break;
            case R.id.tv_tag_bad4:
                tvTagBad4.setBackgroundResource(R.drawable.tag_yellow);
                tvTagBad4.setTextColor(getResources().getColor(R.color.myyellow));
                four="4";
                break;
            case R.id.tv_tag_bad5:
                tvTagBad5.setBackgroundResource(R.drawable.tag_yellow);
                tvTagBad5.setTextColor(getResources().getColor(R.color.myyellow));
                // Same field as tv_good4; evatute appends five whichever panel is visible.
                five="5";
                break;
            case R.id.btn_commit:
                evatute();
                break;

            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_tell:
                getcall();
                break;
        }
    }

    /**
     * Gathers the order id, this user's uid from SPUtils, the other party's uid from the order,
     * the rank, comment and label, then posts them with a token and the stored session id.
     */
    private void evatute() {
        String url = "http://203.0.113.7/test/index.php?c=Eval&a=evalData";
        String oid=order.getOid();
        String uid1=new SPUtils(context).takeUid();
        String uid2=order.getUid();
        String evalrank = star;

        // An empty comment is replaced in the text box itself, so the posted evalcontent is never
        // empty and the user sees the placeholder text.
        if (etEvaluate.getText().toString().equals("")){
            etEvaluate.setText("没有评价");
        }
        String evalcontent = etEvaluate.getText().toString();

        //标签之间以逗号分隔，只提交当前星级显示的标签
        boolean bad = llBad.getVisibility() == View.VISIBLE;
        // Codes are appended in order 1 to 8, each followed by a comma except 8.
        StringBuffer buffer = new StringBuffer();
        // Bad codes 1 to 4 count only while llBad is visible, and codes 6 to 8 only while it is
        // hidden.
        if (bad && !one.equals("")){
            buffer.append(one);
            buffer.append(",");
        }
        if (bad && !two.equals("")){
            buffer.append(two);
            buffer.append(",");
        }
        if (bad && !three.equals("")){
            buffer.append(three);
            buffer.append(",");
        }
        if (bad && !four.equals("")){
            buffer.append(four);
            buffer.append(",");
        }
        // Not gated on the panel, so a tapped code 5 is always sent. Example: bad panel shown with
        // tags 1 and 3 tapped plus 5 gives "1,3,5,".
        if (!five.equals("")){
            buffer.append(five);
            buffer.append(",");
        }
        if (!bad && !six.equals("")){
            buffer.append(six);
            buffer.append(",");
        }
        if (!bad && !seven.equals("")){
            buffer.append(seven);
            buffer.append(",");
        }
        // Code 8 gets no comma, so the label ends in a comma unless 8 was chosen. Example: good
        // panel with 6 and 8 gives "6,8"; with 6 and 7 it gives "6,7,".
        if (!bad && !eight.equals("")){
            buffer.append(eight);

        }
        String label =buffer.toString();
        // The hash input lists the same six values as getParams, in this order and with these key
        // names, followed by a constant suffix; changing a sent value or the order here without
        // the other makes the token no longer match a hash of the posted parameters.
        String md5 ="oid=" + oid + "&uid1=" + uid1 + "&uid2=" + uid2 + "&evalrank=" + evalrank + "&evalcontent=" + evalcontent + "&label=" + label+"YOUR_TOKEN_SALT";
        String token = MD5Util.md5(md5);
        String session = new SPUtils(context).takeSession_id();
        // Both listeners dismiss this dialog, so any reply or network error closes it.
        Tools.ShowProgressDialog("提交中...", context);
        StringRequest evatuteRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Tools.DissmisProgressDialog();
                Log.i("EvaluateActivity", "提交评价后获取的数据：" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String flag = jsonObject.getString("flag");
                    // Only a "Success" flag shows a toast and closes the screen; any other flag
                    // leaves the screen open with no message.
                    if (flag.equals("Success")) {
                        MyToast.showToast(context, "评价成功!");
                        finish();
                    }

                } catch (JSONException e) {
                    // A body that is not JSON or has no "flag" key lands here and is only logged;
                    // the dialog is already closed at this point.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP errors are only logged, with no message to the user.
                Tools.DissmisProgressDialog();
                Log.i("EvaluateActivity", "提交评价后获取的数据出现错误："+ error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls this when it builds the POST body; it reads the effectively final
                // locals captured in evatute, so the values are those from the moment of commit.
                Map<String, String> data = new HashMap<>();
                data.put("oid", oid);
                data.put("uid1", uid1);
                data.put("uid2", uid2);
                data.put("evalrank", evalrank);
                data.put("evalcontent", evalcontent);
                data.put("label",label);
                data.put("token", token);
                data.put("session", session);
                return data;
            }
        };
        queue.add(evatuteRequest);
    }

    /**
     * A rank below 3 shows the bad-tag panel and hides the good one; 3 and above do the reverse.
     * That visibility also decides which tag codes evatute sends.
     */
    private void getEvalute() {

        // star only ever holds "1" to "5", so parseInt cannot throw here.
        int parseInt = Integer.parseInt(star.trim());
       if (parseInt<3){
           llGood.setVisibility(View.GONE);
           llBad.setVisibility(View.VISIBLE);
       }else {
           llGood.setVisibility(View.VISIBLE);
           llBad.setVisibility(View.GONE);
       }
    }
    private void getcall() {
        Intent intent = new Intent();
        intent.setData(Uri.parse("tel://" + phone));
        // ACTION_CALL places the call straight away instead of opening the dialer, which requires
        // the CALL_PHONE permission.
        intent.setAction(Intent.ACTION_CALL);
        startActivity(intent);
    }
}
