package com.seldelia.appxfl.camera;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceHolder;

import com.seldelia.appxfl.decoding.DecodeThread;

import java.io.IOException;

/**
 * This object wraps the Camera service object and expects to be the only one
 * talking to it. The implementation encapsulates the steps needed to take
 * preview-sized images, which are used for both preview and decoding.
 */
public final class CameraManager {

	private static final String TAG = CameraManager.class.getSimpleName();

    /**
     * Set by init and setParam, and handed on to the config manager by both.
     */
    static int ParamType;

	private static final int MIN_FRAME_WIDTH = 240;
	private static final int MIN_FRAME_HEIGHT = 240;
	private static final int MAX_FRAME_WIDTH = 480;
	private static final int MAX_FRAME_HEIGHT = 360;
	private final Context context;
	private final CameraConfigurationManager configManager;
	private Camera camera;
	private Rect framingRect;
	private Rect framingRectInPreview;
	private boolean initialized;
	private boolean previewing;
	/**
	 * Crop size in preview pixels before it is scaled to the screen; getFramingRect picks 300 or
	 * 360 from getRectData.
	 */
	private int cutPreWidth = 300;
	private int cutPreHeight = 300;
	private final boolean useOneShotPreviewCallback;
	/**
	 * Preview frames are delivered here, which we pass on to the registered
	 * handler. Make sure to clear the handler so it will only receive one
	 * message.
	 */
	private final PreviewCallback previewCallback;
	/**
	 * Autofocus callbacks arrive here, and are dispatched to the Handler which
	 * requested them.
	 */
	private final AutoFocusCallback autoFocusCallback;

	/**
	 * Initializes this static object with the Context of the calling Activity.
	 * 
	 * @param context
	 *            The Activity which wants to use the camera.
	 */
	public static void init(Context context,int param) {
	    ParamType = param;
		// Only the first call builds the singleton; later calls keep the first context and hand
		// the new mode on.
		if (cameraManager == null) {
			cameraManager = new CameraManager(context);
		}
		cameraManager.configManager.ParamType = param;
	}

	/**
	 * Gets the CameraManager singleton instance.
	 * 
	 * @return A reference to the CameraManager singleton.
	 */
	public static CameraManager get() {
		return cameraManager;
	}

	private CameraManager(Context context) {

		this.context = context;
		this.configManager = new CameraConfigurationManager(context);
		configManager.ParamType = ParamType;
		// Camera.setOneShotPreviewCallback() has a race condition in Cupcake,
		// so we use the older
		// Camera.setPreviewCallback() on 1.5 and earlier. For Donut and later,
		// we need to use
		// the more efficient one shot callback, as the older one can swamp the
		// system and cause it
		// to run out of memory. We can't use SDK_INT because it was introduced
		// in the Donut SDK.
		useOneShotPreviewCallback = Integer.parseInt(Build.VERSION.SDK) > Build.VERSION_CODES.CUPCAKE;

		previewCallback = new PreviewCallback(configManager,
				useOneShotPreviewCallback);
		autoFocusCallback = new AutoFocusCallback();
	}

	public Resources getResources() {
		return context.getResources();
	}

	/**
	 * Opens the camera driver and initializes the hardware parameters.
	 * 
	 * @param holder
	 *            The surface object which the camera will draw preview frames
	 *            into.
	 * @throws IOException
	 *             Indicates the camera driver failed to open.
	 */
	public boolean openDriver(SurfaceHolder holder) throws IOException {
		// A call while the camera is already open does nothing and returns true.
		if (camera == null) {
			camera = Camera.open();
			if (camera == null) {
				throw new IOException();
			}
			Log.d("SO_3", "camera=" + camera);
			boolean bEr = false;
			if (bEr) {
				return false;
			}

			try {
				camera.setPreviewDisplay(holder);
			} catch (IOException ioe) {
				// On this failure the camera stays assigned, so closeDriver still has to release
				// it.
				bEr = true;
			}

			if (bEr) {
				return false;
			}

			// Parameters are read once per manager. initialized is set before the read, so a
			// failed read is not retried on a later open.
			if (!initialized) {
				initialized = true;
				if (!configManager.initFromCameraParameters(camera)) {
					return false;
				}
			}
			// Desired parameters are reapplied on every fresh open.
			configManager.setDesiredCameraParameters(camera);
		}
		 
		return true;
	}

