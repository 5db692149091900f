/*
 * Decodes a code from a bitmap by converting it to an 8-bit gray buffer and passing it to the
 * native CodeDecode, which fills fixed-size parameter, data and image buffers.
 */
package com.torletro;

import android.graphics.Bitmap;

public class CodeDecJni {
	
	static {
		System.loadLibrary("CodeDecJni");
	}
	
	public native String unimplementedEpassDecode();
	public native boolean CodeDecode( 
			byte[] bmpData, //gray color
			int width, 
			int height, 
			int[] decodeParam, 
			byte[] decodeData, 
			byte[] decodeImage
  	    );
	
	public Object[] decode(Bitmap in) {
		String strout = "";
				
		//////////////bmp解码服务开发/////////////////
		int width = in.getWidth(); //图片的宽 
		int height = in.getHeight(); //图片的高 
		int[] pixels = new int[width * height]; //通过位图的大小创建像素点数组	  
		in.getPixels(pixels, 0, width, 0, 0, width, height); //取得图片的像素
		//灰度化
		byte[] bmpData = new byte[width * height];
		// Each gray value is the plain average of red, green and blue, stored row-major at
		// j*width+i; white (255, 255, 255) gives 255.
		for (int i=0; i<width; ++i) {
			for (int j=0; j<height; ++j) {
				int rgb = (pixels[j*width+i] & 0xFF) + 
						(pixels[j*width+i] >> 8 & 0xFF) +
						(pixels[j*width+i] >> 16 & 0xFF);
				rgb = (rgb/3);
				bmpData[j*width+i] = (byte)(rgb);
			}
		}
		// The native side gets room for 20 ints and 256 bytes; decodeImage is allocated at full
		// size but is not returned.
		int decodeParam[] = new int[20];
		byte decodeData[] = new byte[256];
		byte decodeImage[] = new byte[width * height];

		boolean res = CodeDecode( 
				bmpData, //gray color
				width, 
				height, 
				decodeParam, 
				decodeData, 
				decodeImage
	  	    );
		// On failure the text stays empty; on success all 256 bytes become text in the default
		// charset, including trailing zero bytes. The array holds the text, raw bytes and params
		// in that order.
		if (res) {
			strout = new String(decodeData);
		}
		
        Object[] obj = {strout, decodeData, decodeParam};
        return obj; 
	}//decode
}//CodeDecJni
