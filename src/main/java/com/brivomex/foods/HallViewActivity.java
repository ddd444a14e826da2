/*
 * Shows one exhibition hall's web page in a WebView. The title comes from RAMconstant.hallName and
 * the page from RAMconstant.hallUrl, both static values. findViews must run before registerEvents
 * and init, because those use the views it assigns. MyWebViewClient intercepts link clicks and
 * sends them one of three ways: "boothInfo" links go to MainActivity.mainActivityStatic, "room"
 * links rewrite the hall globals and reload in place, and "unread" links only parse a count. The
 * back icon and the back key both lead to PlantViewActivity and then finish this screen.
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

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class HallViewActivity extends BaseActivity implements View.OnClickListener{
	
	/**
	 * Assigned in findViews and cleared in onDestroy only while it still refers to this instance,
	 * so destroying an older instance cannot wipe a newer one's reference.
	 */
	public static HallViewActivity hallViewActivity=null;
	public WebView contentWebView;
	public String urlView;
	
	public ImageView	im_black;
	public TextView		tv_title;
	
	/**
	 * Lets the inner WebViewClient pass the activity to the NetWifl checks.
	 */
	private HallViewActivity mySelf()
	{		
		return this;
	}
 
	
    @Override
	public void findViews() {
    	setContentView(R.layout.plantview);
    	contentWebView = (WebView) findViewById(R.id.webview);
    	im_black = (ImageView)findViewById(R.id.im_black);
    	tv_title = (TextView)findViewById(R.id.tv_title);
    	// hallName holds the still-encoded title= value from a link, so it is decoded first; e.g.
    	// "A%201" gives "A 1展馆" or "Hall A 1". When hallName is null, the layout's own title text
    	// stays.
    	if(RAMconstant.hallName!=null){
    		try {
				String hallString=URLDecoder.decode(RAMconstant.hallName,"utf-8");
				String s = isChargeBase() ? hallString+"展馆" : "Hall "+hallString;
				tv_title.setText(s);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				tv_title.setText(isChargeBase() ? "展馆" : "Hall");
			}
    		
    	}
    	
    	hallViewActivity=this;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (hallViewActivity == this) hallViewActivity = null;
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
		// Network images stay blocked while the first page loads; onPageFinished lifts the block.
		contentWebView.getSettings().setBlockNetworkImage(true);
		contentWebView.setWebChromeClient(new WebChromeClient());
		contentWebView.setWebViewClient(new MyWebViewClient());
		// With a null hallUrl nothing is loaded and the WebView stays blank.
		if (RAMconstant.hallUrl !=null) {
			urlView=RAMconstant.hallUrl;
			contentWebView.loadUrl(urlView);
		}
	}
	
	 Handler handler = new Handler() {  
		  
	        // Message 1 reports a missing network and also closes the progress dialog opened by
	        // onPageStarted; message 2 only toasts.
	        public void handleMessage(Message msg) {  
	            switch (msg.what) {  
	            case 1:
	            	String s=isChargeBase()?"网络异常":"network anomaly";
	            	toastS(s);
	            	stopProgressDialog();
	            	
	            	break; 
	            case 2:
	            	String ss=isChargeBase()?"网络链接异常":"Connect failure【404】";
	            	toastS(ss);
	            	
	            	break;
	            
	            default:  
	                break;  
	            }  
	        }  
	    };
        
	    
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.im_black:
			// Leaving opens PlantViewActivity through SkipActivity before finishing, rather than
			// only finishing.
			SkipActivity(PlantViewActivity.class);
			finish();
			break;

		default:
			break;
		}
	}
	
	private class MyWebViewClient extends WebViewClient
	{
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
			// The non-short-circuit & evaluates both checks. When both return false, returning
			// true keeps the WebView from loading the link, and a network toast is posted.
			if((!is3rd)&(!isWifi)){
				handler.sendEmptyMessage(1);
				res = true;
			}else {
				// The checks run in order, so a URL containing both "boothInfo" and "room" counts
				// as booth info. A URL matching none of them returns false and loads normally.
				if (url.contains("boothInfo")) {
					MainActivity.mainActivityStatic.setUrl(geturlMethod(url));
					res = true;
				}else if(url.contains("room")){
					// The new hall loads in place, but the title is not refreshed because it is
					// only set in findViews.
					getHallMethod(url);
					contentWebView.loadUrl(RAMconstant.hallUrl);
					res = true;
				}else if(url.contains("unread")){
					int num=getJPNum(url);
					System.out.println("1首页数目显示"+num);
					
					res = true;
				}
			}
			return res;
		}
		
		private void getHallMethod(String url) {
			int n_pos=url.indexOf("?");
			String s[] = url.substring(n_pos+1, url.length()).split("&");
			for (int i = 0; i < s.length; i++) {
				if (s[i].startsWith("title=")) RAMconstant.hallName = s[i].replace("title=", "");
				if (s[i].startsWith("url=")) RAMconstant.hallUrl = s[i].replace("url=", "");
			}
		}
		
		/**
		 * The query's first parameter must be "count=N", e.g. "?count=3&uid=7" gives 3. Anything
		 * non-numeric throws NumberFormatException.
		 */
		private int getJPNum(String url) {
			int num=0;
			int n_pos=url.indexOf("?");
			num = Integer.parseInt(url.substring(n_pos+1, url.length()).split("&")[0].replace("count=", ""));
			
			return num;
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
			// The image block is set only once, in init, so pages loaded after the first one show
			// images straight away.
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
	
	
	private String geturlMethod(String url) {
		int n_pos=url.indexOf("?");
		String stringTel = url.substring(n_pos+1, url.length()).replace("url=", "");
		return stringTel;
	}
	
	@Override
	public void onBackPressed() {
		// Routes the back key through onClick so both exits behave the same.
		im_black.performClick();
	}
	
	
}
