/*
 * Shows the outcome of an anti-counterfeit check. onCreate takes a bitmap from the shared
 * ZzjbAppManager, and codeDecode JPEG-encodes it on a worker thread, adds location and device
 * identifiers, and posts it to a URL built by DataPreProcess. The reply returns to the main thread
 * through handler. That reply is either shown as text or turned, by setResultYes, into a form post
 * in the WebView, with an optional DES-wrapped token. The WebView, MediaPlayer, myView and the
 * bShowwebview/bWebviewDestroy flags are shared by the page callbacks, the lifecycle methods and
 * the exit paths, which always put the WebView back into its parent before pausing or destroying
 * it.
 */
package com.seldelia.appxfl.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.RenviRia.DataPreProcess;
import com.desclass.DES;
import com.squareup.okhttp.Request;
import com.seldelia.appxfl.ZzjbAppManager;
import com.seldelia.appxfl.util.ApiClient;
import com.seldelia.appxfl.util.Base64;
import com.seldelia.appxfl.util.SPUtils;
import com.tencent.open.t.Weibo;
import com.tencent.tauth.Tencent;
import com.telveRa.R;
import com.telveRa.dao.UserDao;
import com.telveRa.http.result.DataJsonResult;
import com.telveRa.util.OkHttpClientManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.util.EncodingUtils;

public class ResultActivity extends Activity {

	private static final String TAG = ResultActivity.class.getSimpleName();
	private ImageView btn_back;
	private ImageButton btn_exit;
	private TextView resultText;
	private TextView resultTSText;

	private ProgressDialog progressDialog;
	private ProgressDialog progressDialog1;

	/**
	 * Taken from the app manager in findControl; codeDecode recycles it after encoding, so it
	 * can't be compressed or drawn again.
	 */
	private Bitmap bitmap;
	private ImageView ShiYiNoView;
	/**
	 * Raw server reply, stored by handler and parsed by setResultYes.
	 */
	private String strResult;
	private TextView textview1;
	private String strTime;

	private WebView webView;

	private String strResultUrl;
	private String strWebTitle;
	private String strWebLogoPic;

	private String txtFile;

	/**
	 * Created with the activity; the back button, onKeyDown and resultExit release it and set it
	 * to null, so later code must null-check it. mpState is 0 when stopped, 1 when playing and 2
	 * when paused by onPause.
	 */
	private MediaPlayer mp = new MediaPlayer();
	private int mpState = 0;

	/**
	 * Non-null while a custom view has replaced webView in its parent, meaning webView is
	 * detached.
	 */
	private View myView = null;
	private boolean bShowwebview = false;
	/**
	 * Set once the WebView is destroyed, so that the teardown in the exit paths and the lifecycle
	 * work never touch it again.
	 */
	private boolean bWebviewDestroy = false;

	private boolean bShowResultOK = false;

	/**
	 * Keep "-1" until the codeDecode worker copies the manager's coordinates in as text.
	 */
	private String strlat = "-1";
	private String strlng = "-1";

	/**
	 * 省
	 */
	private String strProvince = "Provice";

	/**
	 * 市
	 */
	private String strCity = "City";

	/**
	 * 区
	 */
	private String strDistrict = "District";

	/**
	 * 详细地址
	 */
	private String strFullAddress = "FullAddress";

	/**
	 * Sent as the "cpcode" parameter. A reply of exactly "70" (the same value) is handled
	 * separately in setResultYes.
	 */
	public static final int ZY_CPCODE = 70;

	private String strFXURL;
	private Weibo mWeibo = null;
	boolean bURLForQQ = false;
	String strURLForQQ;
	// des加密数据
	String strDesSendData;
	/**
	 * Plaintext of the token: current milliseconds, then the IMEI, then the manager's LB data.
	 */
	String strDesPlaintext;
	/**
	 * Text after "data1=" in the reply; strServerTimeRight8 holds its last 8 characters, used as
	 * both key arguments of the inner encryption.
	 */
	String strServerTime;
	String strServerTimeRight8;
	boolean bDes = false;
	/**
	 * Fixed key given as both key arguments for encrypting the server time and the outer token.
	 */
	String strDesMiYue = "CHANGEME";

