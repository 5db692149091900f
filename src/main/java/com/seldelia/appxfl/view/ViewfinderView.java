/*
 * onDraw paints four translucent bands around the framing rect. The top and bottom bands are full
 * width; the side bands run only between the rect's top and bottom, so no area is darkened twice.
 * It then scales any result bitmap into the rect and draws the border. Nothing is drawn while
 * CameraManager has no framing rect. drawViewfinder and drawResultBitmap only swap the bitmap and
 * call invalidate, so they must run on the UI thread.
 */
package com.seldelia.appxfl.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.seldelia.appxfl.camera.CameraManager;

/**
 * Lies over the camera preview: darkens all but CameraManager's framing rect, outlines it, and
 * shows the picture of the last result inside it until drawViewfinder clears it.
 */
public final class ViewfinderView extends View {

	private static final int MASK_COLOR = 0x60000000;
	private static final int FRAME_COLOR = 0xFF00C853;
	private static final int FRAME_WIDTH = 4;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Bitmap resultBitmap;

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onDraw(Canvas canvas) {
		CameraManager manager = CameraManager.get();
		Rect frame = manager == null ? null : manager.getFramingRect();
		if (frame == null) {
			return;
		}
		int width = getWidth();
		int height = getHeight();
		paint.setColor(MASK_COLOR);
		canvas.drawRect(0, 0, width, frame.top, paint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
		canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
		canvas.drawRect(0, frame.bottom, width, height, paint);
		if (resultBitmap != null) {
			canvas.drawBitmap(resultBitmap, null, frame, paint);
		}
		paint.setColor(FRAME_COLOR);
		// Each border strip lies inside the rect and is FRAME_WIDTH thick. For a rect spanning x
		// 100 to 400, the left strip covers 100 to 104 and the right strip 396 to 400, so the
		// border never spills onto the mask.
		canvas.drawRect(frame.left, frame.top, frame.right, frame.top + FRAME_WIDTH, paint);
		canvas.drawRect(frame.left, frame.bottom - FRAME_WIDTH, frame.right, frame.bottom, paint);
		canvas.drawRect(frame.left, frame.top, frame.left + FRAME_WIDTH, frame.bottom, paint);
		canvas.drawRect(frame.right - FRAME_WIDTH, frame.top, frame.right, frame.bottom, paint);
	}

	public void drawViewfinder() {
		resultBitmap = null;
		invalidate();
	}

	/**
	 * Shows the bitmap inside the frame.
	 */
	public void drawResultBitmap(Bitmap barcode) {
		resultBitmap = barcode;
		invalidate();
	}
}
