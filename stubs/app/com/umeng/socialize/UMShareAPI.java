/*
 * STAND-IN for the Umeng share SDK's UMShareAPI. The ShareAction stand-in starts no platform's
 * screen, so no result handed on here belongs to a share and nothing is reported.
 */
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {
    private static final UMShareAPI instance = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return instance;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
