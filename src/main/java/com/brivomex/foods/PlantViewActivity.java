/*
 * Shows the floor plan in a WebView, loading RAMconstant.plantUrl or, when that is null,
 * RAMconstant.pmtURL. findViews must run before registerEvents and init, which use the views it
 * assigns. MyWebViewClient intercepts links. With no network it posts a toast; a "room" link
 * stores that hall's title and URL in RAMconstant, sets tage to 2 and opens HallViewActivity; an
 * "unread" link only parses a count. Back clears MainActivity's URL and finishes.
 */
package com.brivomex.foods;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivomex.foods.common.BaseActivity;
import com.brivomex.foods.util.NetWifl;
import com.brivomex.foods.util.RAMconstant;

public class PlantViewActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Assigned in findViews and cleared in onDestroy only while it still refers to this instance.
	 */
	public static PlantViewActivity	plantViewActivity	= null;
	public WebView					contentWebView;
	public String					urlView;

	public ImageView	im_black;
	public TextView		tv_title;

	public PlantViewActivity mySelf() {
		return this;
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (plantViewActivity == this) plantViewActivity = null;
	}

	@Override
	public void findViews() {
		setContentView(R.layout.plantview);
		contentWebView = (WebView) findViewById(R.id.webview);
		im_black = (ImageView) findViewById(R.id.im_black);
		tv_title = (TextView) findViewById(R.id.tv_title);
			
		String s = isChargeBase() ? "展位图" : "By floor Plan";
		tv_title.setText(s);

		plantViewActivity = this;
		
	}

	@Override
	public void registerEvents() {
		im_black.setOnClickListener(this);
	}

	@Override
	public void init() {
		contentWebView.getSettings().setBuiltInZoomControls(true);
		contentWebView.getSettings().setJavaScriptEnabled(true);
		contentWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
		contentWebView.getSettings().setSupportZoom(true);
		contentWebView.getSettings().setUseWideViewPort(true);
		contentWebView.getSettings().setLoadWithOverviewMode(true);
		contentWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		// Network images are blocked until onPageFinished lifts the block.
		contentWebView.getSettings().setBlockNetworkImage(true);
		contentWebView.setWebChromeClient(new WebChromeClient());
		contentWebView.setWebViewClient(new MyWebViewClient());
		if (RAMconstant.plantUrl != null) {
			urlView = RAMconstant.plantUrl;
			contentWebView.loadUrl(urlView);
			
		} else {
			contentWebView.loadUrl(RAMconstant.pmtURL);
			
		}
	}

	/**
	 * Message 1 also closes the progress dialog opened by onPageStarted; message 2 only toasts.
	 */
	Handler	handler	= new Handler() {

						public void handleMessage(Message msg) {
							switch (msg.what) {
								case 1:
									String s = isChargeBase() ? "网络异常" : "network anomaly";
									toastS(s);
									stopProgressDialog();

									break;
								case 2:
									String ss = isChargeBase() ? "网络链接异常" : "Connect failure【404】";
									toastS(ss);

									break;
							}
						};
					};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.im_black:
			// Clears the URL on MainActivity's static instance before leaving, so
			// mainActivityStatic must be non-null here.
			MainActivity.mainActivityStatic.setUrl("");
			finish();
			break;
		}
	}

	private class MyWebViewClient extends WebViewClient {
		/*
		 * 重写shouldOverrideUrlLoading方法， 使点击链接后不使用其他的浏览器打开。
		 * 
		 * @see android.webkit.WebViewClient#shouldOverrideUrlLoading(android.webkit
		 * .WebView, java.lang.String)
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			System.out.println(url);
			boolean res = false;
			boolean is3rd=NetWifl.is3rd(mySelf());
			boolean isWifi=NetWifl.IsStartWifi(mySelf());
			// The non-short-circuit & evaluates both checks; when both are false the link is
			// swallowed and a network toast is posted.
			if((!is3rd)&(!isWifi)){
				handler.sendEmptyMessage(1);
				res = true;
			}else if (url.contains("room")) {
				RAMconstant.tage = 2;
				// HallViewActivity reads its title and URL from the globals in findViews and init,
				// so they must be stored before it is started.
				getHallMethod(url);
				SkipActivity(HallViewActivity.class);
				res = true;
			} else if (url.contains("unread")) {
				// The parsed count is only printed; returning true keeps the WebView from loading
				// the link.
				int num = getJPNum(url);
				System.out.println("1首页数目显示" + num);

				res = true;
			}
			return res;
		}
		
		/**
		 * The query's first parameter must be "count=N", e.g. "?count=3&uid=7" gives 3. Anything
		 * else throws NumberFormatException.
		 */
		private int getJPNum(String url) {
			int num = 0;
			int n_pos = url.indexOf("?");
			num = Integer.parseInt(url.substring(n_pos + 1, url.length()).split("&")[0].replace("count=", ""));

			return num;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			contentWebView.getSettings().setBlockNetworkImage(false);
			super.onPageFinished(view, url);
			stopProgressDialog();
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// Each page start opens the progress dialog; onPageFinished or message 1 closes it.
			startProgressDialog();
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
	}

	/**
	 * 获取展馆信息
	 */
	private void getHallMethod(String url) {
		int n_pos = url.indexOf("?");
		String s[] = url.substring(n_pos + 1, url.length()).split("&");
		for (int i = 0; i < s.length; i++) {
			if (s[i].startsWith("title=")) RAMconstant.hallName = s[i].replace("title=", "");
			if (s[i].startsWith("url=")) RAMconstant.hallUrl = s[i].replace("url=", "");
		}
	}

	/**
	 * 获取电话拨打号码
	 */
	private String getTelPhotoMethod(String url) {
		int n_pos = url.indexOf("?");
		String stringTel = url.substring(n_pos + 1, url.length()).replace("tel=", "");
		return stringTel;
	}

	@Override
	public void onBackPressed() {
		// Routes the back key through onClick so both exits behave the same.
		im_black.performClick();
	}

}
