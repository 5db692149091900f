/*
 * Shows a short toast for a string resource id in the given context.
 */
package com.seldelia.appxfl;

import android.content.Context;
import android.widget.Toast;

/**
 * 统一的消息提示
 *
 */
public class UIHelper {

    public static void ToastMessage(Context cont, int info)
    {
        Toast.makeText(cont, info, Toast.LENGTH_SHORT).show();
    }
}