	/**
	 * Built during field initialisation on the main thread, so handleMessage runs there and may
	 * touch views, although the message is sent from the worker in codeDecode.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String strTemp = msg.obj.toString();
			strResult = strTemp;

			// A reply that contains either of the two phrases is shown as plain text; any other
			// reply opens the package's MyDialog class (the fully qualified name, not the inner
			// class below).
			int len1 = strTemp.indexOf("再次鉴别");
			int len2 = strTemp.indexOf("继续鉴别");
			if ((len1 > -1) || (len2 > -1)) {
				textview1.setVisibility(View.GONE);
				resultText.setText(strTemp);
			} else {
				Dialog dialog = new com.seldelia.appxfl.ui.MyDialog(ResultActivity.this,
						R.style.MyDialog);
				dialog.show();
			}

			// Closes the progress dialog opened by codeDecode, whichever branch ran.
			progressDialog.dismiss();
		}

	};

	@SuppressLint({ "SetJavaScriptEnabled", "HandlerLeak" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 调用系统的setOrientation方法，并指定屏幕的方向为竖屏
		this.setRequestedOrientation(
				ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		ZzjbAppManager.getAppManager().addActivity(this);
		this.setContentView(R.layout.result);
		// Must run before the listener below is attached, because it assigns btn_back.
		findControl();
		getWindowManager().getDefaultDisplay().getWidth();

		ShiYiNoView = (ImageView) findViewById(R.id.imageView1);
		textview1 = (TextView) findViewById(R.id.textView1);
		resultTSText = (TextView) findViewById(R.id.resultTSView);
		// The hint text stays hidden until ShowTiShiTxt reveals it.
		resultTSText.setVisibility(View.GONE);

		textview1.setVisibility(View.VISIBLE);
		ShiYiNoView.setVisibility(View.GONE);
		// The WebView is set up before codeDecode starts, because the reply path may post to it.
		InitWebView();

		// 返回等同于退出
		btn_back.setOnClickListener(new View.OnClickListener() {

			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				// 退出之前，先停止并释放音频
				if (mp != null) {
					mp.stop();
					mpState = 0;
					mp.release();
					mp = null;
				}

				// Tears the WebView down at most once; bWebviewDestroy stops a second destroy from
				// any other exit path.
				if (bShowwebview && !bWebviewDestroy) {
					// 退出时注销webview
					if (myView != null) {
						// A custom view is swapped back out, so that webView has a parent to be
						// removed from below.
						ViewGroup parent = (ViewGroup) myView.getParent();
						parent.removeView(myView);
						parent.addView(webView);

						myView = null;
					}

					setRequestedOrientation(
							ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						webView.onPause();
					}
					bWebviewDestroy = true;

					ViewGroup parent = (ViewGroup) webView.getParent();
					parent.removeView(webView);
					webView.destroy();

				}

				// The screen closes only when the manager reports a successful location; otherwise
				// the user gets a toast and stays.
				if (ZzjbAppManager.getAppManager().isLocationSucc()) {
					finish();
				} else {
					Toast.makeText(ResultActivity.this,
							R.string.location_close, Toast.LENGTH_LONG).show();
				}
			}

		});

		// Started last, once every view that handler and setResultYes use has been found.
		codeDecode();

	}

	/**
	 * 初始化控件
	 */
	private void findControl() {
		btn_back = (ImageView) findViewById(R.id.btn_back);
		btn_exit = (ImageButton) findViewById(R.id.btn_exit);
		resultText = (TextView) findViewById(R.id.resultText);
		// May be null when the extra is missing; it is passed on unchanged as the "txt" parameter.
		txtFile = getIntent().getStringExtra("txtFile");

		bitmap = ZzjbAppManager.getAppManager().getBitmap();

	}

