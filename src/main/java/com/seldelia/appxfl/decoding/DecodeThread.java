/*
 * Starts a looper thread that owns a DecodeHandler and lets other threads wait for it through
 * getHandler. The latch is counted down in a finally block, so callers waiting in getHandler wake
 * even if construction throws; in that case they get null.
 */
package com.seldelia.appxfl.decoding;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.seldelia.appxfl.ui.CaptureActivity;

import java.util.concurrent.CountDownLatch;

/**
 * 解码线程
 */
public class DecodeThread extends Thread {

	private final CaptureActivity activity;

	private Handler handler;

	private final CountDownLatch handlerInitLatch;

	public DecodeThread(CaptureActivity activity) {

		this.activity = activity;

		handlerInitLatch = new CountDownLatch(1);

	}

	public Handler getHandler() {

		try {
			// Blocks until run has created the handler. If interrupted, it returns whatever the
			// handler field holds, which can be null.
			handlerInitLatch.await();
			Log.i("getHandler", "success");
			Log.i("getHandler", handlerInitLatch.getCount() + "------======");
		} catch (InterruptedException ie) {
			Log.i("getHandler", "fail");
		}

		return handler;
	}

	@Override
	public void run() {

		Log.i("DecodeThread", "DecodeThread start");
		// Prepared before the handler is created, so DecodeHandler binds to this thread's looper.
		Looper.prepare();
		try {

			handler = new DecodeHandler(activity);

		} catch (Exception e) {
			Log.i("DecodeThread", "new DecodeHandler(activity);   error");
		} finally {
			handlerInitLatch.countDown();
		}

		Looper.loop();
		Log.i("DecodeThread", "DecodeThread finish");
	}

}
