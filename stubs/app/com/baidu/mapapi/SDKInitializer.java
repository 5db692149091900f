/* STAND-IN for the Baidu map SDK (a map service, not rebuilt): nothing to set up here. */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    public static void initialize(Context context) {
    }
}