	public void resetCameraParam() {
		configManager.setDesiredCameraParameters(camera);
	}

	/**
	 * Closes the camera driver if still in use.
	 */
	public void closeDriver() {
		if (camera != null) {
			// Flashlight goes off before the camera is released.
			FlashlightManager.disableFlashlight();
			camera.release();
			camera = null;
		}
	}

	/**
	 * Asks the camera hardware to begin drawing preview frames to the screen.
	 */
	public void startPreview() {
		if (camera != null && !previewing) {
			camera.startPreview();
			previewing = true;
		}
	}

	/**
	 * Tells the camera to stop drawing preview frames.
	 */
	public void stopPreview() {

		if (camera != null && previewing) {
			// The repeating callback must be cleared explicitly; the one-shot callback ends after
			// a single frame.
			if (!useOneShotPreviewCallback) {
				camera.setPreviewCallback(null);
			}
			camera.stopPreview();
			// Handlers are cleared so a late frame or focus result reaches no one.
			previewCallback.setHandler(null, 0);
			autoFocusCallback.setHandler(null, 0, null);
			previewing = false;
		}
	}

	public void startDecode() {
		// Only marks previewing, without starting the preview, so requestPreviewFrame and
		// requestAutoFocus accept calls.
		if (camera != null && !previewing) {

			previewing = true;
		}
	}

	public void endDecode() {

		// Detaches the callbacks but leaves previewing true and the preview running.
		if (camera != null && previewing) {
			if (!useOneShotPreviewCallback) {
				camera.setPreviewCallback(null);
			}
			previewCallback.setHandler(null, 0);
			autoFocusCallback.setHandler(null, 0, null);
		}
	}

	/**
	 * A single preview frame will be returned to the handler supplied.
	 * 
	 * @param handler
	 *            The handler to send the message to.
	 */
	public void requestPreviewFrame(Handler handler, int message) {
		
		Log.i("requestPreviewFrame", "" + camera);
		Log.i("requestPreviewFrame", (camera != null) + "");
		Log.i("requestPreviewFrame", "" + previewing);
		Log.i("requestPreviewFrame", "" + useOneShotPreviewCallback);
		// Ignored unless the camera is open and previewing.
		if (camera != null && previewing) {
			previewCallback.setHandler(handler, message);
			if (useOneShotPreviewCallback) {
				camera.setOneShotPreviewCallback(previewCallback);
			} else {
				camera.setPreviewCallback(previewCallback);
			}
		}
	}

	public void requestAutoFocus(Handler handler, int message,
			DecodeThread decodeT) {

		if (camera != null && previewing) {
			autoFocusCallback.setHandler(handler, message, decodeT);
			camera.autoFocus(autoFocusCallback);
		}
	}

	public Rect getCameraRect() {
		Point cameraResolution = configManager.getCameraResolution();

		return new Rect(0, 0, cameraResolution.x, cameraResolution.y);
	}

	/**
	 * Calculates the framing rect which the UI should draw to show the user
	 * where to place the barcode. This target helps with alignment as well as
	 * forces the user to hold the device far enough away to ensure the image
	 * will be in focus.
	 * 
	 * @return The rectangle to draw on screen in window coordinates.
	 */
	public Rect getFramingRect() {
		Point screenResolution = configManager.getScreenResolution();
		// Cached for the lifetime of the manager; needs an open camera on the first call.
		if (framingRect == null) {
			if (camera == null) {
				return null;
			}
			
			// Fullscreen mode scans the whole screen.
			if (configManager.getFullscreen()){
				framingRect = new Rect(0, 0, screenResolution.x,
						screenResolution.y);
			}else{
				
				int rectData = configManager.getRectData();
				if(rectData == 0)
				{
					cutPreWidth = 300;
					cutPreHeight = 300;
				}
				else
				{
					cutPreWidth = 360;
					cutPreHeight = 360;
				}
				

				Point cameraResolution = configManager.getCameraResolution();
				// Axes cross because the preview is rotated against the screen. With a 1080x1920
				// screen, a 1280x720 camera and a 300 crop: width = 300*1080/720 = 450, height =
				// 300*1920/1280 = 450, giving the centred rect 315,735 to 765,1185.
				int width = cutPreHeight * screenResolution.x
						/ cameraResolution.y;

				int height = cutPreWidth * screenResolution.y
						/ cameraResolution.x;

				int leftOffset = (screenResolution.x - width) / 2;
				int topOffset = (screenResolution.y - height) / 2;
				framingRect = new Rect(leftOffset, topOffset,
						leftOffset + width, topOffset + height);
			}
			
			Log.d(TAG, "Calculated framing rect: " + framingRect);
		}
		Log.d(TAG, "Calculated framing rect: " + framingRect);
		return framingRect;
	}

