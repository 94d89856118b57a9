// Stand-in for the maker's view SDK entry point: toasts, popup list, input, custom, image and
// date-range dialogs built from framework widgets; the signature check and the hosted share lists.
package com.youyi.yyviewsdklibrary;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.youyi.yyviewsdklibrary.Dialog.core.XDialog;
import com.youyi.yyviewsdklibrary.Dialog.interfaces.OnDateBackRange;
import com.youyi.yyviewsdklibrary.Dialog.interfaces.OnInputConfirmListener;
import com.youyi.yyviewsdklibrary.Dialog.interfaces.OnSelectListener;
import com.youyi.yyviewsdklibrary.Dialog.interfaces.OnViewBack;

import java.util.Calendar;

public class YYSDK {
    private static final YYSDK mInstance = new YYSDK();
    private static Context mContext;

    public enum YToastEnum {
        err, success, warn, info
    }

    public static void init(Context context) {
        mContext = context.getApplicationContext();
    }

    public static YYSDK getInstance() {
        return mInstance;
    }

    /** Runs the task now on the main thread, or posts it there from another thread. */
    static void onMain(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            new Handler(Looper.getMainLooper()).post(task);
        }
    }

    public static void toast(YToastEnum type, final String msg) {
        onMain(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** A list dialog; the icons and the anchor are not used. */
    public void showPopup(Context context, final String[] items, int[] icons, View anchor, final OnSelectListener listener) {
        new AlertDialog.Builder(context).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onSelect(which, items[which]);
            }
        }).show();
    }

    public void showEdit(Context context, String title, String hint, String text, final OnInputConfirmListener listener) {
        final EditText editText = new EditText(context);
        editText.setHint(hint);
        editText.setText(text);
        new AlertDialog.Builder(context).setTitle(title).setView(editText)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onConfirm(editText.getText().toString());
                    }
                }).show();
    }

    /** Shows the layout in a dialog; the first flag is not used. */
    public void showDefine(Context context, boolean center, boolean cancelable, int layoutRes, OnViewBack listener) {
        View view = LayoutInflater.from(context).inflate(layoutRes, null);
        Dialog dialog = new Dialog(context);
        dialog.setContentView(view);
        dialog.setCancelable(cancelable);
        dialog.show();
        listener.result(new XDialog(dialog), view);
    }

    /** Shows the image file full size; the source view and the flag are not used. */
    public void showBigImg(Context context, ImageView from, String path, boolean flag) {
        ImageView imageView = new ImageView(context);
        imageView.setImageBitmap(BitmapFactory.decodeFile(path));
        Dialog dialog = new Dialog(context);
        dialog.setContentView(imageView);
        dialog.show();
    }

    /**
     * Start and end date pickers in one dialog; 0 values start on today. The two flags are not
     * used.
     */
    public void choseDateRange(Context context, boolean flag1, boolean flag2, int yearStart, int monthStart, int dayStart,
                               int yearEnd, int monthEnd, int dayEnd, final OnDateBackRange listener) {
        final DatePicker start = datePicker(context, yearStart, monthStart, dayStart);
        final DatePicker end = datePicker(context, yearEnd, monthEnd, dayEnd);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(start);
        layout.addView(end);
        new AlertDialog.Builder(context).setView(layout)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.result(start.getYear(), start.getMonth() + 1, start.getDayOfMonth(),
                                end.getYear(), end.getMonth() + 1, end.getDayOfMonth());
                    }
                }).show();
    }

    private static DatePicker datePicker(Context context, int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        if (year != 0) {
            calendar.set(year, month - 1, day);
        }
        DatePicker picker = new DatePicker(context);
        picker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        return picker;
    }

    /** The maker's hosted share list is not part of this build. */
    public void jumpShareList(Context context) {
        toast(YToastEnum.info, "此版本不提供分享列表");
    }

    /** The maker's hosted share list is not part of this build. */
    public void jumpShareSDK(Context context) {
        toast(YToastEnum.info, "此版本不提供分享列表");
    }

    /** The signature cannot be verified here, so the check never passes. */
    public boolean isRightSign(SignEnum signEnum) {
        return false;
    }
}
