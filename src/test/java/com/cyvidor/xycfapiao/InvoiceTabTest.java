/*
 * Drives the invoice-list tab of the main screen under Robolectric. Each test seeds stored
 * invoices through the shared test base and then reads the list adapter's rows back as text. The
 * tab is opened only after seeding, because the list is read from storage when the tab shows.
 * Tests then work the filter buttons, search bar, tag catalog, choose mode and delete, and check
 * both the screen and the stored records. Filter choices are indexes into the popup each button
 * opens, and the assertions fix which index keeps which invoices.
 */
package com.cyvidor.xycfapiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.cyvidor.xycfapiao.Activity.FFDetailActivity;
import com.cyvidor.xycfapiao.Activity.MainActivity;
import com.cyvidor.xycfapiao.Bean.FaPiaoBean;
import com.cyvidor.xycfapiao.Bean.FaPiaoBeanSqlUtil;
import com.cyvidor.xycfapiao.Bean.RemarkBean;
import com.cyvidor.xycfapiao.Bean.RemarkBeanSqlUtil;
import com.cyvidor.xycfapiao.Util.DataUtil;
import com.cyvidor.xycfapiao.Util.TimeUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;

public class InvoiceTabTest extends AppTestBase {
    /**
     * Set by openTab or directly by a test; every helper below reads its views from it.
     */
    private MainActivity main;

