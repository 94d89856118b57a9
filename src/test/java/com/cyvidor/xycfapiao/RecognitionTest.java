/*
 * Runs each invoice source end to end under Robolectric. Sample images or PDFs are placed in the
 * emulated public folders, a source is tapped on the home grid, and the test follows the
 * activities that start until the detail screen shows the fields read from the sample. Recognition
 * runs off the main thread, so waitFor polls until a toast, a started activity or a callback shows
 * that it has finished. The later tests call OCRSDK.startFapiao directly to check the daily count,
 * failure reporting, goods rows and the translation call.
 */
package com.cyvidor.xycfapiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.cyvidor.xycfapiao.Activity.FFDetailActivity;
import com.cyvidor.xycfapiao.Activity.FFImgListActivity;
import com.cyvidor.xycfapiao.Activity.MainActivity;
import com.cyvidor.xycfapiao.Bean.FaPiaoBean;
import com.cyvidor.xycfapiao.Bean.FaPiaoBeanSqlUtil;
import com.cyvidor.xycfapiao.Fapiao.CameraActivity;
import com.cyvidor.xycfapiao.OCR.OCRSDK;
import com.cyvidor.xycfapiao.Util.TimeUtils;
import com.baidu.ocr.sdk.OCR;
import com.sun.net.httpserver.HttpServer;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;

public class RecognitionTest extends AppTestBase {
    /**
     * Started in each test before any source is tapped.
     */
    private MainActivity main;

    /** Taps the home grid cell of a source, as FaPiaoEnum orders them. */
    private void tapSource(int index) {
        GridView grid = main.findViewById(R.id.id_gridview);
        grid.getAdapter().getView(index, null, grid).performClick();
        idle();
    }

    private static File dir(String type) {
        // Sample files go into these public folders, where the source pickers find them.
        return Environment.getExternalStoragePublicDirectory(type);
    }

    /** Waits for the detail screen and checks the fields read from invoice1. */
    private void assertDetailOfInvoice1() throws Exception {
        // The detail activity is started once recognition completes, so this waits until one is
        // queued and then starts it.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        String text = texts(startNext().getWindow().getDecorView());
        // Invoice1's code, date, buyer, seller and amount, as the detail screen shows them.
        for (String part : new String[]{"12345678", "2024年03月15日", "购买", "销售", "100.00"}) {
            assertTrue(text, text.contains(part));
        }
    }

    @Test
    public void homeGridNeedsNetworkThenRunsTheSource() {
        main = startMain();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // Removing the active network makes the source refuse to run.
        shadowOf(cm).setActiveNetworkInfo(null);
        tapSource(4);
        assertEquals("请先打开网络", toast());
        // The saved network info is put back so that the second tap goes ahead.
        shadowOf(cm).setActiveNetworkInfo(network);
        tapSource(4);
        // Text with no link in it is rejected with a toast.
        enter("这段文字没有链接");
        assertEquals("没发现匹配结果", toast());
    }

    @Test
    public void albumImageGoesThroughCropToDetail() throws Exception {
        File photo = copy("invoice1.png", new File(dir(Environment.DIRECTORY_PICTURES), "a.png"));
        // Saved so the test can show that cropping leaves the original photo untouched.
        long size = photo.length();
        main = startMain();
        tapSource(0);
        Activity crop = startNext();
        // Child 2 of the crop screen's title bar confirms the crop and starts recognition.
        clickChild(crop.findViewById(R.id.id_title_bar), 2);
        assertDetailOfInvoice1();
        assertEquals(size, photo.length());
    }

    @Test
    public void cameraShotNeedsPermissionThenGoesToDetail() throws Exception {
        copy("invoice1.png", new File(dir(Environment.DIRECTORY_DCIM), "a.png"));
        main = startMain();
        // With the camera permission denied, tapping the camera source starts no activity.
        shadowOf(app).denyPermissions("android.permission.CAMERA");
        tapSource(1);
        assertNull(shadowOf(app).getNextStartedActivity());
        shadowOf(app).grantPermissions("android.permission.CAMERA");
        tapSource(1);
        Activity crop = startNext();
        clickChild(crop.findViewById(R.id.id_title_bar), 2);
        assertDetailOfInvoice1();
    }

    private View cell(FFImgListActivity list, int i) {
        GridView grid = list.findViewById(R.id.id_gridview);
        return grid.getAdapter().getView(i, null, grid);
    }

