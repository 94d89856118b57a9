/*
 * Shows the stored invoices as a list that can be narrowed by four filters (source, state, date
 * range and tag) and then by a free-text search, and lets the user select invoices to share,
 * export to Excel, PDF or ZIP, or delete. showFapiaoListView reads every invoice from
 * FaPiaoBeanSqlUtil, passes the result through filterSrc, filterState, filterTime and filterRemark
 * in that order, and keeps the outcome in mFilterList. The search watcher then narrows mFilterList
 * without going back to the database. A long press on a row turns on selection mode through
 * showChoseView; row taps then toggle IDs in mChoseSet, and the bottom buttons fetch each selected
 * bean again by ID. Tags come from RemarkBeanSqlUtil and are picked, added, edited and deleted in
 * a grid dialog that showRemarkDialog builds.
 */
package com.cyvidor.xycfapiao.Fragment;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.github.czy1121.view.CornerLabelView;
import com.google.gson.Gson;
import com.youyi.yyaddbglibrary.YYAddBgSDK;
import com.youyi.yypermissionlibrary.SDK.OnPerListener;
import com.youyi.yypermissionlibrary.SDK.YYPerUtils;
import com.youyi.yyviewsdklibrary.Dialog.core.XDialog;
import com.youyi.yyviewsdklibrary.Dialog.interfaces.OnDateBackRange;
import com.youyi.yyviewsdklibrary.Dialog.interfaces.OnInputConfirmListener;
import com.youyi.yyviewsdklibrary.Dialog.interfaces.OnSelectListener;
import com.youyi.yyviewsdklibrary.Dialog.interfaces.OnViewBack;
import com.youyi.yyviewsdklibrary.View.MyButtomView;
import com.youyi.yyviewsdklibrary.View.MyImgTextView;
import com.youyi.yyviewsdklibrary.View.TitleBarView;
import com.youyi.yyviewsdklibrary.View.roundedimageview.RoundedImageView;
import com.youyi.yyviewsdklibrary.YYSDK;
import com.cyvidor.xycfapiao.AD.MyApp;
import com.cyvidor.xycfapiao.AD.OnBasicListener;
import com.cyvidor.xycfapiao.Activity.FFDetailActivity;
import com.cyvidor.xycfapiao.Activity.MainActivity;
import com.cyvidor.xycfapiao.Bean.FaPiaoBean;
import com.cyvidor.xycfapiao.Bean.FaPiaoBeanSqlUtil;
import com.cyvidor.xycfapiao.Bean.RemarkBean;
import com.cyvidor.xycfapiao.Bean.RemarkBeanSqlUtil;
import com.cyvidor.xycfapiao.OCR.CodeAction;
import com.cyvidor.xycfapiao.OCR.FaPiaoEnum;
import com.cyvidor.xycfapiao.R;
import com.cyvidor.xycfapiao.Util.DataUtil;
import com.cyvidor.xycfapiao.Util.DebugUtli;
import com.cyvidor.xycfapiao.Util.ExcelUtil;
import com.cyvidor.xycfapiao.Util.LayoutDialogUtil;
import com.cyvidor.xycfapiao.Util.PDFUtils;
import com.cyvidor.xycfapiao.Util.TimeUtils;
import com.cyvidor.xycfapiao.Util.ZipUtilOld;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 发票列表
 */
