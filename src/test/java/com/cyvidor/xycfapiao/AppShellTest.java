/*
 * Robolectric tests of the main screen's shell: starting as a debug or a release build, switching
 * tabs on the bottom bar, reacting to a ShowFapiaoBean posted on the EventBus, surviving
 * recreation, and opening the developer screen by long press. The tests check which fragment sits
 * in the main frame and what the screens display.
 */
package com.cyvidor.xycfapiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.widget.GridView;
import android.widget.TextView;

import com.cyvidor.xycfapiao.Activity.MainActivity;
import com.cyvidor.xycfapiao.Activity.xyfpDevActivity001;
import com.cyvidor.xycfapiao.Bean.ShowFapiaoBean;
import com.cyvidor.xycfapiao.Fragment.FFragment;
import com.cyvidor.xycfapiao.Fragment.HomeFragment;
import com.cyvidor.xycfapiao.Fragment.SettingFragment;
import com.cyvidor.xycfapiao.OCR.FaPiaoEnum;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class AppShellTest extends AppTestBase {

    /**
     * Throws a NullPointerException if no fragment is in the frame.
     */
    private static Class<?> shown(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.id_main_framelayout).getClass();
    }

    @Test
    public void debugStartShowsHomeGrid() {
        MainActivity main = startMain();
        assertFalse(main.isFinishing());
        assertEquals(HomeFragment.class, shown(main));
        GridView grid = main.findViewById(R.id.id_gridview);
        // The home grid must show one cell per FaPiaoEnum constant.
        assertEquals(FaPiaoEnum.values().length, grid.getAdapter().getCount());
    }

    @Test
    public void releaseStartStopsAtSignatureCheck() {
        // Clears the bit that the @Before method set, so MainActivity takes its release path and
        // is finishing by the end of setup.
        app.getApplicationInfo().flags &= ~android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE;
        assertTrue(startMain().isFinishing());
    }

    @Test
    public void bottomItemsSwitchTabsAndKeepLabels() {
        MainActivity main = startMain();
        BottomNavigationView bar = main.findViewById(R.id.navigation);
        clickChild(bar, 1);
        assertEquals(FFragment.class, shown(main));
        clickChild(bar, 2);
        assertEquals(SettingFragment.class, shown(main));
        // Home is clicked twice so that reselecting the current tab is also covered; home must
        // still be shown afterwards.
        clickChild(bar, 0);
        clickChild(bar, 0);
        assertEquals(HomeFragment.class, shown(main));
        assertTrue(texts(main.findViewById(R.id.id_main_framelayout)).contains("相册图片"));
        assertEquals("设置", ((TextView) bar.getChildAt(2)).getText().toString());
    }

    @Test
    public void showFapiaoEventOpensInvoiceTab() {
        MainActivity main = startMain();
        EventBus.getDefault().post(new ShowFapiaoBean());
        // Idle lets the fragment transaction triggered by the event commit.
        idle();
        assertEquals(FFragment.class, shown(main));
    }

    /** Shows the tab as the system does when it recreates it: through the no-argument constructor. */
    private static void show(MainActivity main, Fragment tab) {
        // commit is asynchronous, so idle follows before the frame is inspected.
        main.getSupportFragmentManager().beginTransaction().replace(R.id.id_main_framelayout, tab).commit();
        idle();
    }

    @Test
    public void recreatedTabsWorkAndTheOldActivityLeavesTheBus() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity old = controller.get();
        MainActivity main = controller.recreate().get();
        // Recreation destroys the old instance, which must have unregistered from the bus.
        assertFalse(EventBus.getDefault().isRegistered(old));
        show(main, new HomeFragment());
        GridView grid = main.findViewById(R.id.id_gridview);
        // getView builds a fresh cell that is not attached to the grid, so its click works only if
        // the adapter sets the listener on the cell itself.
        grid.getAdapter().getView(4, null, grid).performClick();
        idle();
        assertTrue(alert().isShowing());
        show(main, new FFragment());
        // No invoice is added in this test, so the invoice tab shows its empty-state text.
        assertTrue(texts(main.findViewById(R.id.id_main_framelayout)).contains("暂无发票"));
        show(main, new SettingFragment());
        click(main, R.id.id_bt_share);
        // The share button must start a chooser intent.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void longPressOpensDeveloperScreen() throws Exception {
        MainActivity main = startMain();
        main.findViewById(R.id.navigation).performLongClick();
        xyfpDevActivity001 dev = (xyfpDevActivity001) startNext();
        String text = ((TextView) dev.findViewById(R.id.id_content)).getText().toString();
        // The text is passed as the failure message so a failure shows what the developer screen
        // displayed.
        assertTrue(text, text.contains("1.0.2") && text.contains("今日识别次数：0"));
    }
}
