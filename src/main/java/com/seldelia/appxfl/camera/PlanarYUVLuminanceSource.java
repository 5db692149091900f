package com.seldelia.appxfl.camera;

import com.google.zxing.LuminanceSource;

/**
 * The Y plane of a preview frame, cropped to a rectangle, for ZXing; ZXing core's own source of
 * the same name does the work.
 */
public final class PlanarYUVLuminanceSource extends LuminanceSource {

	private final com.google.zxing.PlanarYUVLuminanceSource source;

	public PlanarYUVLuminanceSource(byte[] yuvData, int dataWidth, int dataHeight,
			int left, int top, int width, int height) {
		super(width, height);
		source = new com.google.zxing.PlanarYUVLuminanceSource(yuvData, dataWidth, dataHeight,
				left, top, width, height, false);
	}

	@Override
	public byte[] getRow(int y, byte[] row) {
		return source.getRow(y, row);
	}

	@Override
	public byte[] getMatrix() {
		return source.getMatrix();
	}
}