	/**
	 * Like {@link #getFramingRect} but coordinates are in terms of the preview
	 * frame, not UI / screen.
	 * 
	 * @return {@link Rect} expressing barcode scan area in terms of the preview
	 *         size
	 */
	public Rect getFramingRectInPreview() {
		if (framingRectInPreview == null) {
			Log.d("SO_3", "getFramingRectInPreview getFramingRect");
			// Cached after the first call and built from getFramingRect, so it needs an open
			// camera.
			Rect rect = new Rect(getFramingRect());

			// Swap axes: the preview frame is rotated relative to the screen
			Rect rectRe = new Rect();
			rectRe.left = rect.top;
			rectRe.top = rect.left;
			rectRe.right = rectRe.left + rect.height();
			rectRe.bottom = rectRe.top + rect.width();

			Point cameraResolution = configManager.getCameraResolution();
			Point screenResolution = configManager.getScreenResolution();
			// Continuing the example above, the swapped rect is 735,315 to 1185,765. Scaling x by
			// 1280/1920 gives 490..790, and scaling y by 720/1080 gives 210..510, which is back to
			// a 300x300 crop in preview pixels.
			rectRe.left = rectRe.left * cameraResolution.x / screenResolution.y;
			rectRe.right = rectRe.right * cameraResolution.x
					/ screenResolution.y;

			rectRe.top = rectRe.top * cameraResolution.y / screenResolution.x;
			rectRe.bottom = rectRe.bottom * cameraResolution.y
					/ screenResolution.x;
			framingRectInPreview = rectRe;
		}
		return framingRectInPreview;
	}

	public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data,
			int width, int height) {
		Rect rect = getFramingRectInPreview();

		PlanarYUVLuminanceSource source = null;
		int previewFormat = configManager.getPreviewFormat();
		String previewFormatString = configManager.getPreviewFormatString();
		switch (previewFormat) {

		// This is the standard Android format which all devices are REQUIRED to
		// support.
		// In theory, it's the only one we should ever care about.
		case PixelFormat.YCbCr_420_SP:
		// This format has never been seen in the wild, but is compatible as we
		// only care
		// about the Y channel, so allow it.
		case PixelFormat.YCbCr_422_SP:
			// Only the Y plane is read, cropped to the rect in preview coordinates.
			source = new PlanarYUVLuminanceSource(data, width, height,
					rect.left, rect.top, rect.width(), rect.height());

			break;
		default:
			// Any other format is accepted only when the camera reports the name "yuv420p".
			if ("yuv420p".equals(previewFormatString)) {
				source = new PlanarYUVLuminanceSource(data, width, height,
						rect.left, rect.top, rect.width(), rect.height());
			} else {
				throw new IllegalArgumentException("Unsupported picture format: "
						+ previewFormat + '/' + previewFormatString);
			}
			break;
		}
		return source;
	}

	private static CameraManager cameraManager;

	static final int SDK_INT;
	static {
		int sdkInt;
		try {
			// Falls back to 10000 when the SDK string is not a number, so version checks treat the
			// device as newer than any known release.
			sdkInt = Integer.parseInt(Build.VERSION.SDK);
		} catch (NumberFormatException nfe) {
			// Just to be safe
			sdkInt = 10000;
		}
		SDK_INT = sdkInt;
	}

	public Camera getCamera() {
		return camera;
	}

	public boolean getbFullscreen() {
		return configManager.getFullscreen();
	}

	public int getrectData() {
		return configManager.getRectData();
	}
	
	public void setParam(int param){
	    ParamType = param;
	    CameraManager.get().configManager.ChangeCameraZoom(camera, param);
	}
	
	
	public void LowerExposureData() {
        CameraManager.get().configManager.LowerExposureData(camera);
    }

    public void IncreaseExposureData() {
        CameraManager.get().configManager.IncreaseExposureData(camera);
    }
    
    public void SetInitExposureData() {
        CameraManager.get().configManager.SetInitExposureData(camera);
    }
    public void CheckInitExposureData() {
        CameraManager.get().configManager.CheckInitExposureData(camera);
    }	
}
