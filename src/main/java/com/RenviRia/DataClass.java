package com.RenviRia;

import android.graphics.Bitmap;

public class DataClass {
	int ret;
	String strRet;
	Bitmap retBmp;
	int ErData;
	
	public DataClass(){
		// ErData starts at -1, the same code AnalyzeDecodeData stores when the USB code data has no
		// ';'.
		ErData = -1;
	}
	
	public int getRet() {
		return ret;
	}
	public void setRet(int ret) {
		this.ret = ret;
	}

	public String getStrRet() {
		return strRet;
	}
	public void setStrRet(String strRet) {
		this.strRet = strRet;
	}
	
	public Bitmap getRetBmp() {
		return retBmp;
	}
	public void setRetBmp(Bitmap retBmp) {
		this.retBmp = retBmp;
	}
	
	public int getErData() {
		return ErData;
	}
	public void setErData(int ErData) {
		this.ErData = ErData;
	}
}
