/*
 * STAND-IN for the Umeng share SDK: the picture attached to a share, by its url (nothing is
 * shared, so it is not kept).
 */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    public UMImage(Context context, String url) {
    }
}