public class FFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = "FFragment";
    /**
     * Used for inflation, dialogs, resources and starting activities; the one-argument constructor
     * or onAttach sets it. Import, selection and export paths cast it to MainActivity, so it must
     * be that activity whenever those paths run.
     */
    private Context mContext;
    /**
     * Every stored invoice as read by the last showFapiaoListView call; only its size decides
     * between showing the list and showing the empty layout.
     */
    private List<FaPiaoBean> mFaPiaoBeanList;
    // The invoices that pass the source, state, time and remark filters; search runs over these.
    private List<FaPiaoBean> mFilterList;
    ListView mIdListview;
    TitleBarView mIdTitleBar;
    RelativeLayout mIdHomeMain;
    LinearLayout mIdBottomLayout;
    MyButtomView mIdMybottom;
    LinearLayout mIdTopMenuLayout;
    LinearLayout mIdRangeLayout;
    LinearLayout mIdEmptyLayout;
    /**
     * True while selection mode is on. getView reads it to show check marks and to decide whether
     * a tap toggles the selection or opens the detail screen.
     */
    private boolean mChoseFlag = false;
    /**
     * IDs from getFaPiaoID of the selected invoices. Because it is a set, select-all after some
     * manual taps adds no duplicates. Share, export and delete look each bean up again by these
     * IDs, so they work in the set's iteration order, not in list order.
     */
    private Set<String> mChoseSet = new HashSet<>();
    ImageView mIdSearchClose;
    TextView mIdBtImport;
    LinearLayout mIdSearchLayout;
    MyImgTextView mIdBottomShare;
    MyImgTextView mIdBottomExcel;
    MyImgTextView mIdBottomPdf;
    MyImgTextView mIdBottomZip;
    MyImgTextView mIdBottomDel;
    /**
     * showFapiaoListView replaces it with a new adapter whenever at least one invoice exists. It
     * stays null until then, which is why the search watcher checks it before use.
     */
    private FapiaoAdapter mFapiaoAdapter;
    ImageView mIdClear;
    EditText mIdSearchEdit;
    TextView mIdBtSrcValue;
    LinearLayout mIdBtSrc;
    TextView mIdBtStateValue;
    LinearLayout mIdBtState;
    TextView mIdBtTimeValue;
    LinearLayout mIdBtTime;
    TextView mIdBtRemarkValue;
    LinearLayout mIdBtRemark;
    /**
     * Filter values, where an empty string means the filter is off. mFilterSrc holds a FaPiaoEnum
     * constant's toString, mFilterState holds "1" or "0", the two time fields hold strings that
     * filterTime parses with its date pattern, and mFilterRemark holds a tag's text.
     */
    private String mFilterSrc;
    private String mFilterState;
    private String mFilterTimeStart;
    private String mFilterTimeEnd;
    private String mFilterRemark;
    /**
     * Current search text. The text watcher writes it, and so does FapiaoAdapter.setData, which
     * stores its searchName argument here, including null when the search box is emptied.
     */
    private String mSearchName;

    /**
     * Used when the system recreates the fragment; mContext is then filled in by onAttach.
     */
    public FFragment() {

    }

    /**
     * Stores the context at once, so it is available even before onAttach runs.
     */
    public FFragment(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * A fragment that the system recreates through the no-argument constructor gets its context
     * here.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mContext = activity;
    }

    /**
     * Binds every view and routes clicks from the import button, the four filter buttons, the
     * search controls and the five bottom action buttons to onClick. The list itself stays empty
     * until onResume calls showFapiaoListView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout parameters from the XML are not
        // resolved against the container.
        View view = inflater.inflate(R.layout.fm_fapiao, null);
        mIdTitleBar = view.findViewById(R.id.id_title_bar);
        mIdMybottom = view.findViewById(R.id.id_mybottom);
        mIdHomeMain = view.findViewById(R.id.id_home_main);
        mIdBtImport = view.findViewById(R.id.id_bt_import);
        mIdEmptyLayout = view.findViewById(R.id.id_empty_layout);
        mIdBtSrcValue = view.findViewById(R.id.id_bt_src_value);
        mIdBtSrc = view.findViewById(R.id.id_bt_src);
        mIdBtStateValue = view.findViewById(R.id.id_bt_state_value);
        mIdBtState = view.findViewById(R.id.id_bt_state);
        mIdBtTimeValue = view.findViewById(R.id.id_bt_time_value);
        mIdBtTime = view.findViewById(R.id.id_bt_time);
        mIdBtRemarkValue = view.findViewById(R.id.id_bt_remark_value);
        mIdBtRemark = view.findViewById(R.id.id_bt_remark);
        mIdTopMenuLayout = view.findViewById(R.id.id_top_menu_layout);
        mIdSearchEdit = view.findViewById(R.id.id_search_edit);
        mIdClear = view.findViewById(R.id.id_clear);
        mIdSearchClose = view.findViewById(R.id.id_search_close);
        mIdSearchLayout = view.findViewById(R.id.id_search_layout);
        mIdListview = view.findViewById(R.id.id_listview);
        mIdBottomShare = view.findViewById(R.id.id_bottom_share);
        mIdBottomExcel = view.findViewById(R.id.id_bottom_excel);
        mIdBottomPdf = view.findViewById(R.id.id_bottom_pdf);
        mIdBottomZip = view.findViewById(R.id.id_bottom_zip);
        mIdBottomDel = view.findViewById(R.id.id_bottom_del);
        mIdBottomLayout = view.findViewById(R.id.id_bottom_layout);
        mIdRangeLayout = view.findViewById(R.id.id_range_layout);
        mIdBtImport.setOnClickListener(this);
        mIdBtSrc.setOnClickListener(this);
        mIdBtState.setOnClickListener(this);
        mIdBtTime.setOnClickListener(this);
        mIdBtRemark.setOnClickListener(this);
        mIdClear.setOnClickListener(this);
        showGridView();
        mIdSearchClose.setOnClickListener(this);
        mIdBottomShare.setOnClickListener(this);
        mIdBottomExcel.setOnClickListener(this);
        mIdBottomPdf.setOnClickListener(this);
        mIdBottomZip.setOnClickListener(this);
        mIdBottomDel.setOnClickListener(this);
        setView();
        setEdit();
        // Only in a debug build does a long press on the time filter label call YYAddBgSDK.addBg
        // with an empty string argument; its result is ignored.
        if (DebugUtli.isDebugVersion(MyApp.getContext())) {
            mIdBtTimeValue.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    YYAddBgSDK.getInstance().addBg(mContext, "", new YYAddBgSDK.OnImgResultListener() {
                        @Override
                        public void result(boolean success, String msg) {

                        }
                    });
                    return true;
                }
            });
        }
        return view;
    }

    private void showGridView() {

    }

    /**
     * Wires the title bar and the selection-mode bottom bar. The title bar's back button opens the
     * import popup. Its menu button shows the search bar, stores that choice through DataUtil so
     * that onResume restores it, and hides the menu icon.
     */
    private void setView() {
        mIdTitleBar.setOnItemClickListener(new TitleBarView.onItemClickListener() {
            @Override
            public void onBackClick(View view) {
                addFaPiao(view);
            }

            @Override
            public void onTitleClick(View view) {

            }

            @Override
            public void onMenuClick(View view) {
                // The stored flag is what onResume reads, so the search bar stays open across
                // pauses until the close button clears it.
                DataUtil.setShowSearch(mContext, true);
                mIdSearchLayout.setVisibility(View.VISIBLE);
                mIdTitleBar.showIvMenu(false);
            }
        });
        // The cancel button leaves selection mode; the sure button switches between selecting
        // every row the adapter now shows and clearing the whole selection.
        mIdMybottom.setOnItemClickListener(new MyButtomView.onItemClickListener() {
            @Override
            public void onCancelClick(View view) {
                showChoseView(false);
            }

            @Override
            public void onSureClick(View view) {
                // mAllChoseFlag flips on each press. The first press adds the ID of every invoice
                // currently in the adapter, with filters and search already applied, and relabels
                // the button. The second press clears the set, including IDs picked by tapping,
                // and restores the label.
                mAllChoseFlag = !mAllChoseFlag;
                if (mAllChoseFlag) {
                    mIdMybottom.setTvSure("反选");
                    List<FaPiaoBean> list = mFapiaoAdapter.getList();
                    for (FaPiaoBean faPiaoBean : list) {
                        mChoseSet.add(faPiaoBean.getFaPiaoID());
                    }
                } else {
                    mIdMybottom.setTvSure("全选");
                    mChoseSet.clear();
                }
                // The title shows the set size, so repeated select-all presses cannot push the
                // count above the number of distinct invoices.
                mIdMybottom.setTitle("已选择" + mChoseSet.size() + "个");
                mFapiaoAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Whether the last press of the bottom bar's sure button selected everything;
     * showChoseView(false) resets it, so each new selection session starts with a select-all
     * press.
     */
    private boolean mAllChoseFlag;

    /**
     * Puts the name of every FaPiaoEnum constant, in declaration order, into a popup anchored on
     * the given view. The chosen position therefore indexes importEnums directly, and the constant
     * goes to CodeAction with the activity. Both the title bar back button and the import button
     * use this method.
     */
    private void addFaPiao(View view) {
        FaPiaoEnum[] importEnums = FaPiaoEnum.values();
        List<String> nameList = new ArrayList<>();
        for (FaPiaoEnum importEnum : importEnums) {
            nameList.add(importEnum.getName());
        }
        String[] importStr = nameList.toArray(new String[nameList.size()]);
        YYSDK.getInstance().showPopup(mContext, importStr, null, view, new OnSelectListener() {
            @Override
            public void onSelect(int postion, String value) {
                // The cast requires the fragment to be hosted by MainActivity.
                MainActivity mainActivity = (MainActivity) mContext;
                CodeAction.getInstance().doAction(mainActivity, importEnums[postion]);
            }
        });
    }

    /**
     * The search is a substring match over each filtered invoice's Gson JSON form, so any
     * serialized field can match, including IDs, amounts, tags and paths, not only the text
     * visible in the row. For example, typing 12 keeps an invoice whose amount list holds
     * "128.00". Field names are part of the JSON too, so a query equal to a field name matches
     * every invoice that serializes that field.
     */
    private void setEdit() {
        mIdSearchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                mSearchName = charSequence.toString();
                // An empty query gives the adapter the full filtered list and passes null as the
                // search name.
                if (TextUtils.isEmpty(mSearchName)) {
                    mIdClear.setVisibility(View.GONE);
                    if (mFapiaoAdapter != null) {
                        mFapiaoAdapter.setData(mFilterList,null);
                    }
                } else {
                    mIdClear.setVisibility(View.VISIBLE);
                    List<FaPiaoBean> list = new ArrayList<>();
                    // When mFilterList is null or empty, the adapter is not touched, so whatever
                    // it showed before stays on screen.
                    if (mFilterList != null) {
                        if (mFilterList.size() > 0) {
                            for (FaPiaoBean bean : mFilterList) {
                                String json = new Gson().toJson(bean);
                                if (json.contains(mSearchName)) {
                                    list.add(bean);
                                }
                            }
                            if (mFapiaoAdapter != null) {
                                // The adapter now holds a new list; select-all reads this list
                                // through getList, so it selects only the matches.
                                mFapiaoAdapter.setData(list, mSearchName);
                            }
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Filters reset on every resume, and their button labels with them.
        mFilterSrc = "";
        mFilterState = "";
        mFilterTimeStart = "";
        mFilterTimeEnd = "";
        mFilterRemark = "";
        mIdBtSrcValue.setText("来源");
        mIdBtSrcValue.setTextColor(mContext.getResources().getColor(R.color.text_color));
        mIdBtStateValue.setText("状态");
        mIdBtStateValue.setTextColor(mContext.getResources().getColor(R.color.text_color));
        mIdBtTimeValue.setText("时间");
        mIdBtTimeValue.setTextColor(mContext.getResources().getColor(R.color.text_color));
        mIdBtRemarkValue.setText("标签");
        mIdBtRemarkValue.setTextColor(mContext.getResources().getColor(R.color.text_color));
        // Leaves selection mode, which also empties mChoseSet, so a selection never survives
        // leaving and coming back to the screen.
        showChoseView(false);
        // Search bar visibility comes from the flag DataUtil stores when the user opens or closes
        // search. The title bar's menu icon shows only while the bar is hidden.
        mIdSearchLayout.setVisibility(DataUtil.getShowSearch(mContext) ? View.VISIBLE : View.GONE);
        mIdTitleBar.showIvMenu(!DataUtil.getShowSearch(mContext));
        // Clearing the search box fires the text watcher, which resets the adapter to the filtered
        // list; showFapiaoListView below then reloads it with the filters cleared.
        if (mIdSearchEdit.getVisibility() == View.VISIBLE) {
            mIdSearchEdit.setText("");
        }
        // With every filter now empty, the reload shows all stored invoices.
        showFapiaoListView();
    }

    /**
     * Each filter takes the previous filter's result. A filter whose value is empty returns its
     * input list object itself, so with all filters off mFilterList is the very list held in
     * mFaPiaoBeanList.
     */
    private void showFapiaoListView() {
        // Reads the database again on every call, so state changes, deletions and edits made on
        // the detail screen appear after the next reload.
        mFaPiaoBeanList = FaPiaoBeanSqlUtil.getInstance().searchAll();
        List<FaPiaoBean> srcList = filterSrc(mFilterSrc, mFaPiaoBeanList);
        List<FaPiaoBean> stateList = filterState(mFilterState, srcList);
        List<FaPiaoBean> timeList = filterTime(mFilterTimeStart, mFilterTimeEnd, stateList);
        List<FaPiaoBean> remarkList = filterRemark(mFilterRemark, timeList);
        mFilterList = remarkList;
        // The empty view depends on the unfiltered total, so filters that match nothing show an
        // empty list rather than the empty layout; with no invoices at all the list is hidden.
        if (mFaPiaoBeanList.size() > 0) {
            mIdEmptyLayout.setVisibility(View.GONE);
            mIdListview.setVisibility(View.VISIBLE);
            // A new adapter is built around the filtered list itself, without the search text
            // applied; the search narrows the list again only on the next text change. Later
            // setData calls swap in other lists without changing mFilterList.
            mFapiaoAdapter = new FapiaoAdapter(remarkList);
            mIdListview.setAdapter(mFapiaoAdapter);
        } else {
            mIdEmptyLayout.setVisibility(View.VISIBLE);
            mIdListview.setVisibility(View.GONE);
        }
    }

    /**
     * Keeps the beans whose getSrcType equals the filter exactly; beans with a null or empty
     * source type never match while this filter is on. onClick sets the filter to a FaPiaoEnum
     * constant's toString, so only source types stored in that same form match.
     */
    private List<FaPiaoBean> filterSrc(String filterSrc, List<FaPiaoBean> dataList) {
        if (TextUtils.isEmpty(filterSrc)) {
            return dataList;
        }
        List<FaPiaoBean> fapiaoList = new ArrayList<>();
        if (dataList.size() > 0) {
            for (FaPiaoBean bean : dataList) {
                String srcType = bean.getSrcType();
                // An empty source type falls into this empty branch and is left out.
                if (TextUtils.isEmpty(srcType)) {
                } else {
                    if (srcType.equals(filterSrc)) {
                        fapiaoList.add(bean);
                    }
                }
            }
        }
        return fapiaoList;
    }

    /**
     * Keeps a bean if any of its tags contains the filter text, and containment already covers
     * equality. For example, a filter of trip keeps a bean tagged business trip. The break adds
     * each bean at most once, and beans with null or empty tag lists are dropped while the filter
     * is on.
     */
    private List<FaPiaoBean> filterRemark(String filterRemark, List<FaPiaoBean> dataList) {
        if (TextUtils.isEmpty(filterRemark)) {
            return dataList;
        }
        List<FaPiaoBean> fapiaoList = new ArrayList<>();
        if (dataList.size() > 0) {
            for (FaPiaoBean bean : dataList) {
                List<String> remarkList = bean.getRemarkList();
                if (remarkList != null) {
                    if (remarkList.size() > 0) {
                        for (String rbean : remarkList) {
                            if (rbean.equals(filterRemark) || rbean.contains(filterRemark)) {
                                fapiaoList.add(bean);
                                break;
                            }
                        }
                    }
                }
            }
        }
        return fapiaoList;
    }

    /**
     * A null or empty state counts as "0". With the filter at "0", invoices that never had a state
     * stored are kept, while "1" keeps only invoices explicitly set to "1". getView and the state
     * toggle apply the same default, so the filter and the row badge agree.
     */
    private List<FaPiaoBean> filterState(String filterState, List<FaPiaoBean> dataList) {
        if (TextUtils.isEmpty(filterState)) {
            return dataList;
        }
        List<FaPiaoBean> fapiaoList = new ArrayList<>();
        if (dataList.size() > 0) {
            for (FaPiaoBean bean : dataList) {
                String faPiaoState = bean.getFaPiaoState();
                if (TextUtils.isEmpty(faPiaoState)) {
                    faPiaoState = 0 + "";
                }
                if (faPiaoState.equals(filterState)) {
                    fapiaoList.add(bean);
                }
            }
        }
        return fapiaoList;
    }

    /**
     * Both bounds must be set, or the list passes through unchanged. The pattern has day
     * precision, so every parsed date is midnight of its day, and both ends are inclusive. An
     * invoice dated on the end day parses to the same millisecond value as the end bound and is
     * kept.
     */
    private List<FaPiaoBean> filterTime(String filterTimeStart, String filterTimeEnd, List<FaPiaoBean> dataList) {
        if (TextUtils.isEmpty(filterTimeStart) || TextUtils.isEmpty(filterTimeEnd)) {
            return dataList;
        }
        List<FaPiaoBean> fapiaoList = new ArrayList<>();
        if (dataList.size() > 0) {
            try {
                // Both bounds and every invoice date are parsed with this one pattern. A bound
                // that fails to parse jumps to the outer catch before the loop, so the method
                // returns an empty list while the time filter is on.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
                Date startDate = sdf.parse(filterTimeStart);
                Date endDate = sdf.parse(filterTimeEnd);
                for (FaPiaoBean bean : dataList) {
                    // An invoice date that does not parse with the same "yyyy年MM月dd日" pattern
                    // leaves that invoice out, and the loop goes on.
                    Date codeDate;
                    try {
                        codeDate = sdf.parse(bean.getCodedate());
                    } catch (Exception e) {
                        continue;
                    }
                    // Dates are compared as epoch milliseconds, so the range test is two long
                    // comparisons.
                    long codeTime = codeDate.getTime();
                    if (codeTime >= startDate.getTime() && codeTime <= endDate.getTime()) {
                        fapiaoList.add(bean);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return fapiaoList;
    }

    /**
     * One handler, switched on view ID, for every click registered in onCreateView. The share,
     * Excel, PDF, ZIP and delete cases each return early with a warning toast when nothing is
     * selected.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Setting empty text fires the search watcher, which restores the filtered list and
            // hides this clear button.
            case R.id.id_clear:
                mIdSearchEdit.setText("");
                break;
            // Closing search hides the bar, shows the title bar's menu icon again and stores the
            // hidden state for onResume.
            case R.id.id_search_close:
                DataUtil.setShowSearch(mContext, false);
                mIdSearchLayout.setVisibility(View.GONE);
                mIdTitleBar.showIvMenu(true);
                break;
            case R.id.id_bottom_share:
                if (mChoseSet.size() <= 0) {
                    YYSDK.toast(YYSDK.YToastEnum.warn, "请至少选择一个！");
                    return;
                }
                sharImgList();
                break;
            case R.id.id_bottom_excel:
                if (mChoseSet.size() <= 0) {
                    YYSDK.toast(YYSDK.YToastEnum.warn, "请至少选择一个！");
                    return;
                }
                // The permission request answers through a callback. IDs are read from mChoseSet
                // inside the callback, so the export covers the selection as it stands when
                // permission is granted.
                YYPerUtils.sdThree(mContext, "导出excel文件到本地需要先申请本地存储权限哦", new OnPerListener() {
                    @Override
                    public void result(boolean success, String msg) {
                        if (success) {
                            List<FaPiaoBean> choseList = new ArrayList<>();
                            for (String fpid : mChoseSet) {
                                FaPiaoBean fpb = FaPiaoBeanSqlUtil.getInstance().searchByID(fpid);
                                choseList.add(fpb);
                            }
                            // exportExcelOne goes through the permission helper once more before
                            // it writes the file.
                            exportExcelOne(choseList);
                        }
                    }
                });
                break;
            case R.id.id_bottom_pdf:
                if (mChoseSet.size() <= 0) {
                    YYSDK.toast(YYSDK.YToastEnum.warn, "请至少选择一个！");
                    return;
                }
                YYPerUtils.sdThree(mContext, "导出PDF文件到本地需要先申请本地存储权限哦", new OnPerListener() {
                    @Override
                    public void result(boolean success, String msg) {
                        if (success) {
                            // Image paths are gathered in mChoseSet's iteration order and passed
                            // to PDFUtils together with a file name built from the current time.
                            List<String> imgPathList = new ArrayList<>();
                            for (String fpid : mChoseSet) {
                                FaPiaoBean fpb = FaPiaoBeanSqlUtil.getInstance().searchByID(fpid);
                                imgPathList.add(fpb.getImgPath());
                            }
                            PDFUtils.getInstance().imagesToPdf("合并发票_" + TimeUtils.getCurrentTime(), imgPathList, new OnBasicListener() {
                                @Override
                                public void result(boolean success, String data) {
                                    if (success) {
                                        ((MainActivity) mContext).runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // The dialog's second button shares the file at the
                                                // returned path as a file Uri, using ACTION_SEND
                                                // with a wildcard type through a chooser.
                                                LayoutDialogUtil.showSureDialog(mContext, "导出PDF成功", "pdf已保存到以下路径：\n" + data, true, true, "确定", "分享PDF文件", new LayoutDialogUtil.OnResultClickListener() {
                                                    @Override
                                                    public void result(boolean sure) {
                                                        if (sure) {
                                                            Uri uri = Uri.fromFile(new File(data));
                                                            Intent intent = new Intent();
                                                            intent.setAction(Intent.ACTION_SEND);
                                                            intent.putExtra(Intent.EXTRA_STREAM, uri);
                                                            intent.setType("*/*");
                                                            startActivity(Intent.createChooser(intent, "分享文件"));
                                                        }
                                                    }
                                                });
                                            }
                                        });

                                    } else {
                                        YYSDK.toast(YYSDK.YToastEnum.err, data);
                                    }
                                }
                            });
                        }
                    }
                });

                break;
            case R.id.id_bottom_zip:
                if (mChoseSet.size() <= 0) {
                    YYSDK.toast(YYSDK.YToastEnum.warn, "请至少选择一个！");
                    return;
                }
                YYPerUtils.sdThree(mContext, "导出zip压缩包文件到本地需要先申请本地存储权限哦", new OnPerListener() {
                    @Override
                    public void result(boolean success, String msg) {
                        if (success) {
                            try {
                                List<File> fileList = new ArrayList<>();
                                for (String fpid : mChoseSet) {
                                    // Each selected invoice contributes its image file. Any
                                    // exception while building the list or the archive file goes
                                    // to the catch at the end, which only prints it.
                                    FaPiaoBean fpb = FaPiaoBeanSqlUtil.getInstance().searchByID(fpid);
                                    fileList.add(new File(fpb.getImgPath()));
                                }
                                // The archive goes into a folder under the external storage root,
                                // created if absent. Its name carries the current time, so each
                                // export makes a new file.
                                File file = new File(Environment.getExternalStorageDirectory() + "/xycfapiao");
                                if (!file.exists()) {
                                    file.mkdirs();
                                }

                                // The parent directories are created again and the empty file is
                                // made before zipping begins, so ZipUtilOld receives an existing
                                // target file.
                                File zipFile = new File(Environment.getExternalStorageDirectory() + "/xycfapiao", "发票压缩文件_" + TimeUtils.getCurrentTime() + ".zip");
                                if (!zipFile.exists()) {
                                    File file2 = new File(zipFile.getParent());
                                    file2.mkdirs();
                                    zipFile.createNewFile();
                                }
                                ZipUtilOld.zipFiles(fileList, zipFile, new ZipUtilOld.ZipListener() {
                                    @Override
                                    public void result(boolean success) {
                                        // As with the PDF export, only the success dialog is
                                        // posted to the main thread; failure gives an error toast.
                                        if (success) {
                                            ((MainActivity) mContext).runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    LayoutDialogUtil.showSureDialog(mContext, "压缩ZIP成功", "ZIP文件已保存到以下路径：\n" + zipFile.getAbsolutePath(), true, true, "确定", "分享PDF文件", new LayoutDialogUtil.OnResultClickListener() {
                                                        @Override
                                                        public void result(boolean sure) {
                                                            if (sure) {
                                                                Uri uri = Uri.fromFile(zipFile);
                                                                Intent intent = new Intent();
                                                                intent.setAction(Intent.ACTION_SEND);
                                                                intent.putExtra(Intent.EXTRA_STREAM, uri);
                                                                intent.setType("*/*");
                                                                startActivity(Intent.createChooser(intent, "分享文件"));
                                                            }
                                                        }
                                                    });
                                                }
                                            });
                                        } else {
                                            YYSDK.toast(YYSDK.YToastEnum.err, "压缩失败！");
                                        }
                                    }
                                });

                            } catch (Exception exception) {
                                exception.printStackTrace();
                            }
                        }
                    }
                });

                break;
            case R.id.id_bottom_del:
                if (mChoseSet.size() <= 0) {
                    YYSDK.toast(YYSDK.YToastEnum.warn, "请至少选择一个！");
                    return;
                }
                // Nothing is removed unless the user presses the confirm button.
                LayoutDialogUtil.showSureDialog(mContext, "温馨提示", "删除记录后，不可恢复，您确定要删除吗？", true, false, "返回", "确认删除", new LayoutDialogUtil.OnResultClickListener() {
                    @Override
                    public void result(boolean sure) {
                        if (sure) {
                            try {
                                // For each selected ID, the bean is fetched, its image file is
                                // deleted if present, and then its row is deleted by ID. An
                                // exception partway through stops the loop: earlier deletions stay
                                // done, and the success toast and list reload are skipped.
                                for (String fpid : mChoseSet) {
                                    FaPiaoBean fpb = FaPiaoBeanSqlUtil.getInstance().searchByID(fpid);
                                    File imgFile = new File(fpb.getImgPath());
                                    if (imgFile.exists()) {
                                        imgFile.delete();
                                    }
                                    FaPiaoBeanSqlUtil.getInstance().delByID(fpb.getFaPiaoID());
                                }
                                YYSDK.toast(YYSDK.YToastEnum.success, "删除成功！");
                                // Leaving selection mode empties mChoseSet before the reload, so
                                // no deleted ID stays selected.
                                showChoseView(false);
                                showFapiaoListView();
                            } catch (Exception exception) {
                                exception.printStackTrace();
                            }
                        }
                    }
                });

                break;
            case R.id.id_bt_import:
                addFaPiao(v);
                break;
            // The popup has an extra "全部" entry at the front, so a chosen position maps to
            // values[postion - 1]. For example, position 1 selects the first FaPiaoEnum constant.
            case R.id.id_bt_src:
                FaPiaoEnum[] values = FaPiaoEnum.values();
                List<String> stringList = new ArrayList<>();
                stringList.add("全部");
                for (FaPiaoEnum enums : values) {
                    stringList.add(enums.getName());
                }
                String[] srcStr = stringList.toArray(new String[stringList.size()]);
                YYSDK.getInstance().showPopup(mContext, srcStr, null, mIdBtSrc, new OnSelectListener() {
                    @Override
                    public void onSelect(int postion, String value) {
                        if (value.equals("全部")) {
                            mFilterSrc = "";
                            mIdBtSrcValue.setText("来源");
                            mIdBtSrcValue.setTextColor(mContext.getResources().getColor(R.color.text_color));
                        } else {
                            mIdBtSrcValue.setText(value);
                            mIdBtSrcValue.setTextColor(mContext.getResources().getColor(R.color.colorAccent));
                            // The label shows the display name, while the filter holds the
                            // constant's toString, which filterSrc compares with getSrcType.
                            mFilterSrc = values[postion - 1].toString();
                        }
                        showFapiaoListView();
                    }
                });

                break;
            case R.id.id_bt_state:
                String[] statusStr = new String[]{"全部", "已处理", "未处理"};
                YYSDK.getInstance().showPopup(mContext, statusStr, null, mIdBtState, new OnSelectListener() {
                    @Override
                    public void onSelect(int postion, String value) {
                        if (value.equals("全部")) {
                            mFilterState = "";
                            mIdBtStateValue.setText("状态");
                            mIdBtStateValue.setTextColor(mContext.getResources().getColor(R.color.text_color));
                        } else {
                            mIdBtStateValue.setText(value);
                            mIdBtStateValue.setTextColor(mContext.getResources().getColor(R.color.colorAccent));
                            // Position 1 sets state "1" and position 2 sets state "0", the same
                            // two values that filterState and the row badge use.
                            switch (postion) {
                                case 1:
                                    mFilterState = "1";
                                    break;
                                case 2:
                                    mFilterState = "0";
                                    break;
                                default:
                                    break;
                            }
                        }
                        showFapiaoListView();
                    }
                });
                break;
            case R.id.id_bt_time:
                // Positions 1 to 4 take ready-made start and end strings from TimeUtils. Position
                // 5 opens a date range picker whose callback sets both bounds and reloads. The
                // reload after the switch runs for every choice, including position 5 before the
                // picker answers, and at that point it uses whatever bounds were already set.
                String[] timeStr = new String[]{"全部", "今天", "昨天", "本月", "上个月", "自定义"};
                YYSDK.getInstance().showPopup(mContext, timeStr, null, mIdBtTime, new OnSelectListener() {
                    @Override
                    public void onSelect(int postion, String value) {
                        if (value.equals("全部")) {
                            mFilterTimeStart = "";
                            mFilterTimeEnd = "";
                            mIdBtTimeValue.setText("时间");
                            mIdBtTimeValue.setTextColor(mContext.getResources().getColor(R.color.text_color));
                        } else {
                            mIdBtTimeValue.setText(value);
                            mIdBtTimeValue.setTextColor(mContext.getResources().getColor(R.color.colorAccent));
                            switch (postion) {
                                case 1:
                                    mFilterTimeStart = TimeUtils.getTodayStart();
                                    mFilterTimeEnd = TimeUtils.getTodayEnd();
                                    break;
                                case 2:
                                    mFilterTimeStart = TimeUtils.getYesStart();
                                    mFilterTimeEnd = TimeUtils.getYesEnd();
                                    break;
                                case 3:
                                    mFilterTimeStart = TimeUtils.getMonthDay00Start();
                                    mFilterTimeEnd = TimeUtils.getMonthDay00End();
                                    break;
                                case 4:
                                    mFilterTimeStart = TimeUtils.getLastMonthDay00Start();
                                    mFilterTimeEnd = TimeUtils.getLastMonthDay00End();
                                    break;
                                case 5:
                                    // The picker's callback runs later, after the outer onSelect
                                    // has already returned.
                                    YYSDK.getInstance().choseDateRange(mContext, false, true, 0, 0, 0, 0,0,0, new OnDateBackRange() {
                                        @Override
                                        public void result(int yearStart, int monthStart, int dayStart, int yearEnd, int monthEnd, int dayEnd) {
                                            String monthStartStr = monthStart + "";
                                            String dayStartStr = dayStart + "";
                                            String monthEndStr = monthEnd + "";
                                            String dayEndStr = dayEnd + "";
                                            if (monthStartStr.length() == 1) {
                                                monthStartStr = "0" + monthStart;
                                            }
                                            if (dayStartStr.length() == 1) {
                                                dayStartStr = "0" + dayStart;
                                            }
                                            if (monthEndStr.length() == 1) {
                                                monthEndStr = "0" + monthEnd;
                                            }
                                            if (dayEndStr.length() == 1) {
                                                dayEndStr = "0" + dayEnd;
                                            }
                                            // The bounds are built with the 年, 月 and 日 separators
                                            // that filterTime's pattern expects. SimpleDateFormat
                                            // parsing accepts one-digit month and day numbers
                                            // here, because literal characters separate the
                                            // fields.
                                            mFilterTimeStart = yearStart + "年" + monthStart + "月" + dayStart + "日";
                                            mFilterTimeEnd = yearEnd + "年" + monthEnd + "月" + dayEnd + "日";
                                            showFapiaoListView();
                                        }
                                    });
                                    break;
                                default:
                                    break;
                            }
                        }
                        showFapiaoListView();
                    }
                });
                break;
            // The tag filter is chosen in the tag dialog instead of a popup, since tags are user
            // data that can also be added, edited or deleted there.
            case R.id.id_bt_remark:
                showRemarkDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Switches between selection mode and normal mode and tells MainActivity to show or hide its
     * own bottom bar. Turning selection mode off also empties mChoseSet and resets select-all, so
     * cancel, delete and onResume all leave the next session clean. It changes only layout
     * visibility and background; the row check marks come from getView.
     */
    public void showChoseView(boolean show) {
        mChoseFlag = show;
        ((MainActivity) mContext).showBottom(mChoseFlag);
        if (mChoseFlag) {
            mIdRangeLayout.setBackgroundResource(R.color.maincolor);
            mIdMybottom.setVisibility(View.VISIBLE);
            mIdBottomLayout.setVisibility(View.VISIBLE);
            mIdTitleBar.setVisibility(View.GONE);
            mIdTopMenuLayout.setVisibility(View.GONE);
        } else {
            mChoseSet.clear();
            mAllChoseFlag = false;
            mIdRangeLayout.setBackgroundResource(R.drawable.sp_mainbg);
            mIdMybottom.setVisibility(View.GONE);
            mIdBottomLayout.setVisibility(View.GONE);
            mIdTitleBar.setVisibility(View.VISIBLE);
            mIdTopMenuLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * One row per invoice in mList; it handles row taps, long presses, image preview and the state
     * toggle. Each getView call inflates a fresh row without reusing convertView, so every
     * listener and view captured in a row belongs to that row's bean.
     */
    private class FapiaoAdapter extends BaseAdapter {
        List<FaPiaoBean> mList;

        public FapiaoAdapter(List<FaPiaoBean> list) {
            mList = list;
        }

        /**
         * Select-all uses this list, so it selects exactly what is on screen, with search
         * included.
         */
        public List<FaPiaoBean> getList() {
            return mList;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        /**
         * getItem and getItemId return fixed placeholders; rows are identified through mList and
         * getFaPiaoID instead.
         */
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
            View itemView = View.inflate(mContext, R.layout.fteitem_fapiao, null);
            ImageView chose = itemView.findViewById(R.id.id_chose);
            ImageView unchose = itemView.findViewById(R.id.id_unchose);
            RoundedImageView img = itemView.findViewById(R.id.id_img);
            ImageView ivState = itemView.findViewById(R.id.id_state);
            CornerLabelView ivStateView = itemView.findViewById(R.id.id_state_img);
            TextView company = itemView.findViewById(R.id.id_company);
            TextView money = itemView.findViewById(R.id.id_money);
            TextView time = itemView.findViewById(R.id.id_time);
            TextView src = itemView.findViewById(R.id.id_src);
            TextView object = itemView.findViewById(R.id.id_object);
            TextView remark = itemView.findViewById(R.id.id_remark);
            FaPiaoBean faPiaoBean = mList.get(i);
            Glide.with(mContext).load(faPiaoBean.getImgPath()).into(img);
            // A missing state defaults to "0", as in filterState and the toggle below.
            String faPiaoState = faPiaoBean.getFaPiaoState();
            if (TextUtils.isEmpty(faPiaoState)) {
                faPiaoState = 0 + "";
            }
            // "1" shows the marked badge and icon; any other value, including the empty default,
            // shows the unmarked ones.
            if (faPiaoState.equals("1")) {
                ivStateView.setText1("已报销");
                ivStateView.setFillColor(mContext.getResources().getColor(R.color.success_color));
                Glide.with(mContext).load(R.drawable.ic_fdone).into(ivState);
            } else {
                ivStateView.setText1("未报销");
                ivStateView.setFillColor(mContext.getResources().getColor(R.color.warningColor));
                Glide.with(mContext).load(R.drawable.ic_fundone).into(ivState);
            }

            // Concatenating with "" turns the value into text, so a null field shows as the four
            // letters null.
            company.setText(faPiaoBean.getCodeSeller() + "");
            // Only the first amount and the first goods name are shown; a null or empty list shows
            // "0" or an empty string.
            List<String> moneyList = faPiaoBean.getMoneyList();
            if (moneyList != null) {
                if (moneyList.size() > 0) {
                    money.setText(moneyList.get(0) + "");
                } else {
                    money.setText("0");
                }
            } else {
                money.setText("0");
            }
            time.setText(faPiaoBean.getCodedate() + "");
            src.setText(faPiaoBean.getCodeBuyder() + "");
            List<String> huoList = faPiaoBean.getHuoList();
            if (huoList != null) {
                if (huoList.size() > 0) {
                    object.setText(huoList.get(0));
                } else {
                    object.setText("");
                }
            } else {
                object.setText("");
            }
            // Tags are joined with 、 and no separator follows the last one; for example, [A, B, C]
            // becomes A、B、C.
            List<String> remarkList = faPiaoBean.getRemarkList();
            if (remarkList != null) {
                if (remarkList.size() > 0) {
                    StringBuffer stringBuffer = new StringBuffer();
                    for (int j = 0; j < remarkList.size(); j++) {
                        String cl = remarkList.get(j);
                        stringBuffer.append(cl);
                        if (j != remarkList.size() - 1) {
                            stringBuffer.append("、");
                        }
                    }
                    remark.setText(stringBuffer.toString());
                } else {
                    remark.setText("");
                }
            } else {
                remark.setText("");
            }
            // Tapping the corner badge asks for confirmation, then flips the bean between "0" and
            // "1" in memory, redraws this row's badge and icon directly, and saves the bean with
            // add. The list is not reloaded, so while a state filter is on, the row stays visible
            // until the next reload.
            ivStateView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LayoutDialogUtil.showSureDialog(mContext, "修改状态", "您确定要修改发票状态吗？", true, true, "取消", "确定修改", new LayoutDialogUtil.OnResultClickListener() {
                        @Override
                        public void result(boolean sure) {
                            if (sure) {
                                String faPiaoState = faPiaoBean.getFaPiaoState();
                                if (TextUtils.isEmpty(faPiaoState)) {
                                    faPiaoState = 0 + "";
                                }
                                if (faPiaoState.equals(0 + "")) {
                                    faPiaoBean.setFaPiaoState(1 + "");
                                    ivStateView.setText1("已报销");
                                    ivStateView.setFillColor(mContext.getResources().getColor(R.color.success_color));
                                    Glide.with(mContext).load(R.drawable.ic_fdone).into(ivState);
                                } else {
                                    faPiaoBean.setFaPiaoState(0 + "");
                                    ivStateView.setText1("未报销");
                                    ivStateView.setFillColor(mContext.getResources().getColor(R.color.warningColor));
                                    Glide.with(mContext).load(R.drawable.ic_fundone).into(ivState);
                                }
                                // The whole changed bean is written back with add; the tag editor
                                // saves an edited RemarkBean with the same call.
                                FaPiaoBeanSqlUtil.getInstance().add(faPiaoBean);
                                YYSDK.toast(YYSDK.YToastEnum.success, "修改成功！");
                            }
                        }
                    });
                }
            });
            // Tapping the thumbnail opens a large preview of the image file instead of the detail
            // screen.
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    YYSDK.getInstance().showBigImg(mContext, img, faPiaoBean.getImgPath(), false);
                }
            });
            // Check marks show only in selection mode and reflect whether this bean's ID is in
            // mChoseSet.
            if (mChoseFlag) {
                if (mChoseSet.contains(faPiaoBean.getFaPiaoID())) {
                    chose.setVisibility(View.VISIBLE);
                    unchose.setVisibility(View.GONE);
                } else {
                    chose.setVisibility(View.GONE);
                    unchose.setVisibility(View.VISIBLE);
                }
            } else {
                chose.setVisibility(View.GONE);
                unchose.setVisibility(View.GONE);
            }
            // Outside selection mode, a long press clears any old IDs, turns the mode on and
            // selects this row. Inside selection mode it does nothing. Returning true consumes the
            // event in both cases, so no click follows the long press.
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (mChoseFlag) {

                    } else {
                        mChoseSet.clear();
                        showChoseView(true);
                        mChoseSet.add(faPiaoBean.getFaPiaoID());
                        chose.setVisibility(View.VISIBLE);
                        unchose.setVisibility(View.GONE);
                        mIdMybottom.setTitle("已选择" + mChoseSet.size() + "个");
                    }
                    return true;
                }
            });
            // In selection mode a tap toggles this row's ID and updates the count. Otherwise it
            // opens FFDetailActivity with the invoice ID under the key faPiaoID.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mChoseFlag) {
                        if (mChoseSet.contains(faPiaoBean.getFaPiaoID())) {
                            mChoseSet.remove(faPiaoBean.getFaPiaoID());
                            chose.setVisibility(View.GONE);
                            unchose.setVisibility(View.VISIBLE);
                        } else {
                            mChoseSet.add(faPiaoBean.getFaPiaoID());
                            chose.setVisibility(View.VISIBLE);
                            unchose.setVisibility(View.GONE);
                        }
                        mIdMybottom.setTitle("已选择" + mChoseSet.size() + "个");
                    } else {
                        Intent intent = new Intent(mContext, FFDetailActivity.class);
                        intent.putExtra("faPiaoID", faPiaoBean.getFaPiaoID());
                        mContext.startActivity(intent);
                    }
                }
            });
            return itemView;
        }

        /**
         * Replaces the shown list and redraws, and the new list becomes the one select-all uses.
         * It also writes searchName into the fragment's mSearchName field, so an emptied search
         * box sets that field to null.
         */
        public void setData(List<FaPiaoBean> list, String searchName) {
            mList = list;
            mSearchName = searchName;
            notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Grid adapter for the tag dialog, with one cell per stored RemarkBean plus a trailing add
     * cell. For example, three tags give four cells, and position 3 is the add button. It keeps
     * the dialog so that cell actions can dismiss it before opening an editor.
     */
    private class RemarkAdapter extends BaseAdapter {
        private XDialog mXDialog;

        private List<RemarkBean> mBeanList;

        public RemarkAdapter(XDialog xDialog, List<RemarkBean> list) {
            this.mXDialog = xDialog;
            mBeanList = list;
        }


        @Override
        public int getCount() {
            return mBeanList.size() + 1;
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
            View itemView = View.inflate(mContext, R.layout.fteitem_remark, null);
            TextView remark = itemView.findViewById(R.id.id_remark);
            ImageView add = itemView.findViewById(R.id.id_remark_add);
            // The extra last position is the add cell.
            if (i == mBeanList.size()) {
                add.setVisibility(View.VISIBLE);
                remark.setVisibility(View.GONE);
                add.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The dialog is dismissed before the input editor opens. After confirm,
                        // showRemarkDialog reopens it with a fresh adapter loaded from the
                        // database.
                        mXDialog.dismiss();
                        YYSDK.getInstance().showEdit(mContext, "新建标签", "请输入标签名称", "", new OnInputConfirmListener() {
                            @Override
                            public void onConfirm(String input) {
                                if (!TextUtils.isEmpty(input)) {
                                   // An empty input adds nothing but still reopens the dialog. A
                                   // new tag is built with null as its first argument and the
                                   // current time as its third.
                                   RemarkBeanSqlUtil.getInstance().add(new RemarkBean(null,input,TimeUtils.getCurrentTime()));
                                    mBeanList = RemarkBeanSqlUtil.getInstance().searchAll();
                                    // This refresh redraws the dismissed dialog's grid; the
                                    // reopened dialog reads the tags again anyway.
                                    notifyDataSetChanged();
                                    YYSDK.toast(YYSDK.YToastEnum.success,"添加成功！");
                                }
                                showRemarkDialog();
                            }
                        });
                    }
                });
            } else {
                RemarkBean remarkBean = mBeanList.get(i);
                add.setVisibility(View.GONE);
                remark.setVisibility(View.VISIBLE);
                remark.setText(remarkBean.getRemark());
                remark.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        // Position 0 edits the tag and position 1 deletes it.
                        String[] strings = new String[]{"修改标签", "删除标签"};
                        YYSDK.getInstance().showPopup(mContext, strings, null, remark, new OnSelectListener() {
                            @Override
                            public void onSelect(int postion, String value) {
                                switch (postion) {
                                    case 0:
                                        mXDialog.dismiss();
                                        YYSDK.getInstance().showEdit(mContext, "编辑标签", "请输入标签名称", remarkBean.getRemark(), new OnInputConfirmListener() {
                                            @Override
                                            public void onConfirm(String input) {
                                                if (!TextUtils.isEmpty(input)) {
                                                    // The edited bean is saved through add and the cell
                                                    // text is updated. Invoices whose tag lists hold the
                                                    // old text are left as they are here.
                                                    remarkBean.setRemark(input);
                                                    RemarkBeanSqlUtil.getInstance().add(remarkBean);
                                                    remark.setText(input);
                                                }
                                                showRemarkDialog();
                                            }
                                        });
                                        break;
                                    case 1:
                                        // The entry is removed from this adapter's list by
                                        // position and from the database by passing the tag text
                                        // to delByID. The dialog stays open and redraws without
                                        // it.
                                        mBeanList.remove(i);
                                        RemarkBeanSqlUtil.getInstance().delByID(remarkBean.getRemark());
                                        notifyDataSetChanged();
                                        break;
                                    default:
                                        break;
                                }
                            }
                        });

                        return true;
                    }
                });
                // Choosing a tag closes the dialog and applies it as the tag filter.
                remark.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mXDialog.dismiss();
                        mFilterRemark = remarkBean.getRemark();
                        // A tag whose text is exactly "全部" clears the tag filter and resets the
                        // label; any other text becomes mFilterRemark and turns the label to the
                        // accent color.
                        if (mFilterRemark.equals("全部")) {
                            mFilterRemark = "";
                            mIdBtRemarkValue.setText("标签");
                            mIdBtRemarkValue.setTextColor(mContext.getResources().getColor(R.color.text_color));
                        } else {
                            mIdBtRemarkValue.setText(mFilterRemark);
                            mIdBtRemarkValue.setTextColor(mContext.getResources().getColor(R.color.colorAccent));
                        }
                        showFapiaoListView();
                    }
                });
            }

            return itemView;
        }
    }

    /**
     * Opens the tag dialog from the fdg_bottom_remarklist layout. Once its view exists, the method
     * loads every RemarkBean and binds a new RemarkAdapter to the grid, so each opening reflects
     * the database as it stands then.
     */
    private void showRemarkDialog() {
        YYSDK.getInstance().showDefine(mContext, false, true, R.layout.fdg_bottom_remarklist, new OnViewBack() {
            @Override
            public void result(XDialog xDialog, View view) {
                ImageView close = view.findViewById(R.id.id_close);
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        xDialog.dismiss();
                    }
                });
                GridView gridview = view.findViewById(R.id.id_gridview);
                mRemarkBeanList = RemarkBeanSqlUtil.getInstance().searchAll();
                mRemarkAdapter = new RemarkAdapter(xDialog, mRemarkBeanList);
                gridview.setAdapter(mRemarkAdapter);
            }
        });
    }

    /**
     * The most recent tag adapter and the list it was built from; each showRemarkDialog call
     * replaces both.
     */
    private RemarkAdapter mRemarkAdapter;
    private List<RemarkBean> mRemarkBeanList;


    /**
     * Resolves every selected ID to its image path, in mChoseSet's iteration order, and passes the
     * paths on to sharImgListMethod.
     */
    private void sharImgList() {
        List<String> pathList = new ArrayList<>();
        for (String fpid : mChoseSet) {
            FaPiaoBean fpb = FaPiaoBeanSqlUtil.getInstance().searchByID(fpid);
            pathList.add(fpb.getImgPath());
        }
        sharImgListMethod(mContext, pathList);
    }

    /**
     * Builds one share intent for several images. Each path becomes a MediaStore content Uri
     * through getImageContentUri, and the URIs travel as an ArrayList extra under EXTRA_STREAM.
     * setAction is called twice, and the second value, ACTION_SEND_MULTIPLE, is the one kept.
     */
    public void sharImgListMethod(Context context, List<String> imgpathlist) {
        ArrayList<Uri> imgList = new ArrayList<>();
        for (String croppedImagePath : imgpathlist) {
            // URIs are resolved with mContext, not with the context argument. A path that is
            // neither in MediaStore nor on disk adds null to the list.
            Uri contentUri = getImageContentUri(mContext, new File(croppedImagePath));
            imgList.add(contentUri);
        }
        Intent sharingIntent = new Intent();
        sharingIntent.setAction(Intent.ACTION_SEND);
        sharingIntent.setType("image/*");
        sharingIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
        sharingIntent.putExtra(Intent.EXTRA_STREAM, imgList);
        // An Application context has no task of its own, so in that case both intents get
        // FLAG_ACTIVITY_NEW_TASK. The flag depends on the context argument, while mContext starts
        // the chooser.
        boolean isappContext = context instanceof Application;
        if (isappContext) {
            sharingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        String shareMessage = "分享到";
        Intent shareIntent = Intent.createChooser(sharingIntent, shareMessage);
        if (isappContext) {
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        mContext.startActivity(shareIntent);
    }

    /**
     * Looks up the image's MediaStore row by its absolute path in the DATA column and, on a hit,
     * returns the images base Uri with the row ID appended. With no row and the file on disk, it
     * inserts a row holding that path and returns the inserted Uri; with no file, it returns null.
     */
    public static Uri getImageContentUri(Context context, File imageFile) {
        String filePath = imageFile.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=? ",
                new String[]{filePath}, null);
        if (cursor != null && cursor.moveToFirst()) {
            // The cursor is closed on both branches before returning.
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            Uri baseUri = Uri.parse("content://media/external/images/media");
            return Uri.withAppendedPath(baseUri, "" + id);
        } else {
            if (cursor != null) {
                cursor.close();
            }
            if (imageFile.exists()) {
                // The new row carries only the file path.
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                return context.getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }
    }

    /**
     * After the permission callback, writes the given invoices to an .xls sheet in a folder under
     * ExcelUtil.getSDPath(), with a file name taken from TimeUtils.getDay(). initExcel writes the
     * twelve column titles, and writeObjListToExcel then adds the rows that getRecordDataOne
     * builds. Only an empty list stops the export, with an error toast; otherwise a dialog shows
     * the path and offers to share the file.
     */
    public void exportExcelOne(List<FaPiaoBean> choseList) {
        YYPerUtils.sdThree(mContext, "导出excel文件到本地需要先申请本地存储权限哦", new OnPerListener() {
            @Override
            public void result(boolean success, String msg) {
                if (choseList.size() > 0) {
                    // Twelve columns. When no exception occurs, each row from getRecordDataOne has
                    // the same twelve cells in this order.
                    String[] title = {"发票号码", "开票日期", "购买方名称", "销售方名称", "货物或服务名称", "型号规格", "单位", "数量", "金额", "税率", "税额", "价税合计"};
                    String fileName = "AAA";
                    String sheetName = TimeUtils.getDay();
                    File file = new File(ExcelUtil.getSDPath() + "/" + fileName);
                    ExcelUtil.makeDir(file);
                    String filePath = file.toString() + "/" + sheetName + ".xls";
                    ExcelUtil.initExcel(filePath, title);
                    ArrayList<ArrayList<String>> beanList = getRecordDataOne(choseList);
                    ExcelUtil.writeObjListToExcel(beanList, filePath, mContext);
                    LayoutDialogUtil.showSureDialog(mContext, "导出成功", "Excel已保存到以下路径：\n" + filePath, true, true, "确定", "分享Excel", new LayoutDialogUtil.OnResultClickListener() {
                        @Override
                        public void result(boolean sure) {
                            if (sure) {
                                Uri uri = Uri.fromFile(new File(filePath));
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_SEND);
                                intent.putExtra(Intent.EXTRA_STREAM, uri);
                                intent.setType("*/*");
                                startActivity(Intent.createChooser(intent, "分享文件"));
                            }
                        }
                    });
                } else {
                    YYSDK.toast(YYSDK.YToastEnum.err, "数据为空！");
                }
            }
        });

    }

    /**
     * Turns invoices into spreadsheet rows of strings that follow exportExcelOne's title order.
     * Invoice-level cells (number, date, buyer, seller and total) are filled only on an invoice's
     * first row, and its later rows leave them blank. For example, an invoice with two goods gives
     * a first row with all twelve cells, then a second row with four blanks, the second item's
     * seven cells and a blank total.
     */
    private ArrayList<ArrayList<String>> getRecordDataOne(List<FaPiaoBean> choseList) {
        ArrayList<ArrayList<String>> beanList = new ArrayList<ArrayList<String>>();
        for (int i = 0; i < choseList.size(); i++) {
            FaPiaoBean codeBean = choseList.get(i);
            List<String> clist = codeBean.getHuoList();
            // One spreadsheet row per entry in the goods list; an invoice with a null or empty goods
            // list gets one row with its own cells and blank goods cells.
            if (clist == null || clist.size() == 0) {
                // Four invoice cells, seven blank goods cells and the total, so the row is twelve
                // cells wide like the others.
                beanList.add(new ArrayList<String>(Arrays.asList(codeBean.getCodeID() + "", codeBean.getCodedate() + "",
                        codeBean.getCodeBuyder() + "", codeBean.getCodeSeller() + "", "", "", "", "", "", "", "",
                        codeBean.getCodeShuiTotal() + "")));
                continue;
            }
            for (int j = 0; j < clist.size(); j++) {
                ArrayList<String> list = new ArrayList<String>();
                try {
                    if (j == 0) {
                        list.add(codeBean.getCodeID() + "");
                        list.add(codeBean.getCodedate() + "");
                        list.add(codeBean.getCodeBuyder() + "");
                        list.add(codeBean.getCodeSeller() + "");
                        list.add(codeBean.getHuoList().get(j) + "");
                        // The model list is optional: a null or empty list, or one shorter than
                        // the goods list, gives a blank cell.
                        List<String> tlist = codeBean.getXingList();
                        if (tlist != null) {
                            if (tlist.size() > 0) {
                                if (tlist.size() > j) {
                                    list.add(tlist.get(j) + "");
                                } else {
                                    list.add("");
                                }
                            } else {
                                list.add("");
                            }
                        } else {
                            list.add("");
                        }

                        // The unit, quantity, amount, tax rate and tax lists are indexed by j
                        // without checks; a null or short list throws, and the catch below handles
                        // it.
                        list.add(codeBean.getUnitList().get(j) + "");
                        list.add(codeBean.getNumList().get(j) + "");
                        list.add(codeBean.getMoneyList().get(j) + "");
                        list.add(codeBean.getShuiliList().get(j) + "");
                        list.add(codeBean.getShuieList().get(j) + "");
                        list.add(codeBean.getCodeShuiTotal() + "");
                    } else {
                        list.add("");
                        list.add("");
                        list.add("");
                        list.add("");
                        // Always true inside this loop, since j runs below clist.size().
                        if (clist.size() > j) {
                            list.add(clist.get(j) + "");
                        } else {
                            list.add("");
                        }
                        List<String> tlist = codeBean.getXingList();
                        if (tlist != null) {
                            if (tlist.size() > 0) {
                                if (tlist.size() > j) {
                                    list.add(tlist.get(j) + "");
                                } else {
                                    list.add("");
                                }
                            } else {
                                list.add("");
                            }
                        } else {
                            list.add("");
                        }
                        list.add(codeBean.getUnitList().get(j) + "");
                        list.add(codeBean.getNumList().get(j) + "");
                        list.add(codeBean.getMoneyList().get(j) + "");
                        list.add(codeBean.getShuiliList().get(j) + "");
                        list.add(codeBean.getShuieList().get(j) + "");
                        list.add("");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    list.add("");
                } finally {
                    beanList.add(list);
                }
            }
        }

        return beanList;

    }
}
