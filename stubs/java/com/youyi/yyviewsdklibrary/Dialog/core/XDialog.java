// Stand-in for the maker's view SDK: handle of a shown custom dialog.
package com.youyi.yyviewsdklibrary.Dialog.core;

import android.app.Dialog;

public class XDialog {
    private final Dialog mDialog;

    public XDialog(Dialog dialog) {
        mDialog = dialog;
    }

    public void dismiss() {
        mDialog.dismiss();
    }
}
