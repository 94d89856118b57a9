// Stand-in for the maker's view SDK: a settings row with a name on the left and a detail on the right.
package com.youyi.yyviewsdklibrary.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Layout attributes (no namespace): name, detail. Children: 0 name, 1 detail. */
public class MyNameDetailView extends LinearLayout {
    private final TextView mDetail;

    public interface onItemClickListener {
        void onItemClick(View view);

        void onChecked(boolean isChecked);
    }

    public MyNameDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        setPadding(32, 0, 32, 0);
        TextView name = new TextView(context);
        name.setText(attrs.getAttributeValue(null, "name"));
        mDetail = new TextView(context);
        mDetail.setText(attrs.getAttributeValue(null, "detail"));
        addView(name, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(mDetail);
    }

    public void setDetail(String detail) {
        mDetail.setText(detail);
    }

    /** A click on the row fires onItemClick; onChecked is never fired (the row has no switch). */
    public void setOnItemClickListener(final onItemClickListener listener) {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(v);
            }
        });
    }
}
