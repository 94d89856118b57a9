/*
 * Shared Robolectric setup and UI helpers for the app's tests. A static block reroutes network
 * traffic once per JVM, and the @Before method resets the EventBus singleton and prepares the
 * shadow application before each test. Helpers start activities, run the main looper, click views,
 * read or answer the latest AlertDialog or toast, search view trees, copy resource files and store
 * invoices; the helpers that click or press idle the looper afterwards.
 */
package com.cyvidor.xycfapiao;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvidor.xycfapiao.Activity.MainActivity;
import com.cyvidor.xycfapiao.Bean.FaPiaoBean;
import com.cyvidor.xycfapiao.Bean.FaPiaoBeanSqlUtil;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * A device with storage mounted and permissions granted, running a debug build.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected Application app;

    static {
        // Only this machine is reached: any other host goes to a closed local port.
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return Collections.singletonList(uri.getHost().startsWith("127.") ? Proxy.NO_PROXY
                        : new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 1)));
            }

            // Left empty: a failed proxy connection is not recorded, and the request's own
            // exception reports it.
            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
            }
        });
    }

    @Before
    public void setUpDevice() {
        // EventBus.getDefault creates a new bus when this static is null, so no subscriber from an
        // earlier test survives into the next.
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Granted up front so permission checks pass without a request dialog.
        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_MEDIA_IMAGES", "android.permission.CAMERA");
        // Every test starts as a debuggable build; a test that needs the release path clears this
        // bit itself.
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
    }

    protected MainActivity startMain() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    protected <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Starts the activity that the last startActivity asked for. */
    protected Activity startNext() throws Exception {
        // Takes the intent off Robolectric's queue of started activities; with none pending it is
        // null and the next line throws.
        Intent intent = shadowOf(app).getNextStartedActivity();
        // The class is loaded by the component's name and checked to be an Activity, then started
        // with the same intent so its extras arrive.
        return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    protected static void idle() {
        // Runs the tasks queued on the main looper, so posted UI work has finished.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (background work such as OCR). */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // Waits at most 90 seconds; the assertion below fails the test once that deadline passes.
        long end = System.currentTimeMillis() + 90000;
        while (true) {
            // Idles on each round so results that background threads post to the main looper are
            // delivered before the check.
            idle();
            if (condition.call()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            // A 50 ms pause between checks lets background threads progress; a condition met on
            // the third check costs about 100 ms of sleep.
            Thread.sleep(50);
        }
    }

    protected static void click(View parent, int id) {
        parent.findViewById(id).performClick();
        idle();
    }

    protected static void click(Activity activity, int id) {
        click(activity.getWindow().getDecorView(), id);
    }

    /** Clicks a child of a stand-in bar by its position (TitleBarView: 0 back, 2 text menu, 3 icon menu). */
    protected static void clickChild(View bar, int index) {
        ((ViewGroup) bar).getChildAt(index).performClick();
        // Children are taken by layout position, so the bar must be a ViewGroup with its items in
        // that order.
        idle();
    }

    protected static AlertDialog alert() {
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Picks an item of the latest list dialog (popups). */
    protected static void pick(int position) {
        shadowOf(alert()).clickOnItem(position);
        idle();
    }

    protected static void press(int which) {
        // which is a DialogInterface button constant; getButton returns null for a button the
        // dialog does not have.
        alert().getButton(which).performClick();
        idle();
    }

    protected static void pressSure() {
        press(DialogInterface.BUTTON_POSITIVE);
    }

    /** Types the text into the latest input dialog and confirms it. */
    protected static void enter(String text) {
        ((EditText) find(alert().getWindow().getDecorView(), EditText.class)).setText(text);
        // The first EditText found depth-first receives the text, so in a dialog with several
        // fields only the first is filled.
        pressSure();
    }

    protected static View find(View view, Class<?> cls) {
        // Checks the view itself before its children, giving a depth-first, pre-order search that
        // returns the first match or null.
        if (cls.isInstance(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), cls);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Copies a test image or PDF of src/test/resources to the file. */
    protected static File copy(String name, File file) throws Exception {
        file.getParentFile().mkdirs();
        try (InputStream in = AppTestBase.class.getResourceAsStream("/" + name)) {
            // REPLACE_EXISTING lets a test copy over a file left by an earlier run.
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return file;
    }

    /** The texts of the visible TextViews under the view, each in brackets. */
    protected static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        // A hidden view returns nothing and its children are not visited, so text under a gone
        // layout never appears.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Brackets mark where each text ends; for a visible row with the texts A, empty and B,
            // the result is [A][B].
            sb.append('[').append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    /**
     * The seller doubles as the invoice ID, so tests look the invoice up with searchByID(seller);
     * goods and money get fixed single-entry lists.
     */
    protected static FaPiaoBean invoice(String seller, String date, String src, String state, String... remarks) {
        FaPiaoBean bean = new FaPiaoBean();
        bean.setFaPiaoID(seller);
        bean.setCodeSeller(seller);
        bean.setCodeBuyder("买方" + seller);
        bean.setCodedate(date);
        bean.setSrcType(src);
        bean.setFaPiaoState(state);
        bean.setMoneyList(Arrays.asList("88.50"));
        bean.setHuoList(Arrays.asList("办公用品"));
        bean.setRemarkList(Arrays.asList(remarks));
        FaPiaoBeanSqlUtil.getInstance().add(bean);
        return bean;
    }
}
