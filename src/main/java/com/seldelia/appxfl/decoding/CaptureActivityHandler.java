/*
 * Runs the camera scan loop on the UI thread by reacting to messages from the camera and the
 * decode thread. The constructor starts the preview and a DecodeThread, then enters PREVIEW and
 * asks for the first auto-focus. Depending on the message it refocuses, shows a hint toast, tunes
 * the exposure, or, on a successful decode, records the image brightness and opens the result
 * screen. The state field decides which messages take effect, and quitSynchronously sets DONE,
 * stops the preview and waits for the decode thread to end.
 */
package com.seldelia.appxfl.decoding;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.seldelia.appxfl.ZzjbAppManager;
import com.seldelia.appxfl.bean.ResultParam;
import com.seldelia.appxfl.camera.CameraManager;
import com.seldelia.appxfl.ui.CaptureActivity;
import com.seldelia.appxfl.ui.ResultActivity;
import com.telveRa.R;

public class CaptureActivityHandler extends Handler {

	public final CaptureActivity activity;
	private final DecodeThread decodeThread;
	/**
	 * Starts as SUCCESS, moves to PREVIEW while scanning, and becomes DONE only in
	 * quitSynchronously.
	 */
	private State state;

	public enum State {
		PREVIEW, SUCCESS, DONE
	}

	public CaptureActivityHandler(CaptureActivity activity) {
		
		this.activity = activity;
	
		// Must be SUCCESS so that the guard in restartPreviewAndDecode passes; with any other
		// value, no first focus request would be sent.
		state = State.SUCCESS;
		
		// 开始相机预览
		CameraManager.get().startPreview();
		// 新建识别二维码的线程
		decodeThread = new DecodeThread(activity);
		// 开启线程
		decodeThread.start();
		
		restartPreviewAndDecode();
		
	}

	@Override
	public void handleMessage(Message message) {
		
		switch (message.what) {
		case R.id.auto_focus:
			// Focus messages that arrive after a success or a quit are dropped, so the focus loop
			// stops until decode_failed or switchModePreviewAndDecode requests focus again.
			if (state == State.PREVIEW) {
				// 如果相机在拍照的状态下 执行相机对焦动作
				CameraManager.get().requestAutoFocus(this, R.id.auto_focus,decodeThread);
			}
			break;
		case R.id.decode_showmsg:
			Toast.makeText(activity, "请将二维码和方框特征区同时置于扫描区域！", Toast.LENGTH_LONG).show();
			break;
			
		case R.id.decode_showmsg_labeledge:
			Toast.makeText(activity, "请将标签置于扫描区域的中间！", Toast.LENGTH_LONG).show();
			break;
			
		case R.id.decode_showmsg_labelsmall:
			Toast.makeText(activity, "请将手机靠近标签！", Toast.LENGTH_LONG).show();
			break;
			
		case R.id.decode_showmsg1:
			Toast.makeText(activity, "请保持标签平整，扫描图像不要倾斜，标签不要反光！", Toast.LENGTH_LONG).show();
			break;
		case R.id.decode_FindLBNoRect:
			//计算图像平均亮度，发现实质的快递面单，调整曝光率
			CameraManager.get().LowerExposureData();
			break;
		case R.id.decode_NoFindLB:
			//计算图像平均亮度，没有发现实质的快递面单，重置初始曝光率
			CameraManager.get().CheckInitExposureData();
			break;
			
		case R.id.decode_Rereadusb:
			Toast.makeText(activity, "再次读取USBDecodeData完成！", Toast.LENGTH_SHORT).show();
			break;
			
		case R.id.decode_succeeded:
			if (state == State.PREVIEW){
					
					//记录识别图像的亮度值：首次直接保存，之后只在当前值更小时更新
					
					float curL = ZzjbAppManager.getAppManager().getCurLightData();
					float BeforeL = ZzjbAppManager.getAppManager().getLightData();
				
					// A value of -1 means no brightness has been stored yet. If 120 is stored and
					// the current value is 95, then 95 is stored; a current value of 130 leaves
					// 120, so the stored value is the lowest seen.
					if (BeforeL == -1){
						ZzjbAppManager.getAppManager().setLightData(curL);
						Log.d("SO_3", "curL="+curL);
						Log.d("SO_3", "BeforeL="+BeforeL);
						Log.d("SO_3", "\r\n");
					}
					else{
						
						if (curL < BeforeL){
							ZzjbAppManager.getAppManager().setLightData(curL);
							Log.d("SO_3", "curL="+curL);
							Log.d("SO_3", "BeforeL="+BeforeL);
							Log.d("SO_3", "\r\n");
							
						}
					}
					
	
				// Leaving PREVIEW before the result screen opens means further focus and success
				// messages are ignored while it is shown.
				state = State.SUCCESS;
			
			    // 二维码识别成功ResultParam结构体：包含识别成功的图像Bitmap和二维码字符串
				ResultParam rp  = (ResultParam)message.obj;
				
				// 跳转到结果页面进行展示
				ZzjbAppManager.getAppManager().setBitmap(rp.getBitmap());
				
				Intent intent = new Intent(activity,ResultActivity.class);
				intent.putExtra("txtFile", rp.getUploadStr());
				// The result returns to the capture activity under request code 102.
				activity.startActivityForResult(intent,102);
				
				
			}
			break;
			
		case R.id.decode_failed:
				// After a quit the camera belongs to the next handler, if any.
				if (state != State.DONE) {
					// 开始对预览帧进行解码
					CameraManager.get().startDecode();
					// 二维码识别失败，设置状态为PREVIEW 
					state = State.PREVIEW;
					activity.checkModeSwitch();
					// 利用CameraManager类重新进行对焦，本类只进行对焦请求事件的发送
					CameraManager.get().requestAutoFocus(this, R.id.auto_focus,decodeThread);
				}
			break;
			
		case R.id.decode_lightless:
			 //光强太弱，无法进行识别，需要用户给予手机一定的照明
			Toast.makeText(activity, "请在光线明亮条件下进行鉴别,标签不要反光！", Toast.LENGTH_LONG).show();
			break;

		}
	}

	public void quitSynchronously() {
		// Set DONE first so that auto-focus, decode-success and decode-failed messages still queued
		// are ignored: the first two act only in PREVIEW, decode-failed never in DONE.
		state = State.DONE;
		//停止相机
		CameraManager.get().stopPreview();
		//发送quit消息结束线程
		Message quit = Message.obtain(decodeThread.getHandler(), R.id.quit);
		quit.sendToTarget();
		try {
			// Blocks the caller until the decode thread has handled the quit message and finished;
			// an interrupt ends the wait early.
			decodeThread.join();
		} catch (InterruptedException e) {
			// continue
		}

	}
    
	//为下一次识别做准备
	private void restartPreviewAndDecode() {
		// Acts only when the state is SUCCESS, so in this file it is effective only for the call
		// from the constructor.
		if (state == State.SUCCESS) {
			state = State.PREVIEW;
			CameraManager.get().requestAutoFocus(this, R.id.auto_focus,decodeThread);
			activity.drawViewfinder();
		}
	}

	public void switchModePreviewAndDecode(){
		
		// Unlike restartPreviewAndDecode, this enters PREVIEW from any state, including DONE, and
		// then requests focus.
		state = State.PREVIEW;
		CameraManager.get().requestAutoFocus(this, R.id.auto_focus,decodeThread);
		activity.drawViewfinder();
		
	}
	

}