	/**
	 * 解码
	 * */
	private void codeDecode() {
		// Indeterminate and not cancelable; only handler dismisses it.
		progressDialog = ProgressDialog.show(this, "", "鉴别中，请稍等...",
				true, false);

		new Thread() {

			@Override
			public void run() {

				Long st = System.currentTimeMillis();
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bos);
				// The JPEG bytes at quality 90 are sent as a Base64 string under "file".
				String file = Base64.encodeBytes(bos.toByteArray());
				if (bitmap != null) {
					bitmap.recycle();
				}

				// 查询当前地点的经纬度
				double lat = ZzjbAppManager.getAppManager().GetLat();
				double lng = ZzjbAppManager.getAppManager().GetLng();

				// Coordinates go to the server as decimal text; the "-1" defaults are overwritten
				// here.
				strlat = lat + "";
				strlng = lng + "";

				strProvince = ZzjbAppManager.getAppManager().GetProvince();
				strCity = ZzjbAppManager.getAppManager().GetCity();
				strDistrict = ZzjbAppManager.getAppManager().GetDistrict();
				strFullAddress = ZzjbAppManager.getAppManager()
						.GetFullAddress();

				strTime = ZzjbAppManager.getAppManager().GetLocTime();
				Log.d("location", "location lat" + lat);
				Log.d("location", "location lng" + lng);
				Log.d("location", strlat);
				Log.d("location", strlng);
				Log.d("location", strProvince);
				Log.d("location", strCity);
				Log.d("location", strDistrict);
				Log.d("location", strFullAddress);

				String imei = ZzjbAppManager.getAppManager().getStrImei();
				String iccid = ZzjbAppManager.getAppManager().getStrIccid();
				String imsi = ZzjbAppManager.getAppManager().getStrImsi();

				Log.d("SO_2", "imei=" + imei);
				Log.d("SO_2", "iccid=" + iccid);
				Log.d("SO_2", "imsi=" + imsi);

				String versionCode = "3.8";

				Map<String, Object> params = new HashMap<String, Object>();
				params.put("file", file);
				params.put("txt", txtFile);

				// Request time in milliseconds, separate from st, which is used for timing.
				params.put("time", System.currentTimeMillis());
				params.put("mobile", "1");

				params.put("longitude", strlng);
				params.put("latitude", strlat);

				params.put("province", strProvince);
				params.put("city", strCity);
				params.put("town", strDistrict);
				params.put("txtposition", strFullAddress);

				params.put("version", versionCode);
				// 参数：imei（移动设备国际识别码IMEI），
				// iccid（移动设备集成电路卡识别码ICCID），
				// imsi（移动用户识别码IMSI）
				params.put("imei", imei);
				params.put("iccid", iccid);
				params.put("imsi", imsi);
				params.put("cpcode", ZY_CPCODE + "");

				DataPreProcess dpre = new DataPreProcess();
				String strURL = dpre.GetHttpData();
				// Blocking HTTP post; it is why this runs off the main thread.
				String result = ApiClient._post(strURL, params);

				Long et = System.currentTimeMillis() - st;

				// The reply travels as msg.obj with what=1, and the elapsed milliseconds go in the
				// bundle under "time".
				Message msg = handler.obtainMessage(1, result);
				msg.getData().putString("time", et + "");
				handler.sendMessage(msg);

			}
		}.start();
	}

	public void setResultYes() {
		textview1.setVisibility(View.GONE);
		ShiYiNoView.setVisibility(View.GONE);
		int resultLen = strResult.length();
		if (resultLen >= 5) {
			String strHead = strResult.substring(0, 4);
			int len = strHead.indexOf("http");
			if (len > -1) {
				resultText.setVisibility(View.GONE);
				webView.setVisibility(View.VISIBLE);
				String url;
				String data = "";

				int findIndex = strResult.indexOf("?");
				// With no query, the whole reply is the URL and the body is the fixed "str1= ".
				if (findIndex == -1) {
					url = strResult;
					data = "str1= ";
				} else {
					url = strResult.substring(0, findIndex);
					data = strResult.substring(findIndex + 1);

					// Example: for the query "k=1&data1=1234567890123", deslen is 4, strServerTime
					// is "1234567890123", the right 8 are "67890123" and data becomes "k=1&",
					// later extended to "k=1&ver=<v>A&upd=<token>".
					int deslen = data.indexOf("data1=");
					if (deslen > -1) {
						bDes = true;
						strServerTime = data.substring(deslen + 6);
						// Needs at least 8 characters after "data1=", otherwise substring throws.
						strServerTimeRight8 = strServerTime.substring(
								strServerTime.length() - 8,
								strServerTime.length());
						data = data.substring(0, deslen);

						strDesPlaintext = Long.toString(System
								.currentTimeMillis());
						// 加上imei号
						String imei = ZzjbAppManager.getAppManager()
								.getStrImei();
						strDesPlaintext = strDesPlaintext + imei;
						strDesPlaintext = strDesPlaintext
								+ ZzjbAppManager.getAppManager().getStrLBData();

						// A failed encryption leaves null, and string concatenation then writes it
						// as the text "null".
						String str1 = null;
						try {
							str1 = DES.encryptDES(strServerTime, strDesMiYue,
									strDesMiYue);
						} catch (Exception e) {
						}
						String strMW = null;
						try {
							strMW = DES.encryptDES(strDesPlaintext,
									strServerTimeRight8, strServerTimeRight8);
						} catch (Exception e) {
						}
						// The three parts are joined by ",,,," before the outer encryption with
						// the fixed key.
						String str2 = strDesPlaintext + ",,,," + str1
								+ ",,,," + strMW;

						try {
							strDesSendData = DES.encryptDES(str2,
									strDesMiYue, strDesMiYue);
						} catch (Exception e) {

						}
						// Percent-escapes the characters that would break a form body; '%' itself
						// is never produced by these replacements, so their order doesn't matter.
						strDesSendData = strDesSendData
								.replaceAll("\\+", "%2B");
						strDesSendData = strDesSendData.replaceAll(" ", "%20");
						strDesSendData = strDesSendData.replaceAll("/", "%2F");
						strDesSendData = strDesSendData
								.replaceAll("\\?", "%3F");
						strDesSendData = strDesSendData.replaceAll("#", "%23");
						strDesSendData = strDesSendData
								.replaceAll("&", "%26");
						strDesSendData = strDesSendData.replaceAll("=", "%3D");

						// Stays "0" when the package named in the call is not installed.
						String versionCode = "0";

						try {
							PackageManager pm = this.getPackageManager();
							PackageInfo packageinfo = null;

							packageinfo = pm.getPackageInfo("com.easydoc.app", 0);
							versionCode = packageinfo.versionName;

						} catch (PackageManager.NameNotFoundException e) {
							e.printStackTrace();
						}

						data = data + "ver=";

						data = data + versionCode + "A&upd=" + strDesSendData;

					}
				}
				strResultUrl = url;
				// Needs a '.' in the URL; the text after the last dot is replaced to form the _fx
				// page address.
				int pos3 = strResultUrl.lastIndexOf(".");

				strFXURL = strResultUrl.substring(0, pos3);
				strFXURL = strFXURL + "_fx.jsp";

				// Loads the result page as a POST with data as the body; page start and finish
				// then run through the WebViewClient set in InitWebView.
				webView.postUrl(url, EncodingUtils.getBytes(data, "BASE64"));
			} else {
				bShowwebview = false;
				resultText.setText(strResult);
				bShowResultOK = true;
			}
			// Reached only on the 5-or-more-character path, whether the reply was a URL or text.
			lastJbBoxcode();
		} else if (strResult.equals("70")) {
			bShowwebview = false;
			resultText
					.setText("    本App为吉莫特洗鼻器系列产品专供。如需鉴别请下载中准鉴别App。");
		} else {
			bShowwebview = false;
			resultText.setText(strResult);
			bShowResultOK = true;

		}

		// In every branch, the hint is shown and the manager's location is reset to the same
		// defaults as the field initialisers, so the next check can't reuse this one's position.
		ShowTiShiTxt();
		ZzjbAppManager.getAppManager().SetLat(-1);
		ZzjbAppManager.getAppManager().SetLng(-1);
		ZzjbAppManager.getAppManager().SetProvince("Provice");
		ZzjbAppManager.getAppManager().SetCity("City");
		ZzjbAppManager.getAppManager().SetDistrict("District");
		ZzjbAppManager.getAppManager().SetFullAddress("FullAddress");
	}

	public void lastJbBoxcode() {
		// Defaults to an empty string when no code was saved.
		String boxcode = (String) SPUtils.get(getApplicationContext(),
				"boxcode", "");
		inquire(boxcode);
		// Removed right after the inquiry is started, not after it answers, so each saved code is
		// sent only once even if the request fails.
		SPUtils.remove(getApplicationContext(), "boxcode");
	}

	private void inquire(String boxCode) {
		String token = UserDao.getInstance(this).getToken();
		Log.i("inquire boxCode", boxCode);

		// Asynchronous; errors are ignored, and only a success value equal to the text "true"
		// shows the success toast.
		com.telveRa.http.ApiClient.getInstance().inquireAuthenticity(token,
				boxCode, new OkHttpClientManager.ResultCallback<DataJsonResult<String>>() {

					@Override
					public void onError(Request request, Exception e) {
					}

					@Override
					public void onResponse(DataJsonResult<String> response) {
						if ("true".equals(response.getSuccess())) {
							Toast.makeText(getApplicationContext(), "鉴别成功",
									Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(
									ResultActivity.this,
									"获得积分失败：" + response.getMsg(),
									Toast.LENGTH_SHORT).show();
						}
					}

				});

	}

	/**
	 * Ignores url and always returns the launcher icon's bitmap.
	 */
	public Bitmap getUrlImage(String url) {
		BitmapDrawable bmpDraw = (BitmapDrawable) this.getResources()
				.getDrawable(R.mipmap.ic_launcher);
		return bmpDraw.getBitmap();
	}

	// 半角转全角
	public String ToSBC(String input) {
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			// Example: ' ' (32) becomes 12288; 'A' (65) becomes 65 + 65248 = 65313, the full-width
			// A; characters outside 32..126 pass through unchanged.
			if (c[i] == 32) // 半角空格
			{
				c[i] = (char) 12288;
				continue;
			}

			if (c[i] > 32 && c[i] < 127) // 其他符号都转换为全角
				c[i] = (char) (c[i] + 65248);

		}
		return new String(c);
	}

	/**
	 * Shown when the user rejects the result in the dialog: the fixed hint goes into resultText
	 * with the image, and the stored location is reset as in setResultYes.
	 */
	public void setResultNo() {
		textview1.setVisibility(View.GONE);
		ShiYiNoView.setVisibility(View.VISIBLE);
		resultText
				.setText("    提示：防伪标签方框内添加的颗粒等形状的物体，在晃动观察时应具有彩色的金属光泽，手摸有凹凸感，颗粒物体可以从标签中分离出来，每一枚标签中的颗粒分布及形态都不一样，非印刷的平面图案，否则，则是假冒标识。");
		ZzjbAppManager.getAppManager().SetLat(-1);
		ZzjbAppManager.getAppManager().SetLng(-1);
		ZzjbAppManager.getAppManager().SetProvince("Provice");
		ZzjbAppManager.getAppManager().SetCity("City");
		ZzjbAppManager.getAppManager().SetDistrict("District");
		ZzjbAppManager.getAppManager().SetFullAddress("FullAddress");
	}

	// 监听返回按钮 如果webview可以返回就直接返回上一级
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			// Back first walks the WebView's history; links never add to it because
			// shouldOverrideUrlLoading returns true for every link.
			if (webView.canGoBack()) {
				webView.goBack();
				return true;
			} else {
				// 退出之前，先停止并释放音频
				if (mp != null) {
					mp.stop();
					mpState = 0;
					mp.release();
					mp = null;
				}
			}
		}
		// Lets the default behaviour finish the activity once there is no history left.
		return super.onKeyDown(keyCode, event);
	}

	// 显示提示文字
	public void ShowTiShiTxt() {
		resultTSText.setVisibility(View.VISIBLE);
		resultTSText
				.setText("    提示：防伪标签方框内添加的颗粒等形状的物体，在晃动观察时应具有彩色的金属光泽，手摸有凹凸感，颗粒物体可以从标签中分离出来，每一枚标签中的颗粒分布及形态都不一样，非印刷的平面图案，否则，则是假冒标识。");
	}

	public void InitWebView() {
		webView = (WebView) findViewById(R.id.webView1);
		// Hidden until a URL reply or the dialog's yes button shows it.
		webView.setVisibility(View.GONE);
		// 滚动条覆盖在内容之上
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

		// 设置客户端
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Each page start opens a new dialog; only the latest is kept, and onPageFinished
				// dismisses it.
				progressDialog1 = ProgressDialog.show(ResultActivity.this, "",
						"数据加载中，请稍等...", true, false);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				progressDialog1.dismiss();

				// 网页初始化完毕，就获取网页的title
				strWebTitle = view.getTitle();

				// A title longer than 1 character counts as a shown result.
				if (strWebTitle.length() > 1) {
					bShowResultOK = true;
					bShowwebview = true;
				} else {
					bShowResultOK = false;
				}

				System.out.println("onPageFinished 网页的Title：" + strWebTitle);
				System.out.println("onPageFinished 网页的Title的程度："
						+ Integer.toString(strWebTitle.length()));
				System.out.println("onPageFinished bShowResultOK："
						+ String.valueOf(bShowResultOK));

				int pos1 = url.lastIndexOf("/");
				int pos2 = url.lastIndexOf(".");
				// 最后一段没有扩展名时取到末尾
				if (pos2 < pos1) {
					pos2 = url.length();
				}

				String strCP = url.substring(pos1, pos2);
				url.substring(0, pos1);
				// 播放声音
				String strMusic = "http://music.example:90/zzserver/css/music";
				strMusic = strMusic + strCP;
				strMusic = strMusic + "_mp3.mp3";
				// 查找和准备音频都要联网，不能在主线程中进行
				final String strMusicUrl = strMusic;
				// Captures the current player; if it was released meanwhile, the
				// IllegalStateException is caught below.
				final MediaPlayer player = mp;
				new Thread() {
					@Override
					public void run() {
						// FileIsExist opens a network connection, so it runs here rather than on
						// the main thread.
						if (player != null && FileIsExist(strMusicUrl)) {
							try {
								player.setDataSource(strMusicUrl);
								player.prepare();

								player.start();
								mpState = 1;
							} catch (java.lang.IllegalArgumentException e) {
								e.printStackTrace();
							} catch (java.lang.IllegalStateException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
				}.start();

			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 点击网页中电话号码 进行拨号
				if (url.substring(0, 3).matches("tel")) {
					// 利用系统的电话功能，用intent来实现
					Uri teluri = Uri.parse(url);
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_DIAL);
					intent.setData(teluri);
					startActivity(intent);
					// 不传递url并消耗事件本次点击事件
					return true;
				} else {
					// 其他链接在WebShowActivity中打开
					Intent intent = new Intent(ResultActivity.this,
							WebShowActivity.class);
					intent.putExtra("strUrl", url);
					startActivity(intent);

					return true;
				}

			}
		});

		// mChromeClient is already set because field initialisers run before onCreate calls this
		// method.
		webView.setWebChromeClient(mChromeClient);

		// 设置属性
		WebSettings settings = webView.getSettings();

		// 设置支持javascript
		settings.setJavaScriptEnabled(true);

		// 设置让插件有效
		settings.setPluginState(WebSettings.PluginState.ON);
		// 支持通过js打开新窗口
		settings.setJavaScriptCanOpenWindowsAutomatically(true);

		// 设置允许访问文件数据
		settings.setAllowFileAccess(true);
		// 支持缩放
		settings.setBuiltInZoomControls(true);
		settings.setSupportZoom(true);
		settings.setDomStorageEnabled(true);
		settings.setDisplayZoomControls(false);
	}

	/**
	 * 判断文件是否存在
	 * 
	 * @param strPath
	 * @return 能打开连接并取得输入流时为true
	 */
	public boolean FileIsExist(String strPath) {
		// True only when a connection opens and its input stream can be obtained; any exception,
		// including an HTTP error status that makes getInputStream throw, gives false.
		boolean res = false;
		try {
			URL urlPath = new URL(strPath);
			HttpURLConnection con = (HttpURLConnection) urlPath
					.openConnection();

			con.getInputStream().close();
			con.disconnect();
			res = true;

		} catch (Exception e) {
			res = false;

		}

		return res;
	}

	// 暂停音频播放和webview
	@Override
	protected void onPause() {
		// Pauses only a playing player, so the 1→2 change lets onResume know it should restart it.
		if (mp != null && mpState == 1) {
			mp.pause();
			mpState = 2;
		}

		// Restores webView if a custom view replaced it, then pauses it, unless it was already
		// destroyed.
		if (bShowwebview && !bWebviewDestroy) {
			// 设置不全屏 并释放资源
			if (myView != null) {
				ViewGroup parent = (ViewGroup) myView.getParent();
				parent.removeView(myView);
				parent.addView(webView);

				myView = null;
			}

			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				webView.onPause();
			}
		}
		super.onPause();

	}

	// 恢复运行
	@Override
	protected void onResume() {
		// Restarts audio only if onPause paused it.
		if (mp != null && mpState == 2) {
			mp.start();
			mpState = 1;
		}

		if (bShowwebview && !bWebviewDestroy) {

			if (myView != null) {
				ViewGroup parent = (ViewGroup) myView.getParent();
				parent.removeView(myView);

				parent.addView(webView);
				myView = null;
			}

			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				webView.onResume();
			}
		}
		super.onResume();

	}

	private WebChromeClient mChromeClient = new MyChromeClient();

	/**
	 * Swaps webView for the page's custom view, such as full-screen video, inside the same parent,
	 * and swaps it back when hidden.
	 */
	class MyChromeClient extends WebChromeClient {
		// 引用view 作用是当他为非空时，以此通知其父view他正在播放，当为空时表示没有播放；

		CustomViewCallback myCallback = null;

		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
			// callback 起回调的作用，使得可以调用onHideCustomView（）;
			if (myCallback != null) {
				myCallback.onCustomViewHidden();
				myCallback = null;

			} else {

				ViewGroup parent = (ViewGroup) webView.getParent();
				parent.removeView(webView);
				parent.addView(view);

				myView = view;
				myCallback = callback;
				mChromeClient = this;

				ResultActivity.this
						.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		}

		// 隐藏全屏播放的视图；
		@Override
		public void onHideCustomView() {
			// Runs only while a custom view is attached; the callback is told first, then webView
			// is put back.
			if (myView != null) {
				if (myCallback != null) {
					myCallback.onCustomViewHidden();
					myCallback = null;
				}
				ViewGroup parent = (ViewGroup) myView.getParent();
				parent.removeView(myView);
				parent.addView(webView);

				myView = null;

			}

			ResultActivity.this
					.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	class MyDialog extends Dialog {

		public MyDialog(Context context, int theme) {
			super(context, theme);

			Window mywin = getWindow();
			LayoutInflater loadxd = LayoutInflater.from(context);
			View convertView = loadxd.inflate(R.layout.dialog_layout, null);

			ImageView btn_yes = (ImageView) convertView
					.findViewById(R.id.view1_dialog_yes);
			ImageView btn_no = (ImageView) convertView
					.findViewById(R.id.view1_dialog_no);

			btn_yes.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Shows the _fx page derived in setResultYes; strFXURL is null if that method
					// never reached its URL branch.
					bShowwebview = true;
					bShowResultOK = true;
					webView.setVisibility(View.VISIBLE);
					webView.loadUrl(strFXURL);

					dismiss();

				}
			});

			btn_no.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Rejecting the result switches to the fixed hint via setResultNo.
					bShowResultOK = false;
					setResultNo();
					dismiss();

				}
			});

			mywin.addContentView(convertView, new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		}

	}

	// 将请求结果交给腾讯SDK处理
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		Log.d("onActivityResult",
				"onActivityResult requestCode="
						+ Integer.toString(requestCode) + ";resultCode="
						+ Integer.toString(resultCode));
		// Hands the result to the Tencent SDK with a new BaseUiListener, before the default
		// handling.
		Tencent.onActivityResultData(requestCode, resultCode, data,
				new BaseUiListener());

		super.onActivityResult(requestCode, resultCode, data);

	}

	/**
	 * Asks for confirmation; on confirm it does the same audio and WebView teardown as the back
	 * button, then asks the app manager to exit the whole app.
	 */
	public void resultExit(View view) {
		// 确定退出对话框
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("确定要退出吗?");
		builder.setTitle("提示");
		builder.setPositiveButton("确认",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						// 退出之前，先停止并释放音频
						if (mp != null) {
							mp.stop();
							mpState = 0;
							mp.release();
							mp = null;
						}

						if (bShowwebview && !bWebviewDestroy) {
							// 退出时注销webview
							if (myView != null) {
								ViewGroup parent = (ViewGroup) myView
										.getParent();
								parent.removeView(myView);
								parent.addView(webView);

								myView = null;
							}

							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
								webView.onPause();
							}
							bWebviewDestroy = true;

							ViewGroup parent = (ViewGroup) webView.getParent();
							parent.removeView(webView);
							webView.destroy();
						}
						dialog.dismiss();

						ZzjbAppManager.getAppManager().AppExit(getApplicationContext());
					}
				});

		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

}
