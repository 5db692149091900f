/*
 * Runs on the decode thread's looper and turns each decode message, an NV21 camera frame with its
 * width and height, into a decode result for the activity. The frame becomes a Bitmap via JPEG, is
 * resized by DataPreProcess, and is given to CodeDecJni up to three times: as is, mirrored
 * left-right, then mirrored top-bottom. A found code is saved as a digit string and checked by
 * AnalyzeDecodeData. Success stops the preview and posts a ResultParam; failures post
 * decode_failed and advance error counters that post hint messages. An error value of 4 instead
 * fetches text over HTTP, and the inner handler reports the failure when the fetch ends.
 */
package com.seldelia.appxfl.decoding;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.RenviRia.DataClass;
import com.RenviRia.DataPreProcess;
import com.torletro.CodeDecJni;
import com.seldelia.appxfl.ZzjbAppManager;
import com.seldelia.appxfl.bean.ResultParam;
import com.seldelia.appxfl.camera.CameraManager;
import com.seldelia.appxfl.ui.CaptureActivity;
import com.seldelia.appxfl.util.SPUtils;
import com.telveRa.R;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 解码处理
 *
 */
public class DecodeHandler extends Handler {

	private static final String TAG = DecodeHandler.class.getSimpleName();
	/**
	 * Working size for BmpData and AnalyzeDecodeData; both values are set again on every decode
	 * before they are used.
	 */
	private int preWidth = 300;
	private int preHeight = 300;
	/**
	 * Per-kind failure counters. Each posts its hint message when it reaches ER_COUNT_NUM (3) and
	 * then restarts at 0. A success never resets them, so hits add up across frames.
	 */
	private int ErCount1 = 0;
	private int ErCount2 = 0;
	private int ER_COUNT_NUM = 3;
	/**
	 * Counts full misses taken while the current light reading is below 1.1 times the stored light
	 * value.
	 */
	private int ErCountLight = 0;
	private int ErCountEdge = 0;
	private int ErCountArea = 0;

	private final CaptureActivity activity;

	/**
	 * Package-private. DecodeThread builds it after Looper.prepare, so this handler and the inner
	 * handler field both bind to that thread's looper.
	 */
	DecodeHandler(CaptureActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message message) {
		// R.id values act as message codes. For decode, obj holds the NV21 bytes, arg1 the width
		// and arg2 the height.
		switch (message.what) {
		case R.id.decode:
			Log.d(TAG, "Got decode message");
			decode((byte[]) message.obj, message.arg1, message.arg2);
			break;
		case R.id.quit:
			// Quitting ends Looper.loop in DecodeThread.run, which lets that thread finish.
			Looper.myLooper().quit();
			break;
		}
	}

