/*
 * Opens the settings tab of the main screen and checks each of its rows. The two agreement pages
 * load in a web view behind a loading dialog, the version row shows the version name, and feedback
 * builds a mail intent. The share rows share the store link, and exit asks before finishing.
 */
package com.cyvidor.xycfapiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.support.design.widget.BottomNavigationView;
import android.webkit.WebView;

import com.cyvidor.xycfapiao.AD.ADSDK;
import com.cyvidor.xycfapiao.Activity.FFWebViewActivity;
import com.cyvidor.xycfapiao.Activity.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SettingsTest extends AppTestBase {

    /**
     * Starts the main activity and switches it to the settings tab before returning it.
     */
    private MainActivity settings() {
        MainActivity main = startMain();
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.id_menu_setting);
        idle();
        return main;
    }

    @Test
    public void agreementPagesLoadInWebView() throws Exception {
        MainActivity main = settings();
        click(main, R.id.id_server);
        FFWebViewActivity web = (FFWebViewActivity) startNext();
        assertTrue(texts(web.findViewById(R.id.id_title_bar)).contains("《服务协议》"));
        WebView view = web.findViewById(R.id.webView);
        String url = shadowOf(view).getLastLoadedUrl();
        // Pages are loaded from ADSDK.HOST plus the page name.
        assertEquals(ADSDK.HOST + "/server.html", url);
        // A loading dialog shows until the web view client reports that the page has finished.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Robolectric loads nothing, so the finish callback is called by hand.
        shadowOf(view).getWebViewClient().onPageFinished(view, url);
        idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        click(main, R.id.id_private);
        Intent intent = shadowOf(app).getNextStartedActivity();
        // The privacy row starts the same web view screen with its own title and URL.
        assertEquals("《隐私政策》", intent.getStringExtra("title"));
        assertEquals(ADSDK.HOST + "/private.html", intent.getStringExtra("url"));
    }

    @Test
    public void versionRowShowsVersionName() {
        MainActivity main = settings();
        // Shows the version name, and the update check reports it as current.
        assertTrue(texts(main.findViewById(R.id.id_bt_update)).contains("当前版本：1.0.2"));
        click(main, R.id.id_bt_update);
        assertEquals("已经是最新版本！", toast());
    }

    @Test
    public void feedbackSendsMailOrSaysUnsupported() {
        MainActivity main = settings();
        click(main, R.id.id_bt_quetion);
        Intent mail = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        // The subject is a string resource followed by the version name.
        assertEquals(main.getString(R.string.bmd) + "1.0.2", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        String body = mail.getStringExtra(Intent.EXTRA_TEXT);
        // The body holds the phone's brand and model between string resources.
        assertTrue(body, body.startsWith(main.getString(R.string.pbb) + Build.BRAND)
                && body.contains(main.getString(R.string.pdn) + Build.MODEL) && body.endsWith(main.getString(R.string.qsn)));
        // From here Robolectric fails to start activities that no installed app handles, so the
        // mail intent fails and a toast says the phone lacks support.
        shadowOf(app).checkActivities(true);
        click(main, R.id.id_bt_quetion);
        assertEquals("当前手机不支持", toast());
    }

    @Test
    public void shareRowsShareTheStoreLink() {
        MainActivity main = settings();
        click(main, R.id.id_bt_share);
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text ends with the store link for this package.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("apkName=com.cyvidor.xycfapiao"));
        click(main, R.id.bt_share_list);
        click(main, R.id.bt_share_sdk);
        // The other two share rows each show a toast.
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void exitAsksFirst() {
        MainActivity main = settings();
        click(main, R.id.id_bt_exit);
        // The negative button dismisses the dialog, and the activity stays open.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(main.isFinishing());
        click(main, R.id.id_bt_exit);
        pressSure();
        assertTrue(main.isFinishing());
    }
}
