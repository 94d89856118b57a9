/*
 * Robolectric tests of the invoice tab's export actions: share, Excel, PDF and ZIP. chooseAll
 * stores invoices with image files, opens the list tab, enters choose mode and selects every row.
 * The Excel, PDF and ZIP tests then wait for a success dialog whose message savedPath parses for
 * the path of the written file.
 */
package com.cyvidor.xycfapiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.design.widget.BottomNavigationView;
import android.widget.ListView;

import com.cyvidor.xycfapiao.Activity.MainActivity;
import com.cyvidor.xycfapiao.Bean.FaPiaoBean;
import com.cyvidor.xycfapiao.Bean.FaPiaoBeanSqlUtil;
import com.cyvidor.xycfapiao.Util.TimeUtils;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.zip.ZipFile;

import jxl.Sheet;
import jxl.Workbook;

public class ExportTest extends AppTestBase {
    private MainActivity main;

    /** Two invoices with image files, all selected in choose mode. */
    private void chooseAll() throws Exception {
        for (int i = 1; i <= 2; i++) {
            FaPiaoBean bean = invoice("公司" + i, "2024年03月15日", "Png", "0");
            // Each invoice gets its own copy of a test image in the app's files directory.
            bean.setImgPath(copy("invoice" + i + ".png", new File(app.getFilesDir(), i + ".png")).getPath());
            bean.setCodeID("1234567" + i);
            bean.setCodeShuiTotal("100.00");
            bean.setHuoList(Arrays.asList("办公用品", "文具"));
            bean.setXingList(Arrays.asList("A4", ""));
            bean.setUnitList(Arrays.asList("箱", "个"));
            bean.setNumList(Arrays.asList("2", "1"));
            bean.setMoneyList(Arrays.asList("80.00", "8.50"));
            bean.setShuiliList(Arrays.asList("13%", "13%"));
            bean.setShuieList(Arrays.asList("10.40", "1.10"));
            // Stored again now that goods, units, amounts and taxes are set; invoice() stored it
            // before these fields existed.
            FaPiaoBeanSqlUtil.getInstance().add(bean);
        }
        main = startMain();
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.id_menu_range);
        // Selecting the range item opens the invoice list; idle commits that fragment change.
        idle();
        ListView list = main.findViewById(R.id.id_listview);
        // A detached row built by getView is long-pressed, so the adapter must attach the
        // long-press handler to the row itself; this enters choose mode.
        list.getAdapter().getView(0, null, list).performLongClick();
        // Child 2 of the bottom bar selects all rows; nothingSelectedIsRefused clicks it a second
        // time to clear the selection.
        clickChild(main.findViewById(R.id.id_mybottom), 2);
    }

    /** The path the latest success dialog names. */
    private String savedPath(String title) throws Exception {
        // The export finishes on a background thread, so the main looper runs until a dialog
        // appears.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(title, shadowOf(alert()).getTitle().toString());
        String message = shadowOf(alert()).getMessage().toString();
        // The path follows the first newline; with no newline, indexOf gives -1 and the whole
        // message is returned.
        return message.substring(message.indexOf('\n') + 1);
    }

    @Test
    public void nothingSelectedIsRefused() throws Exception {
        chooseAll();
        clickChild(main.findViewById(R.id.id_mybottom), 2);
        for (int id : new int[]{R.id.id_bottom_share, R.id.id_bottom_excel, R.id.id_bottom_pdf, R.id.id_bottom_zip}) {
            click(main, id);
            assertEquals("请至少选择一个！", toast());
        }
    }

    @Test
    public void shareSendsEveryImage() throws Exception {
        chooseAll();
        click(main, R.id.id_bottom_share);
        // The chooser wraps the real share intent in EXTRA_INTENT.
        Intent share = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        ArrayList<Uri> uris = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, new HashSet<>(uris).size());
        for (Uri uri : uris) {
            // Images are shared as media-store content URIs, not as file paths.
            assertTrue(uri.toString(), uri.toString().startsWith("content://media/external/images/media/"));
        }
    }

    @Test
    public void excelHasATitleRowThenOneRowPerGoodsItem() throws Exception {
        chooseAll();
        click(main, R.id.id_bottom_excel);
        String path = savedPath("导出成功");
        assertEquals(new File(Environment.getExternalStorageDirectory(), "AAA/" + TimeUtils.getDay() + ".xls").getPath(), path);
        Sheet sheet = Workbook.getWorkbook(new File(path)).getSheet(0);
        // Five rows: the title row plus two goods items for each of the two invoices.
        assertEquals(5, sheet.getRows());
        assertEquals("发票号码", sheet.getCell(0, 0).getContents());
        assertTrue(sheet.getCell(0, 1).getContents().startsWith("1234567"));
        assertEquals("100.00", sheet.getCell(11, 1).getContents());
        // A second goods row of the same invoice leaves the invoice-number column blank.
        assertEquals("", sheet.getCell(0, 2).getContents());
        assertEquals("文具", sheet.getCell(4, 2).getContents());
        // Confirming the success dialog sends the file through a chooser.
        pressSure();
        assertEquals(Intent.ACTION_SEND, ((Intent) shadowOf(app).getNextStartedActivity()
                .getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
    }

    @Test
    public void excelKeepsInvoicesWithoutGoods() throws Exception {
        for (String seller : new String[]{"公司3", "公司4"}) {
            FaPiaoBean bean = invoice(seller, "2024年03月16日", "Png", "0");
            // Each total holds the seller name, so that invoice's row can be told apart in column
            // 11.
            bean.setCodeShuiTotal(seller);
            // One has no goods list at all, the other an empty one; both must still get a row.
            bean.setHuoList(seller.equals("公司3") ? null : new ArrayList<>());
            FaPiaoBeanSqlUtil.getInstance().add(bean);
        }
        chooseAll();
        click(main, R.id.id_bottom_excel);
        Sheet sheet = Workbook.getWorkbook(new File(savedPath("导出成功"))).getSheet(0);
        // Seven rows: the title, four goods rows from the two chooseAll invoices, and one row for
        // each goods-less invoice.
        assertEquals(7, sheet.getRows());
        HashSet<String> totals = new HashSet<>();
        // Rows are read into a set because the order of invoices in the sheet is not checked.
        for (int r = 1; r < 7; r++) {
            totals.add(sheet.getCell(11, r).getContents());
        }
        assertTrue(totals.toString(), totals.containsAll(Arrays.asList("公司3", "公司4")));
    }

    @Test
    public void pdfHasOnePagePerInvoice() throws Exception {
        chooseAll();
        click(main, R.id.id_bottom_pdf);
        String path = savedPath("导出PDF成功");
        assertTrue(path, new File(path).getName().startsWith("合并发票_"));
        try (PDDocument doc = PDDocument.load(new File(path))) {
            assertEquals(2, doc.getNumberOfPages());
        }
    }

    @Test
    public void zipHoldsEveryImage() throws Exception {
        chooseAll();
        click(main, R.id.id_bottom_zip);
        String path = savedPath("压缩ZIP成功");
        assertTrue(path, path.contains("xycfapiao/发票压缩文件_"));
        try (ZipFile zip = new ZipFile(path)) {
            assertEquals(2, zip.size());
            // Entries take the image file's own name, so the first invoice's entry is 1.png.
            assertTrue(zip.getEntry(new File(FaPiaoBeanSqlUtil.getInstance().searchByID("公司1").getImgPath()).getName()) != null);
        }
    }
}
