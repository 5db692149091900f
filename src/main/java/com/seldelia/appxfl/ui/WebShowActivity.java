/*
 * Shows the page named by the "strUrl" intent extra in a WebView, with a progress bar and an exit
 * button. tel: links open the dialer, downloads go to ACTION_VIEW, and load errors appear as a
 * toast. Back walks the page history before it closes the activity. A full-screen custom view
 * takes the WebView's place in the same parent in landscape, and hiding it puts the WebView back
 * in portrait.
 */
package com.seldelia.appxfl.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.seldelia.appxfl.ZzjbAppManager;
import com.telveRa.R;

public class WebShowActivity extends Activity{
	    private WebView             webView;
		String                      strUrl;
        private ProgressBar         pb;
	    private ImageButton    exitBtn;
		private View myView = null;
		private ProgressDialog progressDialog1;
		
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			ZzjbAppManager.getAppManager().addActivity(this);
			setContentView(R.layout.webshow);
			pb = (ProgressBar) findViewById(R.id.webpb);
			pb.setMax(100);
			InitWebView();
			strUrl = getIntent().getStringExtra("strUrl");
			webView.loadUrl(strUrl);
		    exitBtn = (ImageButton)findViewById(R.id.exitbtn);
		    exitBtn.setOnClickListener(new ImageButton.OnClickListener(){
	 			@Override
				public void onClick(View arg0) {
	 				finish();
				}
   			}); 

		}
		
		
		/**
		 * Must run before loadUrl in onCreate, because it finds webView and attaches the clients
		 * and settings.
		 */
		public void InitWebView() {
			
			webView = (WebView) findViewById(R.id.webshowView1);
			webView.requestFocusFromTouch();
			
			webView.setDownloadListener(new MyWebViewDownLoadListener());
			
			webView.setWebViewClient(new WebViewClient() {
				
				@Override
				public void onPageStarted(WebView view, String url, Bitmap favicon) {
				}
				
				@Override
				public void onPageFinished(WebView view, String url) {
					
				}
				
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					boolean bret = false;
					// The first three characters must be exactly "tel", case-sensitive. "tel:123"
					// opens the dialer and returns true so the WebView does not load it. Any other
					// URL returns false, the WebView loads it itself, and the bar shows until
					// progress reaches 100.
					if(url.substring(0,3).matches("tel")) {
						Uri teluri = Uri.parse(url);
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_DIAL);
						intent.setData(teluri);
						startActivity(intent);
						bret = true;
					} else {
						pb.setVisibility(View.VISIBLE);
					}
					return bret;
				}
				@Override  
				public void onReceivedError(WebView view, int errorCode,
						String description, String failingUrl) {
					// The toast text has the form "code;description;failingUrl".
					Toast.makeText(getApplicationContext(), Integer.toString(errorCode)+";"+description
							+";"+failingUrl, Toast.LENGTH_SHORT).show();  
					super.onReceivedError(view, errorCode, description, failingUrl);   
				}

			});
			
			webView.setWebChromeClient(mChromeClient);
			
			WebSettings webSetting = webView.getSettings();
			
			webSetting.setJavaScriptEnabled(true);
			webSetting.setPluginState(WebSettings.PluginState.ON);
			webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
	        // File URLs may be loaded, but scripts in them may not read other files or other
	        // origins.
	        webSetting.setAllowFileAccess(true);
	        webSetting.setAllowFileAccessFromFileURLs(false);
	        webSetting.setAllowUniversalAccessFromFileURLs(false);
			webSetting.setUseWideViewPort(true);
			webSetting.setLoadWithOverviewMode(true);
			webSetting.setBuiltInZoomControls(true);
			webSetting.setSupportZoom(true);
			webSetting.setDomStorageEnabled(true);
			
		}


		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Back is always consumed here, so the activity's default Back handling never runs.
			boolean bret = true;
			if ( keyCode == KeyEvent.KEYCODE_BACK)
			{
				if (webView.canGoBack()) {
					webView.goBack(); 
				}else {
					finish(); 
				}
			}else {
				bret = super.onKeyDown(keyCode, event);
			}
			return bret;
		}
		
		private class MyWebViewDownLoadListener implements DownloadListener {
			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				// The WebView does not download anything itself. The URL goes to whatever app
				// handles ACTION_VIEW for it.
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
		}
		
		
		private WebChromeClient mChromeClient = new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Progress runs from 0 to 100, matching setMax(100). At 100 the bar is hidden
				// until the next override shows it again.
				pb.setProgress(newProgress);
				
				if (newProgress == 100) {
					pb.setVisibility(View.GONE);
				}
				super.onProgressChanged(view, newProgress);
			}
				
			// Non-null only while a custom view is on screen.
			private CustomViewCallback myCallback = null;
			@Override
			public void onShowCustomView(View view, CustomViewCallback callback) {
				
				// A second request while a custom view is showing hides the current one through
				// its callback and shows nothing new.
				if (myCallback != null) {
					myCallback.onCustomViewHidden();
					myCallback = null;
					return;
				}
					// The custom view takes the WebView's place in the same parent. myView is kept
					// so onHideCustomView can undo the swap.
					ViewGroup parent = (ViewGroup) webView.getParent();
					parent.removeView(webView);
					parent.addView(view);
					myView = view;
					myCallback = callback;
					mChromeClient = this;
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}

			@Override
			public void onHideCustomView() {
				// Puts the WebView back into the parent of the custom view. Portrait is set even
				// when no custom view was shown.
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
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		};
	
}
