/*
 * Hosts three fragments (home, invoice list and settings) switched by a bottom navigation bar.
 * Each fragment is created once in setMenu and swapped into the frame layout with replace. In
 * release builds the app signature is checked through YYSDK, and a mismatch exits the app; debug
 * builds skip the check and open a developer screen on a long press of the bar. A ShowFapiaoBean
 * event switches to the list tab. When the bar is hidden, the back key shows it again and calls
 * showChoseView(false) on the list fragment instead of leaving.
 */
package com.cyvidor.xycfapiao.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.BottomNavigationView;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import com.youyi.yyviewsdklibrary.SignEnum;
import com.youyi.yyviewsdklibrary.YYSDK;
import com.cyvidor.xycfapiao.AD.MyApp;
import com.cyvidor.xycfapiao.Bean.ShowFapiaoBean;
import com.cyvidor.xycfapiao.Fragment.FFragment;
import com.cyvidor.xycfapiao.Fragment.HomeFragment;
import com.cyvidor.xycfapiao.Fragment.SettingFragment;
import com.cyvidor.xycfapiao.R;
import com.cyvidor.xycfapiao.Util.ActivityUtil;
import com.cyvidor.xycfapiao.Util.DataUtil;
import com.cyvidor.xycfapiao.Util.DebugUtli;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity {
    private static final String TAG ="MainActivity";
    BottomNavigationView mNavigation;

    private HomeFragment mHomeFragment;
    private FFragment mRangeFragment;
    private SettingFragment mSettingFragment;
    FrameLayout mIdMainFramelayout;

    private Intent mIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ff_activity_main);

        initView();
        // Guarded because EventBus throws when the same subscriber registers twice. It is
        // unregistered in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)){ EventBus.getDefault().register(this);}
        setMenu();
        // The signature check runs only outside debug builds, and a mismatch ends the app through
        // MyApp.
        if(!DebugUtli.isDebugVersion(MyApp.getContext()) && !YYSDK.getInstance().isRightSign(SignEnum.cyvidor)){
            MyApp.getInstance().exit();
        }
        initFirstData();
        if(DebugUtli.isDebugVersion(MyApp.getContext())){
            mNavigation.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    ActivityUtil.skipActivity(MainActivity.this, xyfpDevActivity001.class);
                    return true;
                }
            });
        }
    }

    /**
     * Clears the first-run flag on first launch. Nothing else here uses the flag.
     */
    private void initFirstData() {
        if( DataUtil.getFisrtData(MyApp.getContext())){
            DataUtil.setFisrtData(MyApp.getContext(),false);
        }
    }


    /**
     * Selecting the item fires the navigation listener, which swaps in the list fragment.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)  //在ui线程执行
    public void onMessageEvent(ShowFapiaoBean bean) {
        mNavigation.setSelectedItemId(R.id.id_menu_range);
    }


    /**
     * The same fragment instances are reused on every tab switch. commitAllowingStateLoss lets a
     * switch go through even after state has been saved, at the cost that the change may be lost
     * if the activity is restored.
     */
    private void setMenu() {
        mHomeFragment =new HomeFragment(this);
        mRangeFragment =new FFragment(this);
        mSettingFragment =new SettingFragment(this);
        MainActivityHelper.disableShiftMode(mNavigation);

        mNavigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected( MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.id_menu_home:
                        getSupportFragmentManager().beginTransaction()
                                .replace(R.id.id_main_framelayout, mHomeFragment)
                                .commitAllowingStateLoss();
                        break;
                    case R.id.id_menu_range:
                        getSupportFragmentManager().beginTransaction()
                                .replace(R.id.id_main_framelayout, mRangeFragment)
                                .commitAllowingStateLoss();
                        break;
                    case R.id.id_menu_setting:
                        getSupportFragmentManager().beginTransaction()
                                .replace(R.id.id_main_framelayout, mSettingFragment)
                                .commitAllowingStateLoss();
                        break;
                }
                return true;
            }
        });
        // Selecting home in code triggers the listener above, which places the first fragment;
        // without this call the frame would start empty.
        mNavigation.setSelectedItemId(R.id.id_menu_home);
    }

    @Override
    public void onResume(){
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Passing true hides the navigation bar, and passing false shows it.
     */
    public void showBottom(boolean isShow) {
        if (isShow) {
            mNavigation.setVisibility(View.GONE);
        } else {
            mNavigation.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 监听对应监听的 keyCode，根据业务决定最终是否屏蔽
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When the bar is hidden, back shows it again, calls showChoseView(false) on the list
        // fragment and consumes the key. Otherwise the default back handling applies.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            if (mNavigation.getVisibility() == View.GONE) {
                showBottom(false);
                mRangeFragment.showChoseView(false);
                return true;
            }
            return super.onKeyDown(keyCode, event);
        }

        return super.onKeyDown(keyCode, event);
    }


    private void initView() {
        mIdMainFramelayout = findViewById(R.id.id_main_framelayout);
        mNavigation = findViewById(R.id.navigation);
    }

}
