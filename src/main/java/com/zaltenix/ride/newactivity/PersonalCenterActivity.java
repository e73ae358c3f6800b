/*
 * Sends the incoming type extra either to another activity or to one of three fragments. The two
 * text values start HelpActivity or LawActivity (with islaw set to 3) and finish before any layout
 * is set. Otherwise the layout is inflated and SetFragment, RevampPhoneFragment or MineFragment
 * fills fl_container.
 */
package com.zaltenix.ride.newactivity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.zaltenix.ride.R;
import com.zaltenix.ride.fragment.MineFragment;
import com.zaltenix.ride.fragment.RevampPhoneFragment;
import com.zaltenix.ride.fragment.SetFragment;

/**
 * type："1" 个人中心，"2" 设置，"3" 修改手机号；"反馈"、"帮助" 转到对应页面
 */
public class PersonalCenterActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String type = getIntent().getStringExtra("type");
        if ("反馈".equals(type)) {
            startActivity(new Intent(this, HelpActivity.class));
            finish();
            return;
        }
        if ("帮助".equals(type)) {
            Intent intent = new Intent(this, LawActivity.class);
            intent.putExtra("islaw", "3");
            startActivity(intent);
            finish();
            return;
        }
        setContentView(R.layout.activity_personal_center);
        Fragment fragment;
        if ("2".equals(type)) {
            fragment = new SetFragment();
        } else if ("3".equals(type)) {
            fragment = new RevampPhoneFragment();
        } else {
            // The literals are compared first, so a null extra matches nothing and lands here. A
            // value of 1 also falls through to this default rather than being matched.
            fragment = new MineFragment();
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_container, fragment).commit();
    }
}
