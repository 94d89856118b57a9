// Stand-in for the maker's view SDK: the bottom bar of choose mode (cancel, title, select all).
package com.youyi.yyviewsdklibrary.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Children: 0 cancel "取消", 1 title, 2 sure "全选". */
public class MyButtomView extends LinearLayout {
    private final TextView mCancel;
    private final TextView mTitle;
    private final TextView mSure;

    public interface onItemClickListener {
        void onCancelClick(View view);

        void onSureClick(View view);
    }

    public MyButtomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        setPadding(32, 24, 32, 24);
        mCancel = new TextView(context);
        mCancel.setText("取消");
        mTitle = new TextView(context);
        mTitle.setGravity(Gravity.CENTER);
        mSure = new TextView(context);
        mSure.setText("全选");
        addView(mCancel);
        addView(mTitle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(mSure);
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void setTvSure(String text) {
        mSure.setText(text);
    }

    public void setOnItemClickListener(final onItemClickListener listener) {
        mCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCancelClick(v);
            }
        });
        mSure.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSureClick(v);
            }
        });
    }
}
