/*
 * Every outcome of a share request (cancel, completion or error) only writes a debug log line;
 * nothing else changes.
 */
package com.seldelia.appxfl.ui;

import android.util.Log;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class BaseUiListener  implements IUiListener {

	public ResultActivity resultactivity; 

	@Override
	public void onCancel() {
		Log.d("BaseUiListener", "取消分享");
	}

	@Override
	public void onComplete(Object response) {
		Log.d("BaseUiListener", "分享成功");
	}

	@Override
	public void onError(UiError e) {
		Log.d("BaseUiListener", "分享失败");
	}

}
