/*
 * Base screen: every activity extending it joins MyApp's activity list on creation and leaves it
 * on destruction, so that MyApp.exit() reaches each screen that is still open.
 */
package com.cyvidor.xycfapiao.Activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.cyvidor.xycfapiao.AD.MyApp;

/**
 * Registers each screen with MyApp while it lives.
 */
public class BaseActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApp.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApp.getInstance().removeActivity(this);
    }
}
