/*
 * Declares an empty subclass of Umeng's WBShareCallBackActivity, inheriting all of its behaviour.
 */
package com.telveRa.activity;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity {

}
