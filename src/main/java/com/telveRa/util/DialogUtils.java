package com.telveRa.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Plain dialogs shown over the given screen.
 */
public class DialogUtils {

    private Context context;

    private DialogUtils(Context context) {
        this.context = context;
    }

    /** A helper for the screen at hand, so a dialog never outlives the screen it was shown on. */
    public static DialogUtils getInstance(Context context) {
        return new DialogUtils(context);
    }

    /** A two-button dialog: "确定" calls onConfirm, "取消" calls onCancel. */
    public void showConfirmDialog(String title, String message, DialogInterface.OnClickListener onConfirm,
                                DialogInterface.OnClickListener onCancel) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("确定", onConfirm)
                .setNegativeButton("取消", onCancel)
                .show();
    }
}
