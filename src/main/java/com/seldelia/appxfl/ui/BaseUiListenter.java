package com.seldelia.appxfl.ui;

import android.util.Log;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class BaseUiListenter  implements IUiListener {

	public ResultActivity resultactivity; 

	@Override
	public void onCancel() {
		Log.d("BaseUiListenter", "取消分享");
	}

	@Override
	public void onComplete(Object response) {
		Log.d("BaseUiListenter", "分享成功");
	}

	@Override
	public void onError(UiError e) {
		Log.d("BaseUiListenter", "分享失败");
	}

}