	private void decode(byte[] data, int width, int height) {

		Log.d(TAG, "decode handler");
		Bitmap bitmap = null;
		Log.d(TAG, "width:" + width + " height:" + height);
		try {
			CameraManager.get().endDecode();
			// NV21 is converted to a full-frame JPEG at quality 100 and decoded back into an ARGB
			// Bitmap; any exception posts decode_failed and ends this frame.
			YuvImage image = new YuvImage(data, ImageFormat.NV21, width, height,
					null);
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			image.compressToJpeg(new Rect(0, 0, width, height), 100, stream);
			byte[] tmp = stream.toByteArray();
			bitmap = BitmapFactory.decodeByteArray(tmp, 0, tmp.length);
			stream.close();

		} catch (Exception e) {
			Log.e("Sys", "Error:" + e.getMessage());
			// bitmap is non-null here only if decodeByteArray succeeded and a later step threw.
			if (bitmap != null) {
				bitmap.recycle();
			}
			Message message = Message.obtain(activity.getHandler(),
					R.id.decode_failed);
			message.sendToTarget();
			return;
		}

		DataPreProcess dataPre = new DataPreProcess(activity);
		boolean bfullscreen = CameraManager.get().getbFullscreen();
		// Working size is 300x300 when getrectData() is 0, otherwise 360x360. The same pair is
		// later passed to AnalyzeDecodeData, so both calls see one size.
		if (CameraManager.get().getrectData() == 0) {
			preWidth = 300;
			preHeight = 300;
		} else {
			preWidth = 360;
			preHeight = 360;
		}
		int datawidth = preWidth;
		int dataheight = preHeight;
		// The returned bitmap replaces the frame, and it is the one recycled on every later exit
		// path.
		bitmap = dataPre.BmpData(bitmap, datawidth, dataheight, bfullscreen);

		CodeDecJni cdj = new CodeDecJni();
		Object[] objResult;
		try {
			// The result array is read this way: [0] is non-empty when a code is found, [1] holds
			// the code bytes, and [2] holds int parameters whose [0] is the number of code bytes.
			objResult = cdj.decode(bitmap);
		} catch (OutOfMemoryError e) {
			Log.d(TAG, "！！！！！！！！！！！！OutOfMemoryError！！！！！！！！:");
			// An OutOfMemoryError is caught so it does not escape the looper thread; the frame is
			// recycled and decode_failed is posted instead.
			Runtime.getRuntime().freeMemory();
			bitmap.recycle();
			Message message = Message.obtain(activity.getHandler(),
					R.id.decode_failed);
			message.sendToTarget();
			return;
		}

		DataClass data1;

		// Tries the frame as is, then mirrored left-right, then mirrored top-bottom.
		// AnalyzeDecodeData gets whichever bitmap matched, and every bitmap created here is recycled
		// on each exit path.
		if (objResult[0] == null
				|| objResult[0].toString().length() == 0) {

			Log.d("SO_2", "原图没有找到");

			// 左右镜像后重试
			int w = bitmap.getWidth(), h = bitmap.getHeight();
			Matrix m = new Matrix();
			// Scale (-1, 1) flips horizontally; createBitmap applies it to the whole w by h area,
			// so the copy keeps the same size.
			m.postScale(-1, 1);
			Bitmap bmp = Bitmap.createBitmap(bitmap, 0, 0, w, h, m, true);
			try {
				objResult = cdj.decode(bmp);
			} catch (OutOfMemoryError e) {
				Log.d(TAG, "！！！！！！！！！！！！OutOfMemoryError！！！！！！！！:");
				Runtime.getRuntime().freeMemory();
				bmp.recycle();
				bitmap.recycle();
				Message message = Message.obtain(activity.getHandler(),
						R.id.decode_failed);
				message.sendToTarget();
				return;
			}

			if (objResult[0] == null
					|| objResult[0].toString().length() == 0) {

				Log.d("SO_2", "左右镜像没有找到");

				// 上下镜像后重试
				bmp.recycle();
				float scaleHeight = 0.0f, scaleWidth = 0.0f;
				// A height scale of -1 flips vertically while the width is left unchanged.
				scaleHeight = -1.0f;
				scaleWidth = 1.0f;
				Matrix matrix = new Matrix();
				matrix.postScale(scaleWidth, scaleHeight);
				Bitmap bmp2 = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix,
						true);
				try {
					objResult = cdj.decode(bmp2);
				} catch (OutOfMemoryError e) {
					Log.d(TAG, "！！！！！！！！！！！！OutOfMemoryError！！！！！！！！:");
					Runtime.getRuntime().freeMemory();
					bmp2.recycle();
					bitmap.recycle();
					Message message = Message.obtain(activity.getHandler(),
							R.id.decode_failed);
					message.sendToTarget();
					return;
				}

				if (objResult[0] == null
						|| objResult[0].toString().length() == 0) {

					Log.d("SO_2", "上下镜像没有找到:"
							+ ZzjbAppManager.getAppManager().getLightData());

					bmp2.recycle();
					bitmap.recycle();
					System.gc();

					// A light value of -1 skips the light check. Example: stored 100 and current
					// 105 is below 110, so the miss counts; the third counted miss posts
					// decode_lightless and resets the counter.
					if (ZzjbAppManager.getAppManager().getLightData() != -1) {
						if (ZzjbAppManager.getAppManager().getCurLightData() < ZzjbAppManager
								.getAppManager().getLightData() * 1.1) {

							ErCountLight++;
							if (ErCountLight >= ER_COUNT_NUM) {
								ErCountLight = 0;
								Message message = Message.obtain(
										activity.getHandler(),
										R.id.decode_lightless);
								message.sendToTarget();
							}
						}
					}
					// Every full miss posts both decode_failed and decode_NoFindLB, whether or not
					// decode_lightless was sent.
					Message message = Message.obtain(activity.getHandler(),
							R.id.decode_failed);
					message.sendToTarget();

					Message message1 = Message.obtain(activity.getHandler(),
							R.id.decode_NoFindLB);
					message1.sendToTarget();

				} else {
					Log.d("SO_2", "上下镜像找到");

					byte[] retStr = (byte[]) objResult[1];
					int[] retParam = (int[]) objResult[2];
					ResultParam rp = new ResultParam();

					// Each byte is appended as its decimal number, for example bytes {1, 2, 3}
					// with retParam[0] = 3 give "123"; this string is stored under "boxcode".
					StringBuffer boxcode = new StringBuffer();
					if (retParam != null) {
						for (int bindex = 0; bindex < retParam[0]; bindex++) {
							boxcode.append(retStr[bindex]);
						}
					}
					SPUtils.put(activity.getApplicationContext(), "boxcode",
							boxcode.toString());

					StringBuffer sb = new StringBuffer();
					for (int kk = 0; kk < retParam[0]; kk++) {
						sb.append(retStr[kk]);
					}
					// The same digit string is kept in ZzjbAppManager.
					ZzjbAppManager.getAppManager().setStrLBData(sb.toString());

					// The top-bottom mirrored bitmap is analysed, since that is the orientation
					// the decoder matched.
					data1 = dataPre.AnalyzeDecodeData(retParam, retStr, bmp2,datawidth,dataheight);

					// A ret of 1 means success: the preview is stopped first, then the result is
					// posted, and both bitmaps are recycled after sending.
					if (data1.getRet() == 1) {
						CameraManager.get().stopPreview();
						rp.setBitmap(data1.getRetBmp());
						rp.setResultString(data1.getStrRet());
						Message message = Message.obtain(activity.getHandler(),
								R.id.decode_succeeded);
						message.obj = rp;
						message.sendToTarget();
						bmp2.recycle();
						bitmap.recycle();
					} else {
						bmp2.recycle();

						bitmap.recycle();

						// Er 4 starts the network fetch and posts nothing here. Er -1 skips
						// counting but still posts decode_failed.
						int Er = data1.getErData();

						if (Er == 4) {
							getNetData();
						} else {

							if (Er != -1) {

								// Er 1 posts decode_FindLBNoRect at once and also counts toward
								// decode_showmsg. Er 9 and 10 count toward the edge and area
								// hints, and every other value counts toward decode_showmsg1.
								if (Er == 1) {
									ErCount1++;
									Message message = Message.obtain(activity
											.getHandler(),
											R.id.decode_FindLBNoRect);
									message.sendToTarget();
								} else if (Er == 9) {// 判断边框是否在界面搜索框内

									ErCountEdge++;
								} else if (Er == 10) {// 面积过小
									ErCountArea++;
								}

								else {
									ErCount2++;
								}
								// The thresholds are checked after each increment. Example: the
								// third Er 1 posts decode_showmsg and sets ErCount1 back to 0.
								if (ErCount1 >= ER_COUNT_NUM) {
									ErCount1 = 0;
									Message message = Message.obtain(activity
											.getHandler(),
											R.id.decode_showmsg);
									message.sendToTarget();
								}
								if (ErCount2 >= ER_COUNT_NUM) {
									ErCount2 = 0;
									Message message = Message.obtain(activity
											.getHandler(),
											R.id.decode_showmsg1);
									message.sendToTarget();
								}

								if (ErCountEdge >= ER_COUNT_NUM) {
									ErCountEdge = 0;
									Message message = Message
											.obtain(
													activity
															.getHandler(),
													R.id.decode_showmsg_labeledge);
									message.sendToTarget();
								}
								if (ErCountArea >= ER_COUNT_NUM) {
									ErCountArea = 0;
									Message message = Message
											.obtain(
													activity
															.getHandler(),
													R.id.decode_showmsg_labelsmall);
									message.sendToTarget();
								}

							}
							Message message = Message.obtain(activity
									.getHandler(), R.id.decode_failed);
							message.sendToTarget();
						}
					}
				}

			}

			else {
				// Same handling as the top-bottom branch, except the left-right mirrored bmp is
				// analysed and recycled.
				Log.d("SO_2", "左右镜像找到");
				byte[] retStr = (byte[]) objResult[1];
				int[] retParam = (int[]) objResult[2];
				ResultParam rp = new ResultParam();

				StringBuffer boxcode = new StringBuffer();
				if (retParam != null) {
					for (int bindex = 0; bindex < retParam[0]; bindex++) {
						boxcode.append(retStr[bindex]);
					}
				}
				SPUtils.put(activity.getApplicationContext(), "boxcode",
						boxcode.toString());

				StringBuffer sb = new StringBuffer();
				for (int kk = 0; kk < retParam[0]; kk++) {
					sb.append(retStr[kk]);
				}
				ZzjbAppManager.getAppManager().setStrLBData(sb.toString());
				// The analysis gets the mirrored bmp and the same working size used by BmpData.
				data1 = dataPre.AnalyzeDecodeData(retParam, retStr, bmp,datawidth,dataheight);

				if (data1.getRet() == 1) {
					CameraManager.get().stopPreview();
					rp.setBitmap(data1.getRetBmp());
					rp.setResultString(data1.getStrRet());
					Message message = Message.obtain(activity.getHandler(),
							R.id.decode_succeeded);
					message.obj = rp;
					message.sendToTarget();
					bmp.recycle();
					bitmap.recycle();
				} else {
					bmp.recycle();
					bitmap.recycle();
					int Er = data1.getErData();

					if (Er == 4) {
						getNetData();
					} else {
						if (Er != -1) {
							if (Er == 1) {
								ErCount1++;

								Message message = Message
										.obtain(activity.getHandler(),
												R.id.decode_FindLBNoRect);
								message.sendToTarget();
							} else if (Er == 9) {// 判断边框是否在界面搜索框内

								ErCountEdge++;
							} else if (Er == 10) {// 面积过小
								ErCountArea++;
							}

							else {
								ErCount2++;
							}
							if (ErCount1 >= ER_COUNT_NUM) {
								ErCount1 = 0;
								Message message = Message.obtain(
										activity.getHandler(),
										R.id.decode_showmsg);
								message.sendToTarget();
							}
							if (ErCount2 >= ER_COUNT_NUM) {
								ErCount2 = 0;
								Message message = Message.obtain(
										activity.getHandler(),
										R.id.decode_showmsg1);
								message.sendToTarget();
							}
							if (ErCountEdge >= ER_COUNT_NUM) {
								ErCountEdge = 0;
								Message message = Message
										.obtain(
												activity.getHandler(),
												R.id.decode_showmsg_labeledge);
								message.sendToTarget();
							}
							if (ErCountArea >= ER_COUNT_NUM) {
								ErCountArea = 0;
								Message message = Message
										.obtain(
												activity.getHandler(),
												R.id.decode_showmsg_labelsmall);
								message.sendToTarget();
							}
						}
						Message message = Message.obtain(activity.getHandler(),
								R.id.decode_failed);
						message.sendToTarget();
					}
				}

			}

		} else {
			// Same handling again, but the resized frame itself is analysed, so only one bitmap
			// needs recycling.
			Log.d("SO_2", "原图找到");

			byte[] retStr = (byte[]) objResult[1];
			int[] retParam = (int[]) objResult[2];
			ResultParam rp = new ResultParam();

			StringBuffer boxcode = new StringBuffer();
			if (retParam != null) {
				for (int bindex = 0; bindex < retParam[0]; bindex++) {
					boxcode.append(retStr[bindex]);
				}
			}
			SPUtils.put(activity.getApplicationContext(), "boxcode",
					boxcode.toString());

			StringBuffer sb = new StringBuffer();
			for (int kk = 0; kk < retParam[0]; kk++) {
				sb.append(retStr[kk]);
			}
			ZzjbAppManager.getAppManager().setStrLBData(sb.toString());

			data1 = dataPre.AnalyzeDecodeData(retParam, retStr, bitmap,datawidth,dataheight);
			Log.i("data1", "" + data1);
			Log.i("data1", "" + data1.getRet());

			if (data1.getRet() == 1) {
				CameraManager.get().stopPreview();
				rp.setBitmap(data1.getRetBmp());
				rp.setResultString(data1.getStrRet());
				Message message = Message.obtain(activity.getHandler(),
						R.id.decode_succeeded);
				message.obj = rp;
				message.sendToTarget();
				bitmap.recycle();

			} else {
				bitmap.recycle();

				int Er = data1.getErData();

				if (Er == 4) {
					getNetData();
				} else {
					if (Er != -1) {
						if (Er == 1) {
							ErCount1++;
							Message message = Message.obtain(
									activity.getHandler(),
									R.id.decode_FindLBNoRect);
							message.sendToTarget();
						} else if (Er == 9) {// 判断边框是否在界面搜索框内

							ErCountEdge++;
						} else if (Er == 10) {// 面积过小
							ErCountArea++;
							String str = "ErCountArea=";
							str += String.valueOf(ErCountArea);
							Log.d("ErCountArea", str);
						}

						else {
							ErCount2++;
						}
						if (ErCount1 >= ER_COUNT_NUM) {
							ErCount1 = 0;
							Message message = Message.obtain(
									activity.getHandler(),
									R.id.decode_showmsg);
							message.sendToTarget();
						}
						if (ErCount2 >= ER_COUNT_NUM) {
							ErCount2 = 0;
							Message message = Message.obtain(
									activity.getHandler(),
									R.id.decode_showmsg1);
							message.sendToTarget();
						}

						if (ErCountEdge >= ER_COUNT_NUM) {
							ErCountEdge = 0;
							Message message = Message
									.obtain(activity.getHandler(),
											R.id.decode_showmsg_labeledge);
							message.sendToTarget();
						}

						// Example: three Er 10 results on any mix of frames post
						// decode_showmsg_labelsmall once.
						if (ErCountArea >= ER_COUNT_NUM) {
							ErCountArea = 0;
							Message message = Message
									.obtain(activity.getHandler(),
											R.id.decode_showmsg_labelsmall);
							message.sendToTarget();

						}

					}
					Message message = Message.obtain(activity.getHandler(),
							R.id.decode_failed);
					message.sendToTarget();
				}

			}
		}

