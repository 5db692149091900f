package com.seldelia.appxfl.camera;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import java.util.List;

/**
 * Reads the camera's parameters once and applies the ones the scanner wants: the preview size,
 * the zoom of the capture mode and the exposure compensation. The zoom and exposure calls do
 * nothing once the camera is closed (a late message of the decode loop).
 */
final class CameraConfigurationManager {

	private static final String TAG = CameraConfigurationManager.class.getSimpleName();

	/**
	 * Larger previews only slow the decoding down.
	 */
	private static final int MAX_PREVIEW_WIDTH = 1280;
	/**
	 * The 360 crop is used from a preview this tall on.
	 */
	private static final int LARGE_PREVIEW_HEIGHT = 720;
	/**
	 * Below this height the 300 crop and its 20-pixel margins don't fit: the whole preview is
	 * scanned.
	 */
	private static final int MIN_CROP_HEIGHT = 340;

	/**
	 * Capture mode: 0 shows the preview as it is, any other value zooms in.
	 */
	int ParamType;

	private final Context context;
	private Point screenResolution;
	private Point cameraResolution;
	private int previewFormat;
	private String previewFormatString;
	private int initExposure;

	CameraConfigurationManager(Context context) {
		this.context = context;
	}

	/**
	 * Reads the values the app needs from the camera; false when the camera gives none.
	 */
	boolean initFromCameraParameters(Camera camera) {
		try {
			Camera.Parameters parameters = camera.getParameters();
			previewFormat = parameters.getPreviewFormat();
			previewFormatString = parameters.get("preview-format");
			initExposure = parameters.getExposureCompensation();
			WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			Display display = manager.getDefaultDisplay();
			screenResolution = new Point(display.getWidth(), display.getHeight());
			cameraResolution = findPreviewSize(parameters.getSupportedPreviewSizes());
			Log.d(TAG, "Screen " + screenResolution + ", camera " + cameraResolution);
			return cameraResolution != null;
		} catch (RuntimeException e) {
			Log.e(TAG, "Camera parameters unreadable", e);
			return false;
		}
	}

	/**
	 * The largest supported preview size that is no wider than MAX_PREVIEW_WIDTH.
	 */
	private static Point findPreviewSize(List<Camera.Size> sizes) {
		Point best = null;
		if (sizes != null) {
			for (Camera.Size size : sizes) {
				if (size.width <= MAX_PREVIEW_WIDTH
						&& (best == null || size.width * size.height > best.x * best.y)) {
					best = new Point(size.width, size.height);
				}
			}
		}
		return best;
	}

	void setDesiredCameraParameters(Camera camera) {
		Camera.Parameters parameters = camera.getParameters();
		parameters.setPreviewSize(cameraResolution.x, cameraResolution.y);
		camera.setParameters(parameters);
		ChangeCameraZoom(camera, ParamType);
	}

	Point getCameraResolution() {
		return cameraResolution;
	}

	Point getScreenResolution() {
		return screenResolution;
	}

	boolean getFullscreen() {
		return cameraResolution.y < MIN_CROP_HEIGHT;
	}

	/**
	 * 0 for the 300 crop, 1 for the 360 crop of large previews.
	 */
	int getRectData() {
		return cameraResolution.y >= LARGE_PREVIEW_HEIGHT ? 1 : 0;
	}

	int getPreviewFormat() {
		return previewFormat;
	}

	String getPreviewFormatString() {
		return previewFormatString;
	}

	/**
	 * Mode 0 takes the zoom back to none, any other mode zooms in to a third of the maximum.
	 */
	void ChangeCameraZoom(Camera camera, int mode) {
		ParamType = mode;
		if (camera == null) {
			return;
		}
		Camera.Parameters parameters = camera.getParameters();
		if (parameters.isZoomSupported()) {
			parameters.setZoom(mode == 0 ? 0 : parameters.getMaxZoom() / 3);
			camera.setParameters(parameters);
		}
	}

	/**
	 * One step darker, down to the camera's minimum.
	 */
	void LowerExposureData(Camera camera) {
		if (camera == null) {
			return;
		}
		Camera.Parameters parameters = camera.getParameters();
		int exposure = parameters.getExposureCompensation();
		if (exposure > parameters.getMinExposureCompensation()) {
			setExposure(camera, parameters, exposure - 1);
		}
	}

	/**
	 * One step brighter, up to the camera's maximum.
	 */
	void IncreaseExposureData(Camera camera) {
		if (camera == null) {
			return;
		}
		Camera.Parameters parameters = camera.getParameters();
		int exposure = parameters.getExposureCompensation();
		if (exposure < parameters.getMaxExposureCompensation()) {
			setExposure(camera, parameters, exposure + 1);
		}
	}

	/**
	 * Back to the exposure the camera had when it was first read.
	 */
	void SetInitExposureData(Camera camera) {
		if (camera != null) {
			setExposure(camera, camera.getParameters(), initExposure);
		}
	}

	/**
	 * Like SetInitExposureData, but touches the camera only when the exposure was changed.
	 */
	void CheckInitExposureData(Camera camera) {
		if (camera == null) {
			return;
		}
		Camera.Parameters parameters = camera.getParameters();
		if (parameters.getExposureCompensation() != initExposure) {
			setExposure(camera, parameters, initExposure);
		}
	}

	private static void setExposure(Camera camera, Camera.Parameters parameters, int exposure) {
		parameters.setExposureCompensation(exposure);
		camera.setParameters(parameters);
	}
}
