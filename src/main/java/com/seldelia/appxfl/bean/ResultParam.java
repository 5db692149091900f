/*
 * Holds a bitmap, raw bytes and a string result; only the string is read back, Base64-encoded by
 * getUploadStr.
 */
package com.seldelia.appxfl.bean;

import android.graphics.Bitmap;

import com.seldelia.appxfl.util.Base64;

public class ResultParam
{
	private Bitmap bitmap;
	private byte[] result;
	private String retString; 
	
	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public ResultParam() {
	}

	public void setResult(byte[] result) {
		this.result = result;
	}
	
	public void setResultString(String strData) {
		this.retString = strData;
	}	
	
	public String getUploadStr() {		
		// Needs setResultString first; encodes the string's default-charset bytes.
		return Base64.encodeBytes(retString.getBytes());
    } 	
}
