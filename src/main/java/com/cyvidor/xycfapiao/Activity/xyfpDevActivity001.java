/*
 * Debug screen showing the installed version name and OCRSDK's recognition count for the day key
 * from TimeUtils.
 */
package com.cyvidor.xycfapiao.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.youyi.yyviewsdklibrary.View.TitleBarView;
import com.cyvidor.xycfapiao.R;
import com.cyvidor.xycfapiao.OCR.OCRSDK;
import com.cyvidor.xycfapiao.Util.TimeUtils;

/**
 * Developer screen of debug builds: the version and today's recognition count.
 */
public class xyfpDevActivity001 extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ff_dev);
        TitleBarView titleBar = findViewById(R.id.id_title_bar);
        TextView content = findViewById(R.id.id_content);
        titleBar.setOnItemClickListener(new TitleBarView.onItemClickListener() {
            @Override
            public void onBackClick(View view) {
                finish();
            }

            @Override
            public void onTitleClick(View view) {

            }

            @Override
            public void onMenuClick(View view) {

            }
        });
        // Stays empty when the package lookup fails, so the screen still shows.
        String version = "";
        try {
            // Flag 0 asks only for the basic package info, which includes versionName.
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The count is shown exactly as OCRSDK.getAccountingNum returns it for this context and
        // day key.
        content.setText("版本：" + version + "\n今日识别次数："
                + OCRSDK.getAccountingNum(this, TimeUtils.getAlarmTimeDay()));
    }
}