    @Test
    public void batchImagesAreRecognizedOneAfterAnother() throws Exception {
        copy("invoice1.png", new File(dir(Environment.DIRECTORY_PICTURES), "a.png"));
        copy("invoice2.png", new File(dir(Environment.DIRECTORY_PICTURES), "b.png"));
        main = startMain();
        tapSource(2);
        FFImgListActivity list = (FFImgListActivity) startNext();
        GridView grid = list.findViewById(R.id.id_gridview);
        assertEquals(2, grid.getAdapter().getCount());
        // Both picked images are also copied into an Accounting folder on external storage.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Accounting").list().length == 2);
        cell(list, 1).performClick();
        // Tapping a cell asks to remove it; confirming drops it from the grid.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        assertEquals(1, grid.getAdapter().getCount());
        // Child 2 of the title bar opens an add dialog, and its second option adds an image back,
        // so the grid holds two again.
        clickChild(list.findViewById(R.id.id_title_bar), 2);
        ((ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0))
                .getChildAt(1).performClick();
        assertEquals(2, grid.getAdapter().getCount());
        // Starts recognition of every grid image; a single toast reports the end of the whole run.
        click(list, R.id.id_ocr);
        waitFor(() -> "识别完成！".equals(toast()));
        for (int i = 0; i < 2; i++) {
            // Each cell shows its result control once its image is recognized.
            assertEquals(View.VISIBLE, cell(list, i).findViewById(R.id.id_result).getVisibility());
        }
        cell(list, 0).findViewById(R.id.id_result).performClick();
        // The result control opens the detail screen for that cell's invoice.
        assertEquals(FFDetailActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void batchRunEndsPastAnImageWithNoText() throws Exception {
        // A plain white bitmap has no text to recognize.
        Bitmap blank = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        blank.eraseColor(Color.WHITE);
        try (FileOutputStream out = new FileOutputStream(new File(dir(Environment.DIRECTORY_PICTURES), "blank.png"))) {
            blank.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        main = startMain();
        tapSource(2);
        FFImgListActivity list = (FFImgListActivity) startNext();
        click(list, R.id.id_ocr);
        waitFor(() -> "识别完成！".equals(toast()));
        // The blank image gets no result control, yet the run still reaches its end toast.
        assertEquals(View.INVISIBLE, cell(list, 0).findViewById(R.id.id_result).getVisibility());
    }

    @Test
    public void batchPickerCancelClosesTheScreen() {
        main = startMain();
        tapSource(2);
        // No images were placed in the Pictures folder, and the batch screen started from this
        // intent finishes as soon as it is created.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertTrue(start(FFImgListActivity.class, intent).isFinishing());
    }

    @Test
    public void batchCameraShotsFillTheGrid() throws Exception {
        copy("invoice1.png", new File(dir(Environment.DIRECTORY_DCIM), "a.png"));
        main = startMain();
        tapSource(3);
        FFImgListActivity list = (FFImgListActivity) startNext();
        // The batch list starts the camera screen itself, so the camera is the next started
        // activity.
        CameraActivity camera = (CameraActivity) startNext();
        click(camera, R.id.id_take);
        click(camera, R.id.id_take);
        // Each shot adds to the running count shown on the camera screen.
        assertTrue(texts(camera.getWindow().getDecorView()).contains("已拍2张"));
        // Done closes the camera and hands both shots to the list grid.
        click(camera, R.id.id_done);
        assertTrue(camera.isFinishing());
        assertEquals(2, ((GridView) list.findViewById(R.id.id_gridview)).getAdapter().getCount());
    }

    @Test
    public void pdfFileFirstPageIsRecognized() throws Exception {
        // Only the PDF's first page is read, and it yields invoice1's fields.
        copy("invoice.pdf", new File(dir(Environment.DIRECTORY_DOWNLOADS), "a.pdf"));
        main = startMain();
        tapSource(5);
        assertDetailOfInvoice1();
    }

    @Test
    public void downloadLinkIsRecognizedOrOpenedInBrowser() throws Exception {
        byte[] pdf = Files.readAllBytes(copy("invoice.pdf", new File(app.getCacheDir(), "x.pdf")).toPath());
        // Port 0 asks for any free port, which is read back below to build the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            boolean found = exchange.getRequestURI().getPath().equals("/invoice.pdf");
            // A length of -1 sends the 404 with no body.
            exchange.sendResponseHeaders(found ? 200 : 404, found ? pdf.length : -1);
            if (found) {
                exchange.getResponseBody().write(pdf);
            }
            exchange.close();
        });
        server.start();
        try {
            String host = "http://127.0.0.1:" + server.getAddress().getPort();
            main = startMain();
            tapSource(4);
            // The link is picked out of the surrounding text before it is downloaded.
            enter("发票下载：" + host + "/invoice.pdf 请查收");
            assertDetailOfInvoice1();
            tapSource(4);
            // A link that fails to download is opened in a browser instead.
            enter(host + "/missing.pdf");
            waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
            Intent web = shadowOf(app).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, web.getAction());
            assertEquals(host + "/missing.pdf", web.getDataString());
        } finally {
            // Stopped in finally so that the port is freed even when an assertion fails.
            server.stop(0);
        }
    }

