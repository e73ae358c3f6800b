/*
 * Registers each screen that extends it with RideApplication on creation and unregisters it in
 * onDestroy before the platform teardown. This keeps the application's activity list in step with
 * the live screens.
 */
package com.zaltenix.ride.newactivity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.zaltenix.ride.RideApplication;

public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RideApplication.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        RideApplication.getInstance().removeActivity(this);
        super.onDestroy();
    }
}
