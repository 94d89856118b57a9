/*
 * Loads one invoice from the database by the id in its "faPiaoID" extra. It fills the image, a
 * text block of header fields and goods rows, and a tag line. Tapping the tag line opens a
 * multi-choice dialog over the tag catalog. Confirming it rewrites the invoice's tag list and
 * stores the whole bean again. Closing the screen posts a ShowFapiaoBean event.
 */
package com.cyvidor.xycfapiao.Activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.youyi.yyviewsdklibrary.View.TitleBarView;
import com.cyvidor.xycfapiao.Bean.FaPiaoBean;
import com.cyvidor.xycfapiao.Bean.FaPiaoBeanSqlUtil;
import com.cyvidor.xycfapiao.Bean.RemarkBean;
import com.cyvidor.xycfapiao.Bean.RemarkBeanSqlUtil;
import com.cyvidor.xycfapiao.Bean.ShowFapiaoBean;
import com.cyvidor.xycfapiao.R;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the invoice of the "faPiaoID" extra: its image, its fields and its tags, which can be
 * chosen from the tag catalog.
 */
public class FFDetailActivity extends BaseActivity {
    TitleBarView mIdTitleBar;
    ImageView mIdImg;
    TextView mIdContent;
    TextView mIdRemark;
    /**
     * Read once in onCreate; tag edits change this object and then write it back whole.
     */
    private FaPiaoBean mFaPiaoBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ff_detail);
        initView();
        // The extra must name a stored invoice: searchByID returns null otherwise, and the lines
        // below use the bean directly.
        mFaPiaoBean = FaPiaoBeanSqlUtil.getInstance().searchByID(getIntent().getStringExtra("faPiaoID"));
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

            }
        });
        // BitmapFactory.decodeFile returns null for a missing or unreadable file, which leaves the
        // image view empty.
        mIdImg.setImageBitmap(BitmapFactory.decodeFile(mFaPiaoBean.getImgPath()));
        showContent();
        showRemark();
        mIdRemark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showRemarkDialog();
            }
        });
    }

    private void initView() {
        mIdTitleBar = findViewById(R.id.id_title_bar);
        mIdImg = findViewById(R.id.id_img);
        mIdContent = findViewById(R.id.id_content);
        mIdRemark = findViewById(R.id.id_remark);
    }

    private void showContent() {
        StringBuilder builder = new StringBuilder();
        // Header values are appended as stored; StringBuilder writes a null field as the text
        // "null".
        builder.append("发票号码：").append(mFaPiaoBean.getCodeID())
                .append("\n开票日期：").append(mFaPiaoBean.getCodedate())
                .append("\n购买方：").append(mFaPiaoBean.getCodeBuyder())
                .append("\n销售方：").append(mFaPiaoBean.getCodeSeller())
                .append("\n价税合计：").append(mFaPiaoBean.getCodeShuiTotal())
                .append("\n货物明细（名称 规格型号 单位 数量 金额 税率 税额）：");
        List<String> huoList = mFaPiaoBean.getHuoList();
        // The name column decides the row count and the other columns are padded by item(). For
        // example, two names and one unit give a second row with an empty unit. A null name list
        // prints only the headings.
        for (int i = 0; huoList != null && i < huoList.size(); i++) {
            builder.append("\n").append(i + 1).append(". ").append(huoList.get(i))
                    .append(" ").append(item(mFaPiaoBean.getXingList(), i))
                    .append(" ").append(item(mFaPiaoBean.getUnitList(), i))
                    .append(" ").append(item(mFaPiaoBean.getNumList(), i))
                    .append(" ").append(item(mFaPiaoBean.getMoneyList(), i))
                    .append(" ").append(item(mFaPiaoBean.getShuiliList(), i))
                    .append(" ").append(item(mFaPiaoBean.getShuieList(), i));
        }
        mIdContent.setText(builder.toString());
    }

    /**
     * The i-th entry of a goods column, empty when the column is shorter.
     */
    private static String item(List<String> list, int i) {
        // For example, a list of size 1 with i = 1 gives "", and so does a null list.
        return list != null && i < list.size() ? list.get(i) : "";
    }

    private void showRemark() {
        List<String> remarkList = mFaPiaoBean.getRemarkList();
        // A null or empty tag list shows the prompt "添加标签" instead.
        if (remarkList == null || remarkList.isEmpty()) {
            mIdRemark.setText("添加标签");
        } else {
            // Two tags A and B show as "A、B".
            mIdRemark.setText(TextUtils.join("、", remarkList));
        }
    }

    /**
     * Lets the user check tags of the catalog; "确定" saves the checked ones on the invoice.
     */
    private void showRemarkDialog() {
        // The catalog comes back ordered by id, which also sets the order of the saved tags.
        List<RemarkBean> beanList = RemarkBeanSqlUtil.getInstance().searchAll();
        final String[] items = new String[beanList.size()];
        final boolean[] checked = new boolean[items.length];
        List<String> remarkList = mFaPiaoBean.getRemarkList();
        for (int i = 0; i < items.length; i++) {
            items[i] = beanList.get(i).getRemark();
            // A tag is pre-checked when its text equals one on the invoice. Invoice tags missing
            // from the catalog get no entry, so they are dropped on confirm.
            checked[i] = remarkList != null && remarkList.contains(items[i]);
        }
        new AlertDialog.Builder(this)
                .setTitle("选择标签")
                .setMultiChoiceItems(items, checked, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which, boolean isChecked) {
                        // The dialog and the confirm handler share this array, so it always holds
                        // the latest check state.
                        checked[which] = isChecked;
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // The list is rebuilt from the checked catalog entries only, in catalog
                        // order.
                        List<String> list = new ArrayList<>();
                        for (int i = 0; i < items.length; i++) {
                            if (checked[i]) {
                                list.add(items[i]);
                            }
                        }
                        mFaPiaoBean.setRemarkList(list);
                        // add replaces the row with the same faPiaoID, so this overwrites the
                        // stored invoice with the new tags.
                        FaPiaoBeanSqlUtil.getInstance().add(mFaPiaoBean);
                        showRemark();
                    }
                })
                .show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Posted however the screen is left, asking listeners to show the invoice tab.
        EventBus.getDefault().post(new ShowFapiaoBean());
    }
}