    @Test
    public void fiveInvoicesADayRunThenTheAdIsAsked() throws Exception {
        File img = copy("invoice1.png", new File(app.getFilesDir(), "a.png"));
        // A one-element array lets the callback lambdas add to the count.
        int[] done = new int[1];
        for (int i = 1; i <= 5; i++) {
            OCRSDK.getInstance().startFapiao(app, img.getPath(), (ok, bean, log) -> done[0]++);
            // An effectively final copy of i for the lambda below.
            int count = i;
            waitFor(() -> done[0] == count);
        }
        // No toast is shown within the first five runs of the day.
        assertNull(toast());
        // Runs are counted per day, keyed by TimeUtils.getAlarmTimeDay().
        assertEquals(5, OCRSDK.getAccountingNum(app, TimeUtils.getAlarmTimeDay()));
        OCRSDK.getInstance().startFapiao(app, img.getPath(), (ok, bean, log) -> done[0]++);
        idle();
        // The sixth run stops with a toast asking for a full ad view and never calls back, so the
        // count stays at 5.
        assertEquals("需要观看完整广告哦！", toast());
        assertEquals(5, done[0]);
    }

    @Test
    public void blankPdfOpensNoDetailScreen() throws Exception {
        // Builds a PDF with one empty page, so recognition finds no text.
        try (PDDocument doc = new PDDocument()) {
            doc.addPage(new PDPage());
            doc.save(new File(dir(Environment.DIRECTORY_DOWNLOADS), "blank.pdf"));
        }
        main = startMain();
        tapSource(5);
        // Waits until the day's count shows the run happened and no thread of the OCR SDK is still
        // alive, so the checks below see the final state.
        waitFor(() -> OCRSDK.getAccountingNum(app, TimeUtils.getAlarmTimeDay()) == 1
                && Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t.getClass().getName().startsWith(OCR.class.getName())));
        idle();
        // A page with no text opens no detail screen and stores nothing.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(FaPiaoBeanSqlUtil.getInstance().searchAll().isEmpty());
    }

    @Test
    public void failedRecognitionIsReportedAndNotStored() throws Exception {
        File notImage = new File(app.getFilesDir(), "x.png");
        // Text bytes under a .png name, which cannot be decoded as an image.
        Files.write(notImage.toPath(), "no image".getBytes());
        // Stays null until the callback runs, so waitFor can tell a false result from no result
        // yet.
        Boolean[] result = new Boolean[1];
        OCRSDK.getInstance().startFapiao(app, notImage.getPath(), (ok, bean, log) -> result[0] = ok);
        waitFor(() -> result[0] != null);
        assertFalse(result[0]);
        assertTrue(FaPiaoBeanSqlUtil.getInstance().searchAll().isEmpty());
    }

    @Test
    public void goodsRowWithChineseSpecAndUnitIsKept() throws Exception {
        File img = copy("invoice3.png", new File(app.getFilesDir(), "c.png"));
        FaPiaoBean[] result = new FaPiaoBean[1];
        OCRSDK.getInstance().startFapiao(app, img.getPath(), (ok, bean, log) -> result[0] = bean);
        waitFor(() -> result[0] != null);
        FaPiaoBean bean = FaPiaoBeanSqlUtil.getInstance().searchByID(result[0].getFaPiaoID());
        // Two goods rows whose spec and unit are Chinese words; the first row's spec is 无.
        assertEquals(Arrays.asList("餐饮服务", "签字笔"), bean.getHuoList());
        assertEquals(Arrays.asList("无", "黑色"), bean.getXingList());
        assertEquals(Arrays.asList("次", "支"), bean.getUnitList());
        // Each row's amount is kept alongside its name, spec and unit.
        assertEquals(Arrays.asList("283.02", "20.00"), bean.getMoneyList());
    }

    @Test
    public void translationReportsNetworkError() throws Exception {
        String[] answer = new String[1];
        // Translation needs the network, and here the request cannot reach the service.
        OCRSDK.getInstance().languange("zh", "en", "发票", (success, data) -> answer[0] = success + data);
        waitFor(() -> answer[0] != null);
        // The callback gets false together with the network error message.
        assertEquals("false网络错误！", answer[0]);
    }
}
