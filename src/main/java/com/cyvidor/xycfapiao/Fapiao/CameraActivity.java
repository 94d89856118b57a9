/*
 * Each tap on the take button opens the chooser SDK's camera and adds the first returned path to a
 * running list. It also updates the count label. Tapping done posts that list as a CamerListBean
 * on the default EventBus and closes the screen. Leaving through the back button closes the screen
 * without posting, so those shots are not delivered.
 */
package com.cyvidor.xycfapiao.Fapiao;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.youyi.yychosesdk.SDK.YYChoseSDK;
import com.youyi.yychosesdk.models.album.entity.Photo;
import com.youyi.yyviewsdklibrary.View.TitleBarView;
import com.cyvidor.xycfapiao.Activity.BaseActivity;
import com.cyvidor.xycfapiao.Bean.CamerListBean;
import com.cyvidor.xycfapiao.R;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Batch camera: each shot is added to the list, and "完成" posts the list as a CamerListBean.
 */
public class CameraActivity extends BaseActivity implements View.OnClickListener {
    TitleBarView mIdTitleBar;
    TextView mIdCount;
    /**
     * Grows with each shot and is posted as this same list object, not a copy.
     */
    private List<String> mPathList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ff_camera);
        mIdTitleBar = findViewById(R.id.id_title_bar);
        mIdCount = findViewById(R.id.id_count);
        findViewById(R.id.id_take).setOnClickListener(this);
        findViewById(R.id.id_done).setOnClickListener(this);
        mIdTitleBar.setOnItemClickListener(new TitleBarView.onItemClickListener() {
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
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.id_take:
                YYChoseSDK.getInstance(this).camera(new YYChoseSDK.OnSelectListener() {
                    @Override
                    public void onResult(ArrayList<Photo> photos, boolean isOriginal) {
                        // Only the first returned photo is kept; the result must contain at least
                        // one.
                        mPathList.add(photos.get(0).path);
                        // After the third shot the label reads "已拍3张".
                        mIdCount.setText("已拍" + mPathList.size() + "张");
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                break;
            case R.id.id_done:
                // Posted even when no shot was taken, as an empty list.
                EventBus.getDefault().post(new CamerListBean(mPathList));
                finish();
                break;
        }
    }
}
