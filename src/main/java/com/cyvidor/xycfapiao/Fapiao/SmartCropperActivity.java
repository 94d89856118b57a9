/*
 * Shows the photo named by the "path" extra. The title-bar menu button starts recognition on a
 * fresh copy of it in app storage, with a loading dialog shown. The result comes back through
 * OCRSDK's listener and is handled on the main thread. On success the detail screen opens for the
 * returned invoice id and this screen closes; on failure an error toast shows and the screen stays
 * open.
 */
package com.cyvidor.xycfapiao.Fapiao;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.youyi.yyviewsdklibrary.LoadingDialog;
import com.youyi.yyviewsdklibrary.View.TitleBarView;
import com.youyi.yyviewsdklibrary.YYSDK;
import com.cyvidor.xycfapiao.Activity.BaseActivity;
import com.cyvidor.xycfapiao.Activity.FFDetailActivity;
import com.cyvidor.xycfapiao.Bean.FaPiaoBean;
import com.cyvidor.xycfapiao.OCR.OCRSDK;
import com.cyvidor.xycfapiao.R;
import com.cyvidor.xycfapiao.Util.ImgUtil;
import com.cyvidor.xycfapiao.Util.TimeUtils;

import java.io.File;

/**
 * Shows the picked photo; confirming recognizes a copy of it and opens the detail screen.
 */
public class SmartCropperActivity extends BaseActivity {
    TitleBarView mIdTitleBar;
    ImageView mIdImg;
    private String mPath;

    /**
     * Opens this screen for the image at path through the "path" extra.
     */
    public static void crop(Activity activity, String path) {
        Intent intent = new Intent(activity, SmartCropperActivity.class);
        intent.putExtra("path", path);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ff_crop);
        mIdTitleBar = findViewById(R.id.id_title_bar);
        mIdImg = findViewById(R.id.id_img);
        mPath = getIntent().getStringExtra("path");
        // Glide loads the image in the background, so the view may be blank briefly.
        Glide.with(this).load(mPath).into(mIdImg);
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
                // Each tap starts a new copy and a new recognition.
                startOCR();
            }
        });
    }

    /**
     * Recognition rewrites the file it is given, so it works on a new copy in app storage.
     */
    private void startOCR() {
        // Named by TimeUtils.createID() under getFilesDir(), so each run writes its own file.
        File file = new File(getFilesDir(), TimeUtils.createID() + ".jpg");
        // The image is decoded and saved to the new file, and recognition runs on the returned
        // path instead of the original.
        String newPath = ImgUtil.saveBitmpToFile(BitmapFactory.decodeFile(mPath), file);
        // Shown before the request starts and hidden in the callback on both the success and
        // failure paths.
        LoadingDialog.show(this, LoadingDialog.DialogType.CENTER, true, "识别中…");
        OCRSDK.getInstance().startFapiao(this, newPath, new OCRSDK.OnFapiaoListener() {
            @Override
            public void result(final boolean isSucc, final FaPiaoBean bean, String jsonStr) {
                // May be called off the main thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LoadingDialog.hidden();
                        if (isSucc) {
                            Intent intent = new Intent(SmartCropperActivity.this, FFDetailActivity.class);
                            // FFDetailActivity looks the invoice up in the database by this id.
                            intent.putExtra("faPiaoID", bean.getFaPiaoID());
                            startActivity(intent);
                            // Closing here means going back from the detail screen skips this one.
                            finish();
                        } else {
                            // The screen stays open, so the user can tap the menu button to try
                            // again.
                            YYSDK.toast(YYSDK.YToastEnum.err, "识别失败");
                        }
                    }
                });
            }
        });
    }
}
