/*
 * Bridges camera bitmaps and native image routines. Bitmaps are unpacked into packed 3-byte
 * blue-green-red buffers and handed to native methods that fill a caller-sized output buffer;
 * convertByteToColor then rebuilds that buffer into an opaque ARGB bitmap. AnalyzeDecodeData first
 * derives a padded crop box from corner coordinates in Params. It then parses a
 * semicolon-separated frame description string and passes everything to JudgeDCodeData, packing
 * the outcome into a DataClass.
 */
package com.RenviRia;

import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import com.seldelia.appxfl.ZzjbAppManager;
import com.seldelia.appxfl.ui.CaptureActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class DataPreProcess {
	/**
	 * Set by the one-argument constructor; the no-argument constructor leaves it null.
	 */
	private final CaptureActivity activity;
	
	// JNI Interface
	public native boolean MyBmpProcess(
			byte[] bmpData,
			int Width,
			int Height,
			int NewWidth,
			int NewHeight,
			boolean bFullScreen,
			byte[] outBmpData
			);
	/**
	 * Called by AnalyzeDecodeData with the source as packed BGR bytes, the crop box in Left, Top,
	 * NewWidth and NewHeight, an output buffer of NewWidth*NewHeight*3 bytes and five parallel
	 * per-frame arrays of length FrameCount; a null result, or one shorter than 80 characters, is
	 * treated as failure.
	 */
	public native String JudgeDCodeData(  
			int[] Params, 
			int size, 
			byte[] codedata, 
			byte[] bmpData,
			
			int BmpWidth, 
			int BmpHeight, 
			int Left, 
			int Top, 
			int NewWidth, 
			int NewHeight, 
			
			byte[] outBmpData,
			int FrameCount, 
			int[] FrameIndex, 
			int[] LabelHeight, 
			int[] LabelWidth, 
			int[] Height, 
			int[] Width, 
			int iRet,
			int preWidth,
			int preHeight
		);
	/**
	 * Native string sources; each is returned unchanged by the matching Get method at the end of
	 * this class.
	 */
	public native String MyHttpData();
	public native String MyHostData();
	public native String MyUSBCodeData();
	public native String MyAppVersion();
	public native String UpdataMsgHttp();
	
	static {  //加载的动态库MyDataProcess.so
		// Runs once when the class is initialized; every native method declared here depends on
		// this library being loaded.
		System.loadLibrary("MyDataProcess");
	}
	
	/**
	 * Writes the whole array to a file under the zznew folder of external storage; a missing
	 * folder or any write error is caught and only printed, so the caller gets no failure signal.
	 */
	public void writeSDFile(String fileNamegbk, byte[] writedata)  
	{
		try { 
			File rootFile = new File(Environment.getExternalStorageDirectory(), "zznew");
			File file; 
			file = new File(rootFile,fileNamegbk); 
			FileOutputStream fos = new FileOutputStream(file);
			fos.write(writedata);
            fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return;		
	}//writeData
	
	public DataPreProcess(CaptureActivity activity) {
		this.activity = activity;
	}
	
	public DataPreProcess() {
		this.activity = null;
	}
	/**
	 * Turns a signed byte into its unsigned value 0 to 255 by recombining the two nibbles,
	 * avoiding sign extension; for example byte -1 (0xFF) gives 15*16 + 15 = 255.
	 */
	public static int convertByteToInt(byte data) {  
        int highBit = (data >> 4) & 0x0F;  
        int lowBit = 0x0F & data;  
        return highBit*16 + lowBit;  
    }
	/**
	 * Packs each three bytes into one opaque ARGB int and returns null for an empty array.
	 */
	public static int[] convertByteToColor(byte[] data){ 
		int size = data.length;  
		int[] color;
        if(size == 0){  
            return null;  
        }
        // When the length is not a multiple of three, one extra slot is allocated for the leftover
        // bytes and is later set to opaque black.
        if (size % 3 == 0){
        	color = new int[size / 3];
        } else{
        	color = new int[size / 3 + 1];
        }
        
        if (size % 3 == 0){
	        for(int i = 0; i < color.length; i++){
	        	// Bytes are read in blue, green, red order, matching the buffers built by BmpData
	        	// and AnalyzeDecodeData; for example 0x10, 0x20, 0x30 becomes 0xFF302010.
	        	int blue = convertByteToInt(data[i * 3]);
	        	int green = convertByteToInt(data[i * 3 + 1]);
	        	int red = convertByteToInt(data[i * 3 + 2]);
	        	color[i] = ((red << 16) | (green << 8) | blue | (0xFF << 24));
	        }
        }
        else{
        	
        	// In this branch the first byte of each full triple is read as red, and the leftover
        	// one or two bytes are not read.
        	for(int i = 0; i < color.length - 1; i++){
	        	int red = convertByteToInt(data[i * 3]);
	        	int green = convertByteToInt(data[i * 3 + 1]);
	        	int blue = convertByteToInt(data[i * 3 + 2]);
	        	color[i] = ((red << 16) | (green << 8) | blue | (0xFF << 24));
	        }
        	color[color.length - 1] = 0xFF << 24;
        }

        return color;         
    } 
	
	/**
	 * Sends the bitmap through MyBmpProcess and rebuilds a bitmap from its output; a null input
	 * returns null.
	 */
	public Bitmap BmpData(Bitmap bmp, int preWidth, int preHeight, boolean bFullScreen) {
		Bitmap retbmp = null;
		if (bmp == null) {
			return null;
		}
		int width = bmp.getWidth(); //图片的宽 
		int height = bmp.getHeight(); //图片的高 
		int[] pixels = new int[width * height]; //通过位图的大小创建像素点数组 
		  
		bmp.getPixels(pixels, 0, width, 0, 0, width, height); //取得图片的像素
		
		// Row-major, three bytes per pixel in blue, green, red order, with alpha dropped; a
		// 640x480 frame gives 921600 bytes.
		byte[] bmpData = new byte[width * height * 3];
		int temp = 0;
		for (int i=0; i<height; ++i) {
			for (int j=0; j<width; ++j) {
				int rgb = pixels[i*width+j];
				bmpData[temp++] = (byte)(rgb & 0xFF);  // b
				bmpData[temp++] = (byte)(rgb >> 8 & 0xFF); // g
				bmpData[temp++] = (byte)(rgb >> 16 & 0xFF); // r
			}
		}
		int NewWidth = 0;
		int NewHeight = 0;
		// The output size is fixed here because the native call only fills the buffer. When not
		// full screen it is the preview size plus 40, for example 300x200 becomes 340x240; in full
		// screen it keeps the source size.
		if (bFullScreen == false) 
		{
			NewWidth = preWidth + 40;
			NewHeight = preHeight + 40;
		} else {
			NewWidth = width;
			NewHeight = height;
		}
		byte outBmpData[] = new byte[NewWidth * NewHeight * 3];
		Log.d("SO_1", "Befor MyBmpProcess");
		MyBmpProcess(bmpData, width, height, preWidth, preHeight, bFullScreen, outBmpData);
		Log.d("SO_1", "After MyBmpProcess");
		// Bitmap.createBitmap needs exactly NewWidth*NewHeight colors, which holds because the
		// buffer length is a multiple of three.
		int[] intbmpdata = convertByteToColor(outBmpData);
		retbmp = Bitmap.createBitmap(intbmpdata, NewWidth, NewHeight, Bitmap.Config.ARGB_8888);	
		
		return retbmp;
	}
	
	/**
	 * Crops around the code found by an earlier decode and runs the native check. The returned
	 * DataClass has ret 1 only when JudgeDCodeData returns a string of at least 80 characters.
	 */
	public DataClass AnalyzeDecodeData(int[] Params, byte[] codedata, Bitmap bmp, int preWidth, int preHeight) {
		int temp = 0;
		Bitmap retbmp = null;
		DataClass dataClass = new DataClass();
		
		Log.i("inAnalyzeDecodeData Params", "" + Params);  
		Log.i("inAnalyzeDecodeData result", "" + codedata);  
		Log.i("inAnalyzeDecodeData bmp", "" + bmp);    
		Log.i("inAnalyzeDecodeData Width","" + preWidth); 
		Log.i("inAnalyzeDecodeData Height","" + preHeight);
		
		// bmp must be non-null here; unlike BmpData, there is no null check.
		int width = bmp.getWidth(); //图片的宽 
		int height = bmp.getHeight(); //图片的高 
		int[] pixels = new int[width * height]; //通过位图的大小创建像素点数组 		  
		bmp.getPixels(pixels, 0, width, 0, 0, width, height); //取得图片的像素
		byte[] bmpData = new byte[width * height * 3];
		temp = 0;
		for (int i=0; i<height; ++i) {
			for (int j=0; j<width; ++j) {
				int rgb = pixels[i*width+j];
				bmpData[temp++] = (byte)(rgb & 0xFF);  // b
				bmpData[temp++] = (byte)(rgb >> 8 & 0xFF); // g
				bmpData[temp++] = (byte)(rgb >> 16 & 0xFF); // r
			}
		}
		
		// Params entries 11 to 18 are read as four points, with odd indices as x and even indices
		// as y; the loop keeps the index of the smallest and largest of each.
		int x_max, y_max, y_min, x_min;
		x_min = 11;
		x_max = 11;
		y_min = 12;
		y_max = 12;
				
		for (int i = 13; i < 19; i++)
		{
			 if (i % 2 == 0)
			 {
				 if (Params[y_min] > Params[i])
				 {
					 y_min = i;
				 }
				 if (Params[y_max] < Params[i])
				 {
					 y_max = i;
				 }
			 }
			 if (i % 2 == 1)
			 {
				 if (Params[x_min] > Params[i])
				 {
					 x_min = i;
				 }
				 if (Params[x_max] < Params[i])
				 {
					 x_max = i;
				 }
			 }
		}			

		// The box is padded by 12 pixels on each side and both sizes are rounded down to a
		// multiple of 4; for example x from 100 to 200 gives left 88 and width 101 + 24 = 125,
		// rounded to 124.
		int left = Params[x_min] - 12;
		int top = Params[y_min] - 12;
		int newwidth = (Params[x_max] - Params[x_min] + 1) + 24;
		int newheight = (Params[y_max] - Params[y_min] + 1) + 24;
		if (newwidth % 4 != 0) {
			newwidth = newwidth - newwidth % 4;
		}
		if (newheight % 4 != 0) {
			newheight = newheight - newheight % 4;
		}
		// Clamping keeps the crop inside the bitmap: top and left are raised to at least 1, and
		// the last width and height checks leave a one-pixel margin at the right and bottom edges.
		if (top + newheight > bmp.getHeight()) {
			newheight = bmp.getHeight() - top;
		}
		if (top <= 0) {
			top = 1;
		}
		if (left <= 0) {
			left = 1;
		}
		if (left + newwidth > bmp.getWidth()) {
			newwidth = bmp.getWidth() - left - 1;
		}
		if (top + newheight > bmp.getHeight()) {
			newheight = bmp.getHeight() - top - 1;
		}
		// Sized from the clamped box, the same size later used to rebuild the result bitmap.
		byte outBmpData[] = new byte[newwidth * newheight * 3];
		// The frame description is text: a count, then five values per frame (index, label height,
		// label width, height, width), each ended by ';'; for example 1;3;40;60;480;640; yields
		// one frame.
		String DataStr = ZzjbAppManager.getAppManager().GetUSBCodeData();
		
		int index1 = DataStr.indexOf(";",0);				
		// Without any ';' the native call is skipped and the result reports ret 0 and error -1.
		if (index1 == -1) {
			dataClass.setErData(-1);
			dataClass.setRet(0);
			dataClass.setStrRet(null);
		} else {
			String strlen = DataStr.substring(0, index1);
			DataStr = DataStr.substring(index1+1, DataStr.length());
			int FrameCount = Integer.parseInt(strlen);
			
			int[] FrameIndex = new int[FrameCount];
			int[] LabelHeight = new int[FrameCount];
			int[] LabelWidth = new int[FrameCount];
			int[] Height = new int[FrameCount];
			int[] Width = new int[FrameCount];
			
			for (int i=0; i<FrameCount; ++i) {
				index1 = DataStr.indexOf(";",0);
				strlen = DataStr.substring(0, index1);
				DataStr = DataStr.substring(index1+1, DataStr.length());
				FrameIndex[i] = Integer.parseInt(strlen);
				
				index1 = DataStr.indexOf(";",0);
				strlen = DataStr.substring(0, index1);
				DataStr = DataStr.substring(index1+1, DataStr.length());
				LabelHeight[i] = Integer.parseInt(strlen);
				
				index1 = DataStr.indexOf(";",0);
				strlen = DataStr.substring(0, index1);
				DataStr = DataStr.substring(index1+1, DataStr.length());
				LabelWidth[i] = Integer.parseInt(strlen);
				
				index1 = DataStr.indexOf(";",0);
				strlen = DataStr.substring(0, index1);
				DataStr = DataStr.substring(index1+1, DataStr.length());
				Height[i] = Integer.parseInt(strlen);
				
				index1 = DataStr.indexOf(";",0);
				strlen = DataStr.substring(0, index1);
				DataStr = DataStr.substring(index1+1, DataStr.length());
				Width[i] = Integer.parseInt(strlen);
			}//for
			// Passed by value, so nothing the native side does to it comes back here.
			int sFlag = -1;
			
			Log.d("SO_2", "Before JudgeDCodeData " + "preWidth=" + Integer.toString(preWidth) + ",preHeight=" + Integer.toString(preHeight));
			String strData = JudgeDCodeData(
					Params, 
					20, 
					codedata, 
					bmpData, 
					
					width,
					height,
					left, 
					top, 
					newwidth, 
					newheight,
					
					outBmpData,
					FrameCount,
					FrameIndex,
					LabelHeight,
					LabelWidth,
					Height,
					Width,
					sFlag,
					preWidth,
					preHeight
			);
			
			Log.d("SO_2strData", String.valueOf(strData));
			if (strData != null) {
				Log.d("SO_2", "After JudgeDCodeData");
				int strdatalen = strData.length();
				// Short strings are error codes. A two-character string is parsed whole and any
				// other short string by its first character, so 12 gives 12 and 7x gives 7.
				if (strdatalen < 80) {
					int Er;
					if (strdatalen == 2) {
						String tempStr = strData.substring(0,2);
						Er = Integer.parseInt(tempStr);
					}
					else {
						String tempStr = strData.substring(0,1);
						Er = Integer.parseInt(tempStr);
					}
					dataClass.setErData(Er);
					Log.d("SO_2", "ReProcess Failed:strData=" + strData + ",strlen=" + Integer.toString(strdatalen));
					dataClass.setRet(0);
				}
				else
					dataClass.setRet(1);
				// Only a success converts the native output into a newwidth by newheight bitmap;
				// strRet is set in both cases, so callers can also read the error string.
				if (dataClass.getRet() == 1) {
				    int[] intbmpdata = convertByteToColor(outBmpData);
					retbmp = Bitmap.createBitmap(intbmpdata, newwidth, newheight, Bitmap.Config.ARGB_8888);	
					dataClass.setRetBmp(retbmp);
				}
				dataClass.setStrRet(strData);
			} else {
				Log.d("SO_2", "strData==null");
				dataClass.setRet(0);
			}			
		}//else	
		return dataClass;		
	}//AnalyzeDecodeData
	
	/**
	 * Each getter returns its native string unchanged.
	 */
	public String GetHttpData() {
		String ret = MyHttpData();
		return ret;
	}
	public String GetHostData() {
		String ret = MyHostData();
		return ret;
	} 
	public String GetUSBCodeData() {
		String ret = MyUSBCodeData();
		return ret;
	}
	public String GetAppVersionUrl() {
		String ret = MyAppVersion();
		return ret;
	}
	public String GetUpdataMsgHttpUrl() {
		String ret = UpdataMsgHttp();
		return ret;
	}
}//DataPreProcess
