package com.seldelia.appxfl.camera;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.seldelia.appxfl.decoding.DecodeThread;
import com.telveRa.R;

/**
 * After each focus it asks for the next preview frame for the decode thread, and sends the focus
 * message back to its handler a little later, which asks for the next focus: so the scan goes
 * on until a handler stops asking.
 */
final class AutoFocusCallback implements Camera.AutoFocusCallback {

	private static final String TAG = AutoFocusCallback.class.getSimpleName();

	private static final long AUTOFOCUS_INTERVAL_MS = 1500L;

	private Handler autoFocusHandler;
	private int autoFocusMessage;
	private DecodeThread decodeThread;

	void setHandler(Handler autoFocusHandler, int autoFocusMessage, DecodeThread decodeThread) {
		this.autoFocusHandler = autoFocusHandler;
		this.autoFocusMessage = autoFocusMessage;
		this.decodeThread = decodeThread;
	}

	@Override
	public void onAutoFocus(boolean success, Camera camera) {
		if (autoFocusHandler != null) {
			Handler handler = autoFocusHandler;
			autoFocusHandler = null;
			CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
			Message message = handler.obtainMessage(autoFocusMessage, success);
			handler.sendMessageDelayed(message, AUTOFOCUS_INTERVAL_MS);
		} else {
			Log.d(TAG, "Got auto-focus callback, but no handler for it");
		}
	}
}
