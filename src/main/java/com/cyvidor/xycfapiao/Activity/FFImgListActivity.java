/*
 * Collects invoice images, shows them in a grid and runs OCR over them one at a time. Images come
 * either from the gallery picker, where each is re-saved as a JPEG under an Accounting folder on
 * external storage, or from the camera screen through a CamerListBean event. mPathList holds the
 * paths on display, and startOCRList copies it into mTaskList. Each OCR result posts a
 * FreshViewBean, whose handler redraws the grid, drops that path from the queue and starts the
 * next one, until an empty queue ends the run. Each grid cell looks its image up in the invoice
 * database to decide whether a result link appears.
 */
package com.cyvidor.xycfapiao.Activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.youyi.yychosesdk.SDK.YYChoseSDK;
import com.youyi.yychosesdk.models.album.entity.Photo;
import com.youyi.yypermissionlibrary.SDK.OnPerListener;
import com.youyi.yypermissionlibrary.SDK.YYPerUtils;
import com.youyi.yyviewsdklibrary.Dialog.photoview.PhotoView;
import com.youyi.yyviewsdklibrary.View.TitleBarView;
import com.youyi.yyviewsdklibrary.View.roundedimageview.RoundedImageView;
import com.youyi.yyviewsdklibrary.YYSDK;
import com.cyvidor.xycfapiao.Bean.CamerListBean;
import com.cyvidor.xycfapiao.Bean.FaPiaoBean;
import com.cyvidor.xycfapiao.Bean.FaPiaoBeanSqlUtil;
import com.cyvidor.xycfapiao.Bean.FreshViewBean;
import com.cyvidor.xycfapiao.Fapiao.CameraActivity;
import com.cyvidor.xycfapiao.OCR.OCRSDK;
import com.cyvidor.xycfapiao.R;
import com.cyvidor.xycfapiao.Util.ActivityUtil;
import com.cyvidor.xycfapiao.Util.ClickUtils;
import com.cyvidor.xycfapiao.Util.EditDialogUtil;
import com.cyvidor.xycfapiao.Util.ImgUtil;
import com.cyvidor.xycfapiao.Util.LayoutDialogUtil;
import com.cyvidor.xycfapiao.Util.TimeUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FFImgListActivity extends BaseActivity implements View.OnClickListener{
    private static final String TAG = "ImgActivity";
    TitleBarView mIdTitleBar;
    TextView mIdEmpty;
    GridView mIdGridview;
    TextView mIdOcr;
    /**
     * Paths currently shown in the grid. Each gallery pick or camera event replaces the whole
     * list, and confirming the preview dialog removes one entry.
     */
    private List<String> mPathList;
    /**
     * Pending OCR queue. Its head is the image being recognised, and entries are removed by path
     * when their result event arrives.
     */
    private List<String> mTaskList;

    /**
     * True while an OCR run is in progress. The adapter uses it to show spinners and dim images
     * that have no stored invoice yet.
     */
    private boolean mStartTask = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ff_img_list);
        initView();
        // Registered here and unregistered in onDestroy, so FreshViewBean and CamerListBean events
        // reach this screen only while it exists.
        EventBus.getDefault().register(this);
        setTitle();
        Intent intent = getIntent();
        String type = intent.getStringExtra("type");

        // The "type" extra picks the entry point. "pic" opens the gallery picker at once, and
        // "camera" asks for camera permission before opening the camera screen, whose images come
        // back as a CamerListBean event.
        switch (type){
            case "pic":
                OpenPhone(200);
                break;
            case "camera":
                YYPerUtils.cameraThree(this, "相机权限申请目的：\n用于拍照识别发票，提取发票内容", new OnPerListener() {
                    @Override
                    public void result(boolean isGranted, String message) {
                        if(isGranted){
                            ActivityUtil.skipActivity(FFImgListActivity.this,CameraActivity.class);
                        }else{
                            YYSDK.toast(YYSDK.YToastEnum.err,"缺少必要权限");
                        }
                    }
                });
                break;
        }


    }

    @Override
    public void onResume(){
        super.onResume();
        // Initialised here so the size check below works before any pictures have arrived.
        if(mPathList == null){
            mPathList =new ArrayList<>();
        }
        // Only toggles the empty hint, because showGrideView finishes the activity whenever it
        // finds the list empty.
        if(mPathList.size() == 0){
            mIdEmpty.setVisibility(View.VISIBLE);
        }else{
            mIdEmpty.setVisibility(View.GONE);
        }
    }

    private void setTitle(){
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
                choseMenu();
            }
        });
    }

    /**
     * Title-bar menu offering the same two sources as the launch extra: index 0 opens the camera
     * and index 1 opens the gallery picker with a limit of 200 images.
     */
    private void choseMenu() {
        List<EditDialogUtil.MenuBean> menuList =new ArrayList<>();
        menuList.add(new EditDialogUtil.MenuBean(R.drawable.ic_a01_more,"直接拍照",null));
        menuList.add(new EditDialogUtil.MenuBean(R.drawable.ic_a02_more,"选择图片",null));
        EditDialogUtil.getInstance().buttomMenuDialog(this, menuList, new EditDialogUtil.OnMenuClickListener() {
            @Override
            public void click(int index) {
                switch (index){
                    case 0:
                        ActivityUtil.skipActivity(FFImgListActivity.this,CameraActivity.class);
                        break;
                    case 1:
                        OpenPhone(200);
                        break;
                }
            }
        },false,false);
    }

    /**
     * Requests storage permission, then opens the picker for up to limit images. Each non-empty
     * picked path is decoded and written as a new JPEG named from TimeUtils.createID() plus the
     * loop index, so images in one batch get distinct names such as ID_0.jpg and ID_1.jpg.
     * Cancelling the picker closes this screen, and a denied permission does nothing.
     */
    private void OpenPhone(final int limit){

        YYPerUtils.sdThree(this, "选择本地文件需要先申请本地存储权限哦", new OnPerListener() {
            @Override
            public void result(boolean isGranted, String message) {
                if(isGranted){
                    YYChoseSDK.getInstance(FFImgListActivity.this).chosePic(false, limit, new YYChoseSDK.OnSelectListener() {
                        @Override
                        public void onResult(ArrayList<Photo> photos, boolean isOriginal) {
                            List<String> tempPathList =new ArrayList<>();
                            if (photos != null && photos.size() > 0) {
                                for (int i = 0; i < photos.size(); i++) {
                                    String path = photos.get(i).path;
                                    if(!TextUtils.isEmpty(path)){
                                        File imgFIle =new File(Environment.getExternalStorageDirectory(),"/Accounting/"+ TimeUtils.createID()+"_"+i+".jpg");
                                        // Creates the Accounting directory on first use so the
                                        // save below has a folder to write into.
                                        if(!imgFIle.getParentFile().exists()){
                                            imgFIle.getParentFile().mkdirs();
                                        }
                                        Bitmap bitmpa=  BitmapFactory.decodeFile(path);
                                        String saveImgPath =ImgUtil.saveBitmpToFile(bitmpa,imgFIle);
                                        tempPathList.add(saveImgPath);
                                    }
                                }
                            }
                            // Replaces rather than appends, so a second pick discards the earlier
                            // list.
                            mPathList =tempPathList;
                            // If nothing usable was picked, the list is empty and showGrideView
                            // finishes the activity.
                            showGrideView();
                        }

                        @Override
                        public void onCancel() {
                            FFImgListActivity.this.finish();
                        }
                    });
                }
            }
        });
    }

    /**
     * Starts an OCR run over a snapshot of mPathList, so images removed from the grid later stay
     * in the queue. The OCR button and title menu are hidden for the run, and the grid is redrawn
     * with mStartTask set so pending images show their spinner.
     */
    private void startOCRList(){
        mTaskList =new ArrayList<>();
        for(String item:mPathList){
            mTaskList.add(item);
        }
        mStartTask =true;
        mIdOcr.setVisibility(View.GONE);
        mIdTitleBar.showTvMenu(false);
        showGrideView();
        taskMethod();
    }

    /**
     * Handles only the queue head. The next image is started from onMessageEvent once this one's
     * result is posted, so at most one recognition runs at a time. With an empty queue it
     * vibrates, shows a completion toast, clears mStartTask and redraws the grid without spinners.
     */
    private void taskMethod(){
        if(mTaskList.size()>0){
            final String path =mTaskList.get(0);
            OCRSDK.getInstance().startFapiao(this, path, new OCRSDK.OnFapiaoListener() {
                @Override
                public void result(boolean isOK, FaPiaoBean bean, String message) {
                    // Posted whether or not recognition succeeded, so a failed image does not
                    // stop the queue. The path tells the event handler which queue entry to remove.
                    EventBus.getDefault().post(new FreshViewBean(path));
                }
            });
        }else{
            ClickUtils.longVibrate(this);
            YYSDK.toast(YYSDK.YToastEnum.success,"识别完成！");
            mStartTask =false;
            showGrideView();
        }
    }

    /**
     * Runs on the main thread after each image finishes. It redraws the grid so a newly stored
     * invoice shows its result link, removes the first queue entry equal to the event's path, then
     * calls taskMethod to continue or finish the run.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)  //在ui线程执行
    public void onMessageEvent(FreshViewBean bean) {
        showGrideView();
        mTaskList.remove(bean.getPath());
        taskMethod();
    }

    private void shareApk(String apkPath){
        Intent intent =new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT,apkPath);
        intent.setType("text/plain");
        startActivity(Intent.createChooser(intent,getString(R.string.share_to)));
    }

    /**
     * Receives the image list produced by the camera screen and shows it, replacing any current
     * list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CamerListBean listBean){
        mPathList =listBean.getImgList();
        showGrideView();
    }


    /**
     * Builds a fresh adapter on every call. A null or empty mPathList closes the activity instead,
     * so picking nothing or removing the last image leaves this screen.
     */
    private void showGrideView() {
        if(mPathList ==null){
            finish();
        }else{
            if(mPathList.size()>0){
                mIdEmpty.setVisibility(View.GONE);
                mIdGridview.setAdapter(new MyGridviewAdapter());
            }else{
                finish();
            }
        }

    }

    private void initView(){
        mIdTitleBar = findViewById(R.id.id_title_bar);
        mIdEmpty = findViewById(R.id.id_empty);
        mIdGridview = findViewById(R.id.id_gridview);
        mIdOcr = findViewById(R.id.id_ocr);
        mIdOcr.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.id_ocr:
                startOCRList();
                break;
        }
    }

    /**
     * Renders one cell per entry of mPathList. getItem and getItemId are not used by the cell
     * code.
     */
    private class MyGridviewAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return mPathList.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Inflates a new cell on every call rather than reusing the recycled view passed in.
            View itemView =View.inflate(FFImgListActivity.this,R.layout.fteitem_imglist,null);
            RoundedImageView imageView = itemView.findViewById(R.id.img);
            ProgressBar mProgress = itemView.findViewById(R.id.id_progress);
            TextView mResult = itemView.findViewById(R.id.id_result);
            final String imgPath =mPathList.get(i);
            Glide.with(FFImgListActivity.this)
                    .load(imgPath)
                    .into(imageView);
            // A stored invoice for this image path means recognition has already produced a
            // result, so the cell shows its result link.
            final FaPiaoBean faPiaoBean =FaPiaoBeanSqlUtil.getInstance().searchByImgPath(imgPath);

            // During a run, an image without a stored invoice is dimmed to 0.2 alpha and shows a
            // spinner. Outside a run every image is fully opaque, and only the result link depends
            // on the database.
            if(mStartTask){
                mProgress.setVisibility(View.VISIBLE);
                if(faPiaoBean!=null){
                    mProgress.setVisibility(View.GONE);
                    imageView.setAlpha(1.0f);
                    mResult.setVisibility(View.VISIBLE);
                }else{
                    mProgress.setVisibility(View.VISIBLE);
                    imageView.setAlpha(0.2f);
                    mResult.setVisibility(View.INVISIBLE);
                }
            }else{
                mProgress.setVisibility(View.GONE);
                imageView.setAlpha(1.0f);
                if(faPiaoBean!=null){
                    mResult.setVisibility(View.VISIBLE);
                }else{
                    mResult.setVisibility(View.INVISIBLE);
                }
            }

            // Opens the detail screen with the stored invoice's ID. The link is visible only when
            // faPiaoBean was found.
            mResult.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent =new Intent(FFImgListActivity.this,FFDetailActivity.class);
                    intent.putExtra("faPiaoID",faPiaoBean.getFaPiaoID());
                    startActivity(intent);
                }
            });

            // Tapping anywhere else in the cell opens the full-size preview dialog.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showImg(imgPath);
                }
            });
            return itemView;
        }
    }

    /**
     * Shows the image in a zoomable PhotoView dialog. Cancel just closes the dialog, while confirm
     * also removes this path from mPathList and redraws, which ends the activity if it was the
     * last image.
     */
    private void showImg(final String imgPath) {
        final Dialog dialog = LayoutDialogUtil.createDailog(FFImgListActivity.this, R.layout.fdg_photo_view);

        PhotoView photoView = dialog.findViewById(R.id.id_img);
        TextView cancelTextview = dialog.findViewById(R.id.tv_cancel);
        TextView sureTextview = dialog.findViewById(R.id.tv_sure);
        Glide.with(FFImgListActivity.this)
                .load(imgPath)
                .into(photoView);


        cancelTextview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        sureTextview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                mPathList.remove(imgPath);
                showGrideView();
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate.
        EventBus.getDefault().unregister(this);
    }
}
