/*
 * Builds the settings screen. Two rows open the service agreement and the privacy policy in
 * FFWebViewActivity. Others show a fixed "latest version" toast, compose a feedback email, share a
 * store link, open the YYSDK share list or share SDK screens, or confirm and then exit the app.
 * onCreateView finds the views, routes the exit button and the two share buttons through this
 * class's onClick, and wires the MyNameDetailView rows through setClick. It also fills the version
 * row from getVersion. getVersion, ShareApk, the web-page intents and the exit dialog all read
 * mContext, which onAttach sets to the host activity.
 */
package com.cyvidor.xycfapiao.Fragment;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youyi.yyviewsdklibrary.Dialog.util.ToastUtil;
import com.youyi.yyviewsdklibrary.View.MyNameDetailView;
import com.youyi.yyviewsdklibrary.YYSDK;
import com.cyvidor.xycfapiao.AD.ADSDK;
import com.cyvidor.xycfapiao.AD.MyApp;
import com.cyvidor.xycfapiao.Activity.FFWebViewActivity;
import com.cyvidor.xycfapiao.R;
import com.cyvidor.xycfapiao.Util.LayoutDialogUtil;
import com.cyvidor.xycfapiao.Util.PhoneUtil;

/**
 * Settings tab: agreement and privacy pages, version, feedback mail, sharing and exit. mContext
 * backs every intent and dialog here; onAttach sets it to the host activity.
 */
