/*
 * Runs a camera preview screen with two capture modes held in ParamType as 0 or 1, saved as text
 * in zznew/mode.txt on external storage. onCreate reads the saved mode, falls back to 1, labels
 * the button and initialises CameraManager with it. onResume registers the light sensor and opens
 * the camera as soon as the preview surface exists, either at once or from surfaceCreated. onPause
 * undoes both. A tap on the button switches the mode at once. A context-menu choice only raises
 * bswitchMode, and checkModeSwitch later saves and applies it.
 */
package com.seldelia.appxfl.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.seldelia.appxfl.ZzjbAppManager;
import com.seldelia.appxfl.camera.CameraManager;
import com.seldelia.appxfl.decoding.CaptureActivityHandler;
import com.seldelia.appxfl.view.ViewfinderView;
import com.telveRa.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class CaptureActivity extends Activity implements SurfaceHolder.Callback{

	/**
	 * Current capture mode: 0 is one mode, and every label check treats any other value as mode 1.
	 */
	int ParamType;
	Button MS1Btn;
	/**
	 * Menu ids: ITEM1 selects mode 0 and ITEM2 selects mode 1 in onContextItemSelected.
	 */
	private static final int ITEM1 = Menu.FIRST;
	private static final int ITEM2 = Menu.FIRST + 1;
	/**
	 * Reads the whole file into a buffer sized by available() and decodes it with the platform
	 * charset. Any exception, such as a missing file, is caught and leaves the result null.
	 */
	String ReadMode() {
		File file = null;
		String str = null;
		File path = Environment.getExternalStorageDirectory();
		File dir = new File(path, "zznew");
		file = new File(dir, "mode.txt");
		try {
			FileInputStream fis = new FileInputStream(file);
			byte[] buffer = new byte[fis.available()];
			fis.read(buffer);
			fis.close();
			str = new String(buffer);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return str;
	}
	/**
	 * Overwrites mode.txt with the string. FileOutputStream does not create the zznew directory,
	 * so a missing directory, like any other exception, returns false.
	 */
	boolean WriteMode(String str) {
		File file = null;
		boolean bret = false;
		File path = Environment.getExternalStorageDirectory();
		File dir = new File(path, "zznew");
		file = new File(dir, "mode.txt");
		try {
			FileOutputStream fos = new FileOutputStream(file);
			fos.write(str.getBytes());
			fos.close();
			bret = true;
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bret;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ZzjbAppManager.getAppManager().addActivity(this);
		setContentView(R.layout.capture);
        MS1Btn = (Button)findViewById(R.id.btnms1);
        // Toggles 0 to 1 or 1 to 0 and applies it to the camera at once without writing mode.txt.
        // Clearing bswitchMode stops a pending menu choice from overriding this tap later in
        // checkModeSwitch.
        MS1Btn.setOnClickListener(new Button.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				if(ParamType == 0)
					ParamType = 1;
				else
					ParamType = 0;
				bswitchMode = false;
    			CameraManager.get().setParam(ParamType);
    			if(ParamType == 0)
    				MS1Btn.setText(R.string.capturemode2);
    			else
    				MS1Btn.setText(R.string.capturemode1);
			}
        });    
		// Stays false until surfaceCreated, so onResume knows whether to open the camera now or
		// wait for the callback.
		hasSurface = false;
		String strMode = ReadMode();
		if(strMode == null)
			ParamType = 1;
		else
			try {
				// A file holding "1\n" fails parseInt because of the newline and falls back to 1
				// below.
				ParamType = Integer.parseInt(strMode);
			} catch (NumberFormatException e) {
				// an empty, cut or foreign file: as if there were none
				ParamType = 1;
			}
		if(ParamType == 0)
			MS1Btn.setText(R.string.capturemode2);
		else
			MS1Btn.setText(R.string.capturemode1);
		// Runs before onResume, which reaches the camera through CameraManager.get().
		CameraManager.init(getApplication(),ParamType);
		viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
		// A long press on the viewfinder opens the mode menu built in onCreateContextMenu.
		registerForContextMenu(viewfinderView);
	}  
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,ContextMenu.ContextMenuInfo menuInfo) {   
        // The item for the current mode is disabled, so only the other mode can be picked.
        if(ParamType == 0)
        {
        	menu.add(0, ITEM1, 0, "模式1").setEnabled(false);
        	menu.add(0, ITEM2, 0, "模式2").setEnabled(true);
        } 
        else
        {
        	menu.add(0, ITEM1, 0, "模式1").setEnabled(true);
        	menu.add(0, ITEM2, 0, "模式2").setEnabled(false);
        }    
    }  
	@Override
	public boolean onContextItemSelected(MenuItem item) {
        // Picking ITEM2 while ParamType is 0 gives _Param 1, so ParamType becomes 1 and the switch
        // is flagged. The camera, the file and the label stay unchanged until checkModeSwitch
        // runs.
        int _Param = -1;
		switch (item.getItemId()) {  
            case ITEM1:  
            	_Param = 0;
                break;  
            case ITEM2:
            	_Param = 1;
            	break;
        }  
		if(ParamType != _Param) {
			bswitchMode = true;
			ParamType = _Param;
		}
		return true;
	}

	boolean bswitchMode = false;
	/**
	 * Consumes a pending menu switch once: it saves the mode, applies it to the camera and updates
	 * the label. Returns true only when a switch was pending.
	 */
	public boolean checkModeSwitch()
	{
		if(bswitchMode) {
			bswitchMode = false;
			WriteMode(String.valueOf(ParamType));
			CameraManager.get().setParam(ParamType);
			if(ParamType == 0)
				MS1Btn.setText(R.string.capturemode2);
			else
				MS1Btn.setText(R.string.capturemode1);
			return true;
		}
		return false;
	}
    /**
     * Does the same camera teardown as onPause, without unregistering the light sensor.
     */
    private void pauseSwitchMode()
    {
		if (handler != null) {
			handler.quitSynchronously();
			handler = null;
		}
		CameraManager.get().closeDriver();
    }
    /**
     * Repeats the surface setup of onResume, without touching the sensor.
     */
    private void resumeSwitchMode()
    {
        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        if (hasSurface) {
            initCamera(surfaceHolder);
        } else {
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
    }
	@Override
	protected void onResume() {
		// Listens to the first light sensor, if the device has any. onPause unregisters the
		// listener.
		sm = (SensorManager)getSystemService(SENSOR_SERVICE) ;
		List<Sensor> sensorList = sm.getSensorList(Sensor.TYPE_LIGHT);
		if(sensorList != null && sensorList.size()>0)
			sm.registerListener(lst, sensorList.get(0), SensorManager.SENSOR_DELAY_UI);
		super.onResume();
        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        // If the surface survived a pause, the camera opens now. Otherwise surfaceCreated opens
        // it. The push-buffers type is what older Android versions need for a camera preview
        // surface.
        if (hasSurface) {
            initCamera(surfaceHolder);
        } else {
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
	}

	@Override
	protected void onPause() {
		if (sm != null) {  
			sm.unregisterListener(lst);  
     }  
     super.onPause();  

		// Dropping the handler makes the next successful initCamera build a fresh one.
		if (handler != null) {
			handler.quitSynchronously();
			handler = null;
		}
		CameraManager.get().closeDriver();
	}

	private CaptureActivityHandler handler;
	private ViewfinderView viewfinderView;
	private boolean hasSurface;

	public void drawViewfinder() {
		viewfinderView.drawViewfinder();

	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		Log.d("SO_3", "surfaceChanged");
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Opens the camera only on the first callback after the surface was missing.
		// surfaceDestroyed resets the guard.
		if (!hasSurface) {
			Log.d("SO_3", "surfaceCreated");
			hasSurface = true;
			initCamera(holder);
		}

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		Log.d("SO_3", "surfaceDestroyed");
		hasSurface = false;
	}
	SensorManager sm = null;

	/**
	 * Makes sure the decode_lightless message is sent only once per activity instance, on the
	 * first camera open that succeeds.
	 */
	boolean bShowLightMsg = false;
	SensorEventListener lst = new SensorEventListener() {  
		@Override  
	    public void onSensorChanged(SensorEvent event) {  
			// For a light sensor, values[0] is the ambient light level in lux. It is handed to the
			// app manager.
			float	value = event.values[0];
			ZzjbAppManager.getAppManager().setCurLightData(value);
		}
		@Override  
			public void onAccuracyChanged(Sensor sensor, int accuracy) {  
		}  
	};
	/**
	 * An exception from openDriver counts as a failed open. On failure the driver is closed, a
	 * toast is shown and the activity finishes with false. On success the handler is created once
	 * and reused.
	 */
	private boolean initCamera(SurfaceHolder surfaceHolder) {
		boolean	bRet = true;
		boolean bOpen = false;
		try {
			bOpen = CameraManager.get().openDriver(surfaceHolder);
		} catch (IOException ioe) {
		} catch (RuntimeException e) {
		}
		if(!bOpen)
		{
			CameraManager.get().closeDriver();
			Toast.makeText(this, R.string.camera_close, Toast.LENGTH_LONG).show();
			finish();
			bRet = false;
		}
		else
		{
			if (handler == null) {
				handler = new CaptureActivityHandler(this);
			}
			if(!bShowLightMsg) {
				bShowLightMsg = true;
				// getHandler() is non-null here because the handler was just ensured above.
				Message message = Message.obtain(getHandler(),R.id.decode_lightless);
				message.sendToTarget();
			}
		}
		return bRet;
	}

	public Handler getHandler() {
		return handler;
	}

	/**
	 * Shows the given bitmap on the viewfinder overlay.
	 */
	public void handleDecode(Bitmap b) {
		viewfinderView.drawResultBitmap(b);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
}
