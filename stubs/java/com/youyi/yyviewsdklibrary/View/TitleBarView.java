// Stand-in for the maker's view SDK: a title bar with a back button, a title and a text or icon menu.
package com.youyi.yyviewsdklibrary.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Layout attributes (no namespace): title, back, tvMenu (texts) and ivMenu (@drawable); a part
 * without its attribute is hidden. Children: 0 back, 1 title, 2 text menu, 3 icon menu.
 */
public class TitleBarView extends LinearLayout {
    private final TextView mBack;
    private final TextView mTitle;
    private final TextView mTvMenu;
    private final ImageView mIvMenu;

    public interface onItemClickListener {
        void onBackClick(View view);

        void onTitleClick(View view);

        void onMenuClick(View view);
    }

    public TitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        setPadding(24, 24, 24, 24);
        mBack = text(context, attrs.getAttributeValue(null, "back"));
        mTitle = text(context, attrs.getAttributeValue(null, "title"));
        mTitle.setTextSize(18);
        mTitle.setGravity(Gravity.CENTER);
        mTvMenu = text(context, attrs.getAttributeValue(null, "tvMenu"));
        mIvMenu = new ImageView(context);
        int ivMenu = attrs.getAttributeResourceValue(null, "ivMenu", 0);
        mIvMenu.setImageResource(ivMenu);
        mIvMenu.setVisibility(ivMenu == 0 ? GONE : VISIBLE);
        addView(mBack);
        addView(mTitle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(mTvMenu);
        addView(mIvMenu);
    }

    private static TextView text(Context context, String text) {
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setVisibility(text == null ? GONE : VISIBLE);
        return textView;
    }

    public void setTitle(String title) {
        mTitle.setText(title);
        mTitle.setVisibility(VISIBLE);
    }

    public void showTvMenu(boolean show) {
        mTvMenu.setVisibility(show ? VISIBLE : GONE);
    }

    public void showIvMenu(boolean show) {
        mIvMenu.setVisibility(show ? VISIBLE : GONE);
    }

    public void setOnItemClickListener(final onItemClickListener listener) {
        mBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onBackClick(v);
            }
        });
        mTitle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onTitleClick(v);
            }
        });
        OnClickListener menu = new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onMenuClick(v);
            }
        };
        mTvMenu.setOnClickListener(menu);
        mIvMenu.setOnClickListener(menu);
    }
}