public class SettingFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = "SettingFragment";
    private MyNameDetailView mIdBtQuetion;
    private MyNameDetailView mIdBtUpdate;
    private MyNameDetailView mIdBtShare;
    private MyNameDetailView mIdServer;
    private View mIdServerLine;
    private MyNameDetailView mIdPrivate;
    private TextView mIdBtExit;
    private LinearLayout mIdGdtLayout;
    private MyNameDetailView mBtShareList;
    private MyNameDetailView mBtShareSdk;

    /**
     * Shared by the agreement and privacy handlers; each click overwrites it with a new intent
     * before starting the activity.
     */
    private Intent mIntent;
    private Activity mActivity;

    private Context mContext;

    public SettingFragment() {
    }

    /**
     * Under the no-argument constructor, used when the system recreates the fragment, mContext is
     * set in onAttach.
     */
    public SettingFragment(Context context) {
        this.mContext = context;
    }

    /**
     * Keeps the host activity for getMyActivity and as mContext; it is set only once attached.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mActivity = activity;
        this.mContext = activity;
    }

    /**
     * Returns null until onAttach has run.
     */
    public Activity getMyActivity() {
        return mActivity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fm_setting, null);
        mIdGdtLayout = view.findViewById(R.id.id_gdt_layout);
        mIdBtQuetion = view.findViewById(R.id.id_bt_quetion);
        mIdBtUpdate = view.findViewById(R.id.id_bt_update);
        mIdBtShare = view.findViewById(R.id.id_bt_share);
        mIdServer = view.findViewById(R.id.id_server);
        mIdServerLine = view.findViewById(R.id.id_server_line);
        mIdPrivate = view.findViewById(R.id.id_private);
        mIdBtExit = view.findViewById(R.id.id_bt_exit);
        mBtShareList = view.findViewById(R.id.bt_share_list);
        mBtShareSdk = view.findViewById(R.id.bt_share_sdk);
        // Only these three views use onClick below; the MyNameDetailView rows get their own
        // listeners in setClick.
        mBtShareList.setOnClickListener(this);
        mBtShareSdk.setOnClickListener(this);
        mIdBtExit.setOnClickListener(this);

        // If getVersion fails it returns an empty string, so the row then shows the label with no
        // version after it.
        mIdBtUpdate.setDetail("当前版本：" + getVersion());

        //点击事件
        setClick();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void setClick() {
        mIdServer.setOnItemClickListener(new MyNameDetailView.onItemClickListener() {
            @Override
            public void onItemClick(View v) {
                // The agreement and privacy handlers differ only in the title extra and in the
                // path added to ADSDK.HOST for the url extra.
                mIntent = new Intent(mContext, FFWebViewActivity.class);
                mIntent.putExtra("title", "《服务协议》");
                mIntent.putExtra("url", ADSDK.HOST + "/server.html");
                startActivity(mIntent);
            }

            @Override
            public void onChecked(boolean isChecked) {

            }
        });

        mIdPrivate.setOnItemClickListener(new MyNameDetailView.onItemClickListener() {
            @Override
            public void onItemClick(View v) {
                mIntent = new Intent(mContext, FFWebViewActivity.class);
                mIntent.putExtra("title", "《隐私政策》");
                mIntent.putExtra("url", ADSDK.HOST + "/private.html");
                startActivity(mIntent);
            }

            @Override
            public void onChecked(boolean isChecked) {

            }
        });
        mIdBtUpdate.setOnItemClickListener(new MyNameDetailView.onItemClickListener() {
            @Override
            public void onItemClick(View v) {
                // No version check is made; this row always shows the same info toast.
                ToastUtil.info("已经是最新版本！");
            }

            @Override
            public void onChecked(boolean isChecked) {

            }
        });
        mIdBtQuetion.setOnItemClickListener(new MyNameDetailView.onItemClickListener() {
            @Override
            public void onItemClick(View v) {
                sendMail();
            }

            @Override
            public void onChecked(boolean isChecked) {

            }
        });
        mIdBtShare.setOnItemClickListener(new MyNameDetailView.onItemClickListener() {
            @Override
            public void onItemClick(View v) {
                ShareApk();
            }

            @Override
            public void onChecked(boolean isChecked) {

            }
        });
    }

    //复制
    public void setCopyText(Context context, String copyStr) {
        // Any exception here, such as a NullPointerException from a null context, is caught and
        // only printed, so the clipboard is left unchanged.
        try {
            ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText("Label", copyStr);
            cm.setPrimaryClip(clipData);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 发送邮件
     */
    private void sendMail() {
        try {
            // ACTION_SENDTO with a mailto URI limits the handlers to apps that can send email.
            Intent intent = new Intent(Intent.ACTION_SENDTO);

            // The body has one line each for brand, model, Android version and the PhoneUtil IMEI
            // value, every line ending in a newline, followed by a closing text from string
            // resources.
            StringBuffer stringBuffer = new StringBuffer(getString(R.string.pbb))
                    .append(PhoneUtil.getBrand())
                    .append("\n")
                    .append(getString(R.string.pdn))
                    .append(PhoneUtil.getModel())
                    .append("\n")
                    .append("【手机版本】: ")
                    .append("Android")
                    .append(PhoneUtil.getSystemVersion())
                    .append("\n")
                    .append("【用户信息】:")
                    .append(PhoneUtil.getIMEI(MyApp.getContext()))
                    .append("\n")
                    .append(getString(R.string.qsn));
            StringBuilder sb = new StringBuilder();
            sb.append("mailto:").append("support@mail.example");
            intent.setData(Uri.parse(sb.toString()));
            StringBuilder sb2 = new StringBuilder();
            // The subject is a resource string followed directly by the version name, with no
            // separator.
            sb2.append(getString(R.string.bmd)).append(getVersion());
            intent.putExtra(Intent.EXTRA_SUBJECT, sb2.toString()); // 主题
            intent.putExtra(Intent.EXTRA_TEXT, stringBuffer.toString()); // 正文
            // If no app handles the intent, startActivity throws ActivityNotFoundException, which
            // the catch turns into an error toast.
            startActivity(intent);
        } catch (Exception e) {
            ToastUtil.err("当前手机不支持");
            e.printStackTrace();
        }
    }

    //分享
    private void ShareApk() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        // The shared text is a store page link ending in this app's package name.
        intent.putExtra(Intent.EXTRA_TEXT, "https://sj.qq.com/myapp/detail.htm?apkName=" + mContext.getPackageName());
        intent.setType("text/plain");
        // createChooser makes the system show an app picker on every share, even if the user has a
        // default app.
        startActivity(Intent.createChooser(intent, getString(R.string.share_to)));
    }

    /**
     * 获取当前版本号
     */
    private String getVersion() {
        // A missing package (NameNotFoundException) or a null mContext lands in the catch, which
        // returns an empty string.
        try {
            String pkName = mContext.getPackageName();
            return mContext.getPackageManager().getPackageInfo(pkName, 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * 判断网络是否连接
     */
    public boolean isNetworkConnected(Context context) {
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_bt_exit://退出
                // The dialog closes on either button, but MyApp.exit runs only when the confirm
                // button is pressed.
                LayoutDialogUtil.showSureDialog(mContext,
                        "温馨提示", "您是否要退出APP?", true, true, "取消", "确定",
                        new LayoutDialogUtil.OnResultClickListener() {
                            @Override
                            public void result(boolean isClickSure) {
                                if (isClickSure) {
                                    MyApp.getInstance().exit();
                                }
                            }
                        });
                break;
            case R.id.bt_share_list://跳转到分享列表
                // Both share entries hand mContext to YYSDK, which opens its own screens.
                YYSDK.getInstance().jumpShareList(mContext);
                break;
            case R.id.bt_share_sdk://跳转到分享SDK
                YYSDK.getInstance().jumpShareSDK(mContext);
                break;
        }
    }
}
