/*
 * Keeps app-wide state in one lazily created instance: SIM and device identifiers, location
 * results, light readings, USB data, a bitmap and sharing SDK handles, all plain getters and
 * setters with no checks. A static stack records activities as addActivity is called.
 * finishActivity finishes the newest activity, finishAllActivity finishes and clears all of them,
 * and AppExit drains the stack before ending the process. Callers reach everything through
 * getAppManager.
 */
package com.seldelia.appxfl;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.tauth.Tencent;

import java.util.Stack;

public class ZzjbAppManager {
	/**
	 * Static, so it is shared across instances; it is created on the first addActivity call and is
	 * null until then.
	 */
	private static Stack<Activity> activityStack;
	
	private static ZzjbAppManager instance;
	private String strIccid;//手机sim卡iccid
	private String strImei;//手机imei
	private String strImsi;//手机imsi

	
	private static final String strWXAppID = "YOUR_WX_APP_ID";//微信api id
	private static final String QQAPP_ID = "YOUR_QQ_APP_ID";//qq api id	

	private Bitmap bitmap;
	
	private String strLBData; //产品定位参数
	
	/**
	 * Starts false and changes only through setLocationSucc.
	 */
	private boolean locationSucc=false; //定位是否成功
	
	private String strData="FullAddress";//定位信息
	
	/**
	 * Coordinates start at -1 and the place names at fixed default text until the Set methods
	 * store a result.
	 */
	private double lat = -1;
	private double lng = -1;
	private String strProvince="Provice";
	private String strCity="City";
	private String strDistrict="District";
	private String strTime="0";
	
	private String strUSBCodeData =null; //USB数据
	
	/**
	 * Light values start at 0, 0, -1 and -1 and change only through their setters.
	 */
	private int LightCountNum = 0;
	private float LightCountData = 0;
	private float LightData = -1;
	private float curLightData = -1;
	
	public String getStrLBData() {
		return strLBData;
	}


	public void setStrLBData(String strLBData) {
		this.strLBData = strLBData;
	}


	private ZzjbAppManager() {
	}
	
	public int getLightCountNum() {
		return LightCountNum;
	}

	public void setLightCountNum(int lightCountNum) {
		this.LightCountNum = lightCountNum;
	}

	public float getLightCountData() {
		return LightCountData;
	}

	public void setLightCountData(float lightCountData) {
		this.LightCountData = lightCountData;
	}
	
	/**
	 * Returns the fixed WeChat id; unlike getQqappId, this needs the instance.
	 */
	public String getStrwxappid(){
		return strWXAppID; 
	}
	
	public static String getQqappId() {
		  return QQAPP_ID;
	}
	
	public String getStrIccid() {
		return strIccid;
	}

	public void setStrIccid(String strIccid) {
		this.strIccid = strIccid;
	}

	public String getStrImei() {
		return strImei;
	}

	public void setStrImei(String strImei) {
		this.strImei = strImei;
	}

	public String getStrImsi() {
		return strImsi;
	}

	public void setStrImsi(String strImsi) {
		this.strImsi = strImsi;
	}

	
	public float getLightData() {
		return LightData;
	}

	public void setLightData(float lightData) {
		LightData = lightData;
	}


	public float getCurLightData() {
		return curLightData;
	}


	public void setCurLightData(float curLightData) {
		this.curLightData = curLightData;
	}

	
	public boolean isLocationSucc() {
		return locationSucc;
	}

	public void setLocationSucc(boolean locationSucc) {
		this.locationSucc = locationSucc;
	}

	/** * get App instance */ 
	public static ZzjbAppManager getAppManager() {
		// The first call creates the instance and later calls return the same one, so all state
		// here is shared.
		if (instance == null) {
			instance = new ZzjbAppManager();
		}
		return instance;
	}
	
	public void SetFullAddress(String strData1)
	{
		strData = strData1;		
	}
	
	public void SetLat(double lat1)
	{
		lat = lat1;
	}
	
	public void SetLng(double lng1)
	{
		lng = lng1;
	}
	
	public void SetProvince(String Province)
	{
		strProvince = Province;
	}
	
	public void SetCity(String City)
	{
		strCity = City;
	}
	
	public void SetDistrict(String District)
	{
		strDistrict = District;
		
	}
	
	
	public void SetLocTime(String time)
	{
		strTime = time;
	}
	
	
	public String GetFullAddress()
	{
		return strData;
	}
	
	public double GetLat()
	{
		return lat;
	}
	
	public double GetLng()
	{
		return lng;
	}
	
	public String GetProvince()
	{
		return strProvince;
	}
	
	public String GetCity(){
		return strCity;
	}	
	
	public String GetDistrict()
	{
		return strDistrict;
	}
	
	public String GetLocTime()
	{
		return strTime;
	}
	
	public void SetUSBCodeData(String strCodeData)
	{
		strUSBCodeData = strCodeData; 
	}
	
	public String GetUSBCodeData() 
	{
		return strUSBCodeData; 
	}
	

	/** * 添加Activity到堆栈 */    
	public void addActivity(Activity activity) { 
		if (activityStack == null) 
		{ 
			activityStack = new Stack<Activity>(); 
		} 		
		activityStack.add(activity);
	} 
	/** * 结束当前Activity（堆栈中最后一个压入的） */ 
	public void finishActivity() 
	{ 		
		// Needs addActivity to have run at least once, since the stack is null before that and
		// lastElement throws on an empty stack; the finished activity stays on the stack.
		Activity activity = activityStack.lastElement();
		if(activity!=null)
			activity.finish(); 
	} 
	/** * 结束所有Activity */
	public void finishAllActivity() 
	{ 		
		// Finishes from bottom to top, then clears so later calls start empty; null entries are
		// skipped.
		int size = activityStack.size();
		for (int i = 0; i < size; i++) { 
			if (activityStack.get(i) != null)
			{
				activityStack.get(i).finish(); 
			} 
		} 
		activityStack.clear();
	} 
	
	/** * 退出应用程序 */
	public void AppExit(Context context) {
		try 
		{
		    // Activities are finished first, then the package is restarted and the process exits;
		    // any exception in these steps is caught and ignored.
		    finishAllActivity();		    
		    ActivityManager activityMgr= (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		    activityMgr.restartPackage(context.getPackageName());
		    System.exit(0);
		} catch (Exception e) {}
	}
	
	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
	
	//微信
    public IWXAPI api;
    
  //QQ
    public Tencent mTencent;
}
