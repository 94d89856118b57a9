// Stand-in for a corner label view library: a label with a filled background.
package com.github.czy1121.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class CornerLabelView extends TextView {
    public CornerLabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setText1(String text) {
        setText(text);
    }

    public void setFillColor(int color) {
        setBackgroundColor(color);
    }
}