    private void openTab() {
        // A fresh main activity is started on each call, so opening the tab again after seeding
        // rebuilds the list from storage.
        main = startMain();
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.id_menu_range);
        // Lets the tab switch settle before its views are looked up.
        idle();
    }

    private ListView list() {
        return main.findViewById(R.id.id_listview);
    }

    private View row(int i) {
        // Inflates a new row view with no view to recycle, so each call renders the row's current
        // data; a test that must see an in-place update keeps one view instead.
        return list().getAdapter().getView(i, null, list());
    }

    private int rows() {
        // Counts the adapter's items, which is what remains after the active filters.
        return list().getAdapter().getCount();
    }

    /** Two invoices: A (album, reimbursed, today, 出差) and B (camera, open, last month's first day, 餐饮). */
    private void seedTwo() {
        // Today's start keeps A inside every time range that includes today, while B's
        // first-of-last-month date falls out of the narrower ones.
        invoice("A公司", TimeUtils.getTodayStart(), "Png", "1", "出差");
        invoice("B公司", TimeUtils.getLastMonthDay00Start(), "Camera", "0", "餐饮");
    }

    private void filter(int button, int choice) {
        // Opens the popup of the given filter button and picks an entry by its index.
        click(main, button);
        pick(choice);
    }

    @Test
    public void rowsShowInvoicesOrTheEmptyLayout() {
        openTab();
        // Nothing is stored yet, so the empty placeholder shows in place of the list.
        assertEquals(View.VISIBLE, main.findViewById(R.id.id_empty_layout).getVisibility());
        invoice("A公司", "2024年03月15日", "Png", "0", "出差", "餐饮");
        // Reopened so the list reloads the invoice just added.
        openTab();
        assertEquals(View.GONE, main.findViewById(R.id.id_empty_layout).getVisibility());
        String text = texts(row(0));
        // Checks the name, amount, date, buyer, goods and the two tags joined by 、, with state "0"
        // shown as 未报销.
        for (String part : new String[]{"A公司", "88.50", "2024年03月15日", "买方A公司", "办公用品", "出差、餐饮", "未报销"}) {
            assertTrue(text, text.contains(part));
        }
    }

    @Test
    public void cornerLabelTogglesReimbursedAfterConfirming() {
        invoice("A公司", "2024年03月15日", "Png", "0");
        openTab();
        View row = row(0);
        // Tapping the corner label asks first; the state only changes once the dialog is
        // confirmed.
        row.findViewById(R.id.id_state_img).performClick();
        pressSure();
        assertEquals("1", FaPiaoBeanSqlUtil.getInstance().searchByID("A公司").getFaPiaoState());
        // Checked on the same row view, so the label must update in place without the row being
        // rebuilt.
        assertTrue(texts(row).contains("已报销"));
        // A second confirmed tap flips state "1" back to "0".
        row.findViewById(R.id.id_state_img).performClick();
        pressSure();
        assertEquals("0", FaPiaoBeanSqlUtil.getInstance().searchByID("A公司").getFaPiaoState());
    }

    @Test
    public void imageShowsLargeAndRowOpensDetail() {
        invoice("A公司", "2024年03月15日", "Png", "0");
        openTab();
        row(0).findViewById(R.id.id_img).performClick();
        // Tapping the thumbnail shows the image in a dialog rather than opening the detail screen.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        row(0).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(FFDetailActivity.class.getName(), intent.getComponent().getClassName());
        // The detail screen gets the invoice by the ID given as the first argument when seeding.
        assertEquals("A公司", intent.getStringExtra("faPiaoID"));
    }

    @Test
    public void sourceAndStateFiltersAndAllClears() {
        seedTwo();
        openTab();
        // Source choice 2 keeps only B, the camera invoice.
        filter(R.id.id_bt_src, 2);
        assertEquals(1, rows());
        assertTrue(texts(row(0)).contains("B公司"));
        // State choice 1 keeps reimbursed invoices; with the camera source still set none match,
        // which shows that the filters combine.
        filter(R.id.id_bt_state, 1);
        assertEquals(0, rows());
        // Source choice 0 lifts the source filter, leaving the reimbursed A.
        filter(R.id.id_bt_src, 0);
        assertEquals(1, rows());
        assertTrue(texts(row(0)).contains("A公司"));
        // State choice 2 keeps the open invoices, which is B alone.
        filter(R.id.id_bt_state, 2);
        assertTrue(texts(row(0)).contains("B公司"));
        // Choice 0 on the state button clears it too, bringing both rows back.
        filter(R.id.id_bt_state, 0);
        assertEquals(2, rows());
    }

    @Test
    public void timeFilters() {
        seedTwo();
        openTab();
        // Expected row counts for time choices 0 to 4 in turn; each pick replaces the previous
        // time filter rather than narrowing it.
        int[] expected = {2, 1, 0, 1, 1};
        for (int i = 0; i < expected.length; i++) {
            filter(R.id.id_bt_time, i);
            assertEquals("choice " + i, expected[i], rows());
        }
        // After choice 4 the remaining row is B, dated the first day of last month.
        assertTrue(texts(row(0)).contains("B公司"));
        // Choice 5 opens a dialog; confirming it as it stands leaves only A, dated today.
        filter(R.id.id_bt_time, 5);
        pressSure();
        assertEquals(1, rows());
        assertTrue(texts(row(0)).contains("A公司"));
    }

    @Test
    public void timeFilterLeavesOutOnlyAnUndatedInvoice() {
        invoice("1001", TimeUtils.getTodayStart(), "Png", "0");
        invoice("1002", TimeUtils.getTodayStart(), "Png", "0");
        // Has an empty date string; choice 3 drops this invoice but keeps both dated today, so 2
        // rows remain.
        invoice("1003", "", "Png", "0");
        openTab();
        filter(R.id.id_bt_time, 3);
        assertEquals(2, rows());
    }

    @Test
    public void filterLabelsResetWithTheFiltersOnResume() {
        seedTwo();
        // Built by hand rather than through startMain so that the same activity can be paused and
        // resumed.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.id_menu_range);
        idle();
        filter(R.id.id_bt_src, 1);
        filter(R.id.id_bt_state, 1);
        filter(R.id.id_bt_time, 3);
        // Going through pause and resume resets all three filters and their button labels.
        controller.pause().resume();
        idle();
        // Each button is back to its bare label, and both invoices show again.
        assertEquals("[来源][状态][时间][标签]", texts(main.findViewById(R.id.id_top_menu_layout)));
        assertEquals(2, rows());
    }

    @Test
    public void searchBarFiltersAndIsRemembered() {
        seedTwo();
        openTab();
        // Child 3 of the title bar toggles the search bar, and the shown state is stored through
        // DataUtil.
        clickChild(main.findViewById(R.id.id_title_bar), 3);
        assertEquals(View.VISIBLE, main.findViewById(R.id.id_search_layout).getVisibility());
        assertTrue(DataUtil.getShowSearch(main));
        main.<android.widget.EditText>findViewById(R.id.id_search_edit).setText("B公司");
        // The search text filters as it is set; only B's name contains "B公司".
        assertEquals(1, rows());
        click(main, R.id.id_clear);
        assertEquals(2, rows());
        // The state filter stays in force under search: "公司" matches both names, but only the
        // reimbursed A passes.
        filter(R.id.id_bt_state, 1);
        main.<android.widget.EditText>findViewById(R.id.id_search_edit).setText("公司");
        assertEquals(1, rows());
        click(main, R.id.id_clear);
        // Clearing the search text leaves the state filter in place, so A is still the only row.
        assertEquals(1, rows());
        click(main, R.id.id_search_close);
        assertEquals(View.GONE, main.findViewById(R.id.id_search_layout).getVisibility());
        assertFalse(DataUtil.getShowSearch(main));
    }

    private View tag(int i) {
        // Reads the tag grid from the latest dialog, which is the catalog opened by the tag
        // button.
        GridView grid = ShadowDialog.getLatestDialog().findViewById(R.id.id_gridview);
        return grid.getAdapter().getView(i, null, grid);
    }

    @Test
    public void tagCatalogAddEditDeleteAndFilter() {
        seedTwo();
        openTab();
        click(main, R.id.id_bt_remark);
        // With the catalog empty, cell 0 holds the add control.
        tag(0).findViewById(R.id.id_remark_add).performClick();
        enter("出差");
        assertEquals("添加成功！", toast());
        // A long press opens an options popup; entry 0 renames the tag and entry 1 deletes it.
        tag(0).findViewById(R.id.id_remark).performLongClick();
        pick(0);
        enter("出差费");
        assertEquals("出差费", RemarkBeanSqlUtil.getInstance().searchAll().get(0).getRemark());
        // Tapping a tag applies it as a filter; no seeded invoice carries 出差费, so no rows remain.
        tag(0).findViewById(R.id.id_remark).performClick();
        idle();
        assertEquals(0, rows());
        // Added straight to storage after the renamed tag, so it shows as cell 1 when the catalog
        // is reopened.
        RemarkBeanSqlUtil.getInstance().add(new RemarkBean(null, "餐饮", ""));
        click(main, R.id.id_bt_remark);
        tag(1).findViewById(R.id.id_remark).performClick();
        idle();
        // B is the only invoice tagged 餐饮.
        assertEquals(1, rows());
        assertTrue(texts(row(0)).contains("B公司"));
        click(main, R.id.id_bt_remark);
        tag(0).findViewById(R.id.id_remark).performLongClick();
        // Deleting the first tag leaves only 餐饮 in the catalog.
        pick(1);
        assertEquals(1, RemarkBeanSqlUtil.getInstance().searchAll().size());
    }

    @Test
    public void chooseModeSelectAllCancelAndBackKey() {
        seedTwo();
        openTab();
        View bottom = main.findViewById(R.id.id_mybottom);
        // A long press enters choose mode with that row already selected, and swaps the navigation
        // bar for the selection bar.
        row(0).performLongClick();
        assertEquals(View.VISIBLE, bottom.getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.navigation).getVisibility());
        assertTrue(texts(bottom).contains("已选择1个"));
        row(1).performClick();
        assertTrue(texts(bottom).contains("已选择2个"));
        // Tapping a selected row again deselects it, so one row is selected again.
        row(1).performClick();
        // Child 2 selects all when not everything is selected, and clears all on the next tap.
        clickChild(bottom, 2);
        assertTrue(texts(bottom).contains("已选择2个"));
        clickChild(bottom, 2);
        assertTrue(texts(bottom).contains("已选择0个"));
        // Child 0 leaves choose mode and restores the navigation bar.
        clickChild(bottom, 0);
        assertEquals(View.GONE, bottom.getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.navigation).getVisibility());
        row(0).performLongClick();
        // In choose mode the back key is consumed, returning true and leaving the activity open.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(View.GONE, bottom.getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.navigation).getVisibility());
    }

    @Test
    public void deleteNeedsSelectionThenRemovesRecordAndImage() throws Exception {
        File img = copy("invoice1.png", new File(app.getFilesDir(), "a.png"));
        FaPiaoBean bean = invoice("A公司", "2024年03月15日", "Png", "0");
        // Setting the image path and adding the bean again stores it under the same ID with the
        // file attached.
        bean.setImgPath(img.getPath());
        FaPiaoBeanSqlUtil.getInstance().add(bean);
        openTab();
        row(0).performLongClick();
        // The long press selected the row and this tap deselects it, so delete finds nothing
        // selected.
        row(0).performClick();
        click(main, R.id.id_bottom_del);
        assertEquals("请至少选择一个！", toast());
        row(0).performClick();
        click(main, R.id.id_bottom_del);
        // Confirming removes the record and the image file, leaves choose mode and shows the empty
        // layout.
        pressSure();
        assertNull(FaPiaoBeanSqlUtil.getInstance().searchByID("A公司"));
        assertFalse(img.exists());
        assertEquals(View.VISIBLE, main.findViewById(R.id.navigation).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.id_empty_layout).getVisibility());
        // The list has no rows left to render any text.
        assertEquals("", texts(main.findViewById(R.id.id_listview)));
    }

    @Test
    public void importButtonAndTitleOpenSourcePopup() {
        openTab();
        click(main, R.id.id_bt_import);
        // Source entry 4 is the link source: it sets DataUtil.codeSrcType to "URL" and asks for
        // text in an alert with an edit box.
        pick(4);
        assertEquals("URL", DataUtil.codeSrcType);
        assertEquals(View.VISIBLE, find(alert().getWindow().getDecorView(), android.widget.EditText.class).getVisibility());
        // Child 0 of the title bar opens the same source popup, where entry 1 is the camera.
        clickChild(main.findViewById(R.id.id_title_bar), 0);
        pick(1);
        assertEquals("Camera", DataUtil.codeSrcType);
    }

    @Test
    public void detailShowsFieldsSavesTagsAndShowsInvoiceTab() {
        RemarkBeanSqlUtil.getInstance().add(new RemarkBean(null, "出差", ""));
        RemarkBeanSqlUtil.getInstance().add(new RemarkBean(null, "餐饮", ""));
        FaPiaoBean bean = invoice("A公司", "2024年03月15日", "Png", "0", "出差");
        bean.setCodeID("12345678");
        // Stored again so that the code ID set above is saved.
        FaPiaoBeanSqlUtil.getInstance().add(bean);
        // The main activity is started first so that it is there to return to when the detail
        // screen is destroyed.
        main = startMain();
        ActivityController<FFDetailActivity> controller = Robolectric.buildActivity(FFDetailActivity.class,
                new Intent(app, FFDetailActivity.class).putExtra("faPiaoID", "A公司")).setup();
        FFDetailActivity detail = controller.get();
        String text = texts(detail.getWindow().getDecorView());
        for (String part : new String[]{"12345678", "2024年03月15日", "买方A公司", "A公司", "办公用品", "88.50", "出差"}) {
            assertTrue(text, text.contains(part));
        }
        click(detail, R.id.id_remark);
        // Entry 1 of the tag picker is 餐饮; confirming saves it after the tag already on the
        // invoice.
        pick(1);
        pressSure();
        assertEquals(Arrays.asList("出差", "餐饮"), FaPiaoBeanSqlUtil.getInstance().searchByID("A公司").getRemarkList());
        controller.pause().stop().destroy();
        idle();
        // Back on the main activity, the frame holds the invoice-list fragment.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.id_main_framelayout)
                instanceof com.cyvidor.xycfapiao.Fragment.FFragment);
    }
}
