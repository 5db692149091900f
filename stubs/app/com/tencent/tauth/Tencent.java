/*
 * STAND-IN for the Tencent open SDK (sign-in and share services are not rebuilt). No request of
 * this app reaches it, so a result handed to it belongs to none and nothing is reported.
 */
package com.tencent.tauth;

import android.content.Intent;

public class Tencent {

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }
}
