/*
 * Provides the real-name form on top of VerifyActivity. onCreate shows the status passed in the
 * namestate extra. submit puts the name and ID number into a map, and post checks that map for
 * blanks and sends it. The layout and binding must come before showState, which writes to the
 * bound views.
 */
package com.zaltenix.ride.newactivity;

import android.os.Bundle;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zaltenix.ride.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 实名认证
 */
public class RealNameVerifyActivity extends VerifyActivity {
    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.et_id_number)
    EditText etIdNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_real_name_verify);
        ButterKnife.bind(this);
        showState(getIntent().getStringExtra("namestate"));
    }

    @Override
    protected void submit() {
        Map<String, String> form = new HashMap<>();
        form.put("realname", etName.getText().toString());
        form.put("idcard", etIdNumber.getText().toString());
        post("http://203.0.113.1/test/index.php?c=Member&a=realName", form);
    }
}
