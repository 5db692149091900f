package com.seldelia.appxfl.camera;

import android.hardware.Camera;

import java.util.List;

/**
 * The camera's torch.
 */
final class FlashlightManager {

	private FlashlightManager() {
	}

	/**
	 * Turns the torch of the open camera off, where the camera has one.
	 */
	static void disableFlashlight() {
		Camera camera = CameraManager.get().getCamera();
		if (camera == null) {
			return;
		}
		Camera.Parameters parameters = camera.getParameters();
		List<String> modes = parameters.getSupportedFlashModes();
		if (modes != null && modes.contains(Camera.Parameters.FLASH_MODE_OFF)) {
			parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
			camera.setParameters(parameters);
		}
	}
}
