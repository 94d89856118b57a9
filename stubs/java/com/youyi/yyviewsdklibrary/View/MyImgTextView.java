// Stand-in for the maker's view SDK: an icon above a label.
package com.youyi.yyviewsdklibrary.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Layout attributes (no namespace): text, img (@drawable). Children: 0 icon, 1 label. */
public class MyImgTextView extends LinearLayout {
    public MyImgTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        ImageView img = new ImageView(context);
        img.setImageResource(attrs.getAttributeResourceValue(null, "img", 0));
        TextView text = new TextView(context);
        text.setText(attrs.getAttributeValue(null, "text"));
        addView(img);
        addView(text);
    }
}