		// Logs all four counters after each decode that was not ended early by an exception.
		String strTest = "ErCount1=";
		strTest += String.valueOf(ErCount1);
		strTest += ",ErCount2=";
		strTest += String.valueOf(ErCount2);
		strTest += ",ErCountEdge=";
		strTest += String.valueOf(ErCountEdge);
		strTest += ",ErCountArea=";
		strTest += String.valueOf(ErCountArea);
		Log.d("SO_2", strTest);

	}

	/**
	 * Converts an NV21-sized buffer to ARGB in Java, pixel by pixel: the first width*height bytes
	 * are Y, and each 2x2 block shares a byte pair read at frameSize + (i/2)*width + even j.
	 * Example: i = 3, j = 5 reads offsets frameSize + width + 4 and + 5.
	 */
	public Bitmap rawByteArray2RGBABitmap2(byte[] data, int width, int height) {
		int frameSize = width * height;
		int[] rgba = new int[frameSize];

		for (int i = 0; i < height; i++)
			for (int j = 0; j < width; j++) {
				int y = (0xff & data[i * width + j]);
				int u = (0xff & data[frameSize + (i >> 1) * width
						+ (j & ~1) + 0]);
				int v = (0xff & data[frameSize + (i >> 1) * width
						+ (j & ~1) + 1]);
				// Y is clamped up to 16, so y - 16 is never negative. With y = 16 and u = v = 128,
				// every channel is 0 (black); y = 235 gives 1.164 * 219, about 255.
				y = y < 16 ? 16 : y;

				int r = Math.round(1.164f * (y - 16) + 1.596f * (v - 128));
				int g = Math
						.round(1.164f * (y - 16) - 0.813f * (v - 128) - 0.391f
								* (u - 128));
				int b = Math.round(1.164f * (y - 16) + 2.018f * (u - 128));

				// Each channel is clamped to 0..255 so the shifts below stay within their own
				// byte.
				r = r < 0 ? 0 : (r > 255 ? 255 : r);
				g = g < 0 ? 0 : (g > 255 ? 255 : g);
				b = b < 0 ? 0 : (b > 255 ? 255 : b);

				// The alpha byte is fixed at 0xff; the red, green and blue channels fill the lower
				// three bytes.
				rgba[i * width + j] = 0xff000000 + (r << 16) + (g << 8) + b;
			}

		Bitmap bmp = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);
		bmp.setPixels(rgba, 0, width, 0, 0, width, height);
		return bmp;
	}

	private final class MyPictureCallback implements Camera.PictureCallback {

		@Override
		public void onPictureTaken(byte[] data, Camera camera) {

		}
	}

	// 收到网络数据后保存,并通知本次解码失败
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// obj is the fetched text. The worker sends it whether or not the request succeeded,
			// so it is empty when nothing was read.
			String strData = msg.obj.toString();
			ZzjbAppManager.getAppManager().SetUSBCodeData(strData);
			Message message = Message.obtain(activity.getHandler(),
					R.id.decode_failed);
			message.sendToTarget();
		}

	};

	// 收到特殊管理码,重新从网络获取数据
	public void getNetData() {

		// 开启线程去获取网络数据
		new Thread() {
			@Override
			public void run() {
				DataPreProcess dataPre = new DataPreProcess();
				// GetUSBCodeData supplies the address to fetch.
				String urlDownload = dataPre.GetUSBCodeData();
				StringBuffer sb = new StringBuffer();
				BufferedReader buffer = null;
				String strData1;

				try {
					// 利用HttpURLConnetion对象,我们可以从网络中获取网页数据.
					URL url = new URL(urlDownload);
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					conn.getInputStream();
					// 对获取到的输入流进行读取
					buffer = new BufferedReader(new InputStreamReader(
							conn.getInputStream()));
					String s = null;
					// Lines are joined with no separators between them.
					while ((s = buffer.readLine()) != null) {
						sb.append(s);
					}

				} catch (IOException e) {
					e.printStackTrace();
				} finally {

					// close sits in its own try, so a reader that was never opened, or a failed
					// close, still lets strData1 be set below.
					try {
						buffer.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
					strData1 = sb.toString();

				}

				// 将String数据发送出去
				Message msg = handler.obtainMessage(1, strData1);
				handler.sendMessage(msg);

			}
		}.start();

	}

}
