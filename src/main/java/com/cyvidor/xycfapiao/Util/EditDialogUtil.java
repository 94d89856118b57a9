/*
 * Builds a bottom-anchored menu dialog from a list of entries and reports the chosen row's
 * position to a callback. One eager instance is shared through getInstance, while the dialog is
 * built fresh on each call and nothing is kept between calls.
 */
package com.cyvidor.xycfapiao.Util;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class EditDialogUtil {
    /**
     * Created at class load, so getInstance never returns null.
     */
    private static final EditDialogUtil mInstance = new EditDialogUtil();

    public static EditDialogUtil getInstance() {
        return mInstance;
    }

    public interface OnMenuClickListener {
        void click(int index);
    }

    public static class MenuBean {
        private int icon;
        private String name;
        private String detail;

        public MenuBean(int icon, String name, String detail) {
            this.icon = icon;
            this.name = name;
            this.detail = detail;
        }

        public int getIcon() {
            return icon;
        }

        public String getName() {
            return name;
        }

        public String getDetail() {
            return detail;
        }
    }

    /**
     * A dialog at the bottom of the screen with one row (icon and name) per menu entry; a row
     * click closes it and reports the row's index.
     */
    public void buttomMenuDialog(Context context, List<MenuBean> list, final OnMenuClickListener listener,
                                 boolean cancelable, boolean canceledOnTouchOutside) {
        final Dialog dialog = new Dialog(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < list.size(); i++) {
            // A final copy of the loop counter, because the anonymous click listener can only
            // capture effectively final locals.
            final int index = i;
            TextView row = new TextView(context);
            row.setText(list.get(i).getName());
            // The icon is a drawable resource id placed left of the text; an icon of 0 shows no
            // drawable.
            row.setCompoundDrawablesWithIntrinsicBounds(list.get(i).getIcon(), 0, 0, 0);
            row.setCompoundDrawablePadding(24);
            row.setGravity(Gravity.CENTER_VERTICAL);
            // These padding values are raw pixels, not density-scaled units.
            row.setPadding(48, 32, 48, 32);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing before the callback means the listener runs with the menu already
                    // gone, so it can open another dialog; the index is the entry's position in
                    // list.
                    dialog.dismiss();
                    listener.click(index);
                }
            });
            layout.addView(row);
        }
        dialog.setContentView(layout);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.show();
    }
}
