/*
 * Shows two kinds of dialog: a plain one filled from a layout resource, and an AlertDialog with
 * confirm and cancel buttons that reports the choice as a boolean.
 */
package com.cyvidor.xycfapiao.Util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

public class LayoutDialogUtil {
    public interface OnResultClickListener {
        void result(boolean isClickSure);
    }

    /** Shows a dialog holding the layout and returns it, so the caller can find its views. */
    public static Dialog createDailog(Context context, int layout) {
        Dialog dialog = new Dialog(context);
        dialog.setContentView(layout);
        // Shown before returning, so the caller's findViewById calls run against an inflated,
        // visible layout.
        dialog.show();
        return dialog;
    }

    /** A confirm dialog: the sure button answers true, the cancel button false. */
    public static void showSureDialog(Context context, String title, String message, boolean cancelable,
                                      boolean canceledOnTouchOutside, String cancelText, String sureText,
                                      final OnResultClickListener listener) {
        // Closing by back key or by an outside touch fires neither button, so in that case the
        // listener is not called at all.
        AlertDialog dialog = new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(sureText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        listener.result(true);
                    }
                })
                .setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        listener.result(false);
                    }
                }).create();
        // Touch-outside cancelling is set on the created dialog because the builder has no setter
        // for it.
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.show();
    }
}
