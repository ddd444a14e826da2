/*
 * Hosts the app's web pages in a WebView and acts as a bridge: the page asks for native features
 * by navigating to URLs that contain "native", and MyWebViewClient catches them and dispatches on
 * substrings to scanning, camera and gallery pickers, sharing, dialing, SMS, language, push-tag
 * and cache actions. Photos come back through onActivityResult and are handed to background
 * Runnables. These base64-encode the image and POST it with HttpClient, then report the parsed
 * JSON outcome to handler as integer codes, and handler updates the UI on the main thread. State
 * is shared through fields such as Tage, picture, file and headPath, and through static
 * RAMconstant fields like uid and Url. The URL parsers must fill these before the uploads that
 * read them. The Tage value set when the photo popup opens decides which picker a later click
 * starts and which endpoint the result is sent to.
 */
package com.brivomex.foods;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.brivomex.foods.common.BaseActivity;
import com.brivomex.foods.jpush.JPushTagsAndAliasManager;
import com.brivomex.foods.util.BitmapUtil;
import com.brivomex.foods.util.CacheUtil;
import com.brivomex.foods.util.NetWifl;
import com.brivomex.foods.util.RAMconstant;
import com.brivomex.foods.util.SDUtil;
import com.brivomex.foods.util.UserManager;
import com.brivomex.foods.view.AddressTel;
import com.brivomex.foods.view.BarcodeScannerActivity;
import com.brivomex.foods.view.Picture;
import com.umeng.update.UmengUpdateAgent;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import me.evdanor.android.content.FileUtils;
import me.evdanor.android.content.IntentUtils;
import me.evdanor.android.graphics.BitmapDecoder;
import me.evdanor.android.util.AndroidLogger;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens for clicks on the three TextViews of the photo popup; the WebView's own events go
 * through MyWebViewClient and handler.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

	public WebView contentWebView;
	private String TAG = "MainActivity";
	/**
	 * Value parsed from a sysmessage URL by getJPoff; handler case 18 registers one push tag for
	 * 0, another for 1, and does nothing for any other value.
	 */
	private int OnOff;
	/**
	 * Camera output file, created lazily with a millisecond timestamp name. It is set back to null
	 * after a successful capture is queued and on any non-OK result, so the next capture gets a
	 * fresh file.
	 */
	private File file = null;
	/**
	 * Static handle to the running instance, assigned in findViews.
	 */
	public static MainActivity mainActivityStatic = null;
	/**
	 * Request codes for the card camera, the second camera path and the gallery picker; the
	 * head-picture flows use the literal codes 100, 101 and 102 instead.
	 */
	private static final int REQUEST_CODE_TAKE = 5763;
	private static final int REQUEST_CODE_TAKEMP = 5764;
	private static final int REQUEST_CODE_SELECT = 5765;
	private Picture picture = null;
	/**
	 * Double-back-to-exit flag: true for 2000 ms after the first back press on a home page, see
	 * mainDestroy.
	 */
	private static Boolean bExit = false;
	private String tpyePlant;
	private String webCardRecognition, typeLogo, uidShare, type, typeid,
			shareTitle, urlShare, zhanshang;
	/**
	 * Default share text, replaced by the decoded title whenever a share URL is handled.
	 */
	private String shareContent = "中食展新闻详情";

	private PopupWindow p2;
	private View popView2;
	TextView tv_photonew, tv_pic, tv_no;
	/**
	 * Tage records which popup flow is active: 1 for card recognition from a "photo" URL, 2 for a
	 * sized head picture from "uppic" with "size", and 3 for a contact card from "uppic" without
	 * size.
	 */
	private int Tage, cardNum;
	private String headPath, urlWeb, leftUrl;
	private String telNEW;
	private WebviewLoadCallBack webviewLoadCallBack;

	private File tuTempFile;
	/**
	 * Fixed head-photo path chosen when the activity is constructed; the camera writes here (code
	 * 101) and the crop result overwrites it (code 102).
	 */
	private File photoFile = new File(Environment.getExternalStorageDirectory(),
			SDUtil.getPhotoFileName());

	@Override
	public void findViews() {

		// Set before anything else so that code reaching the activity through this static field
		// finds it as soon as the views exist.
		mainActivityStatic = this;

		// Runs the update check on any network type, not only on WiFi.
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.update(this);

		setContentView(R.layout.activity_main);
		contentWebView = (WebView) findViewById(R.id.webview);

		popView2 = getLayoutInflater().inflate(R.layout.photo_pop, null);
		p2 = new PopupWindow(popView2, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		// Giving the PopupWindow a background drawable lets the outside-touch and back-key
		// dismissal below take effect on older Android versions.
		p2.setBackgroundDrawable(new BitmapDrawable());
		p2.setOutsideTouchable(true);
		p2.setFocusable(true);
		this.tv_photonew = (TextView) popView2.findViewById(R.id.tv_photonew);
		this.tv_pic = (TextView) popView2.findViewById(R.id.tv_pic);
		this.tv_no = (TextView) popView2.findViewById(R.id.tv_no);

		// Labels must be set after the three TextViews are looked up, or setTextPOP would
		// dereference null views.
		setTextPOP();

	}

	/**
	 * Picks Chinese or English popup labels from isChargeBase(); handler case 11 calls this again
	 * after a language change so the labels follow the new setting.
	 */
	public void setTextPOP() {

		tv_photonew.setText(isChargeBase() ? "拍照" : "pictures");

		tv_pic.setText(isChargeBase() ? "从相册选取" : "From Photos");

		tv_no.setText(isChargeBase() ? "取消" : "Cancel");

	}

	@Override
	protected void onResume() {

		super.onResume();
	}

	@Override
	public void registerEvents() {

		tv_photonew.setOnClickListener(this);
		tv_pic.setOnClickListener(this);
		tv_no.setOnClickListener(this);

	}

	/**
	 * With an empty or null url it loads the home page: RAMconstant.Url for Chinese, or
	 * RAMconstant.Url plus "En" for English. Otherwise it loads the given url and finishes the
	 * plant and hall view screens so the user returns to this WebView.
	 */
	public void setUrl(String url) {

		if (TextUtils.isEmpty(url)) {
			contentWebView
					.loadUrl(isChargeBase() ? RAMconstant.Url + ""
							: RAMconstant.Url + "En");
		} else {
			contentWebView.loadUrl(url);
			if (PlantViewActivity.plantViewActivity != null) PlantViewActivity.plantViewActivity.finish();
			HallViewActivity.hallViewActivity.finish();
		}

	}

	/**
	 * Sets up the WebView and chooses the first page, either the URL carried by a push
	 * notification or the language home page.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void init() {

		contentWebView.getSettings().setDomStorageEnabled(true);
		contentWebView.getSettings().setAppCacheMaxSize(8 * 1024 * 1024);

		String appCachePath = getApplicationContext().getCacheDir()
				.getAbsolutePath();
		contentWebView.getSettings().setAppCachePath(appCachePath);
		contentWebView.getSettings().setAllowFileAccess(true);
		contentWebView.getSettings().setAppCacheEnabled(true);

		contentWebView.getSettings().setBuiltInZoomControls(true);
		contentWebView.getSettings().setJavaScriptEnabled(true);
		contentWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
		contentWebView.getSettings().setSupportZoom(true);
		contentWebView.getSettings().setUseWideViewPort(true);
		contentWebView.getSettings().setLoadWithOverviewMode(true);
		contentWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		// Network images stay blocked while the page loads so text renders first; onPageFinished
		// lifts the block.
		contentWebView.getSettings().setBlockNetworkImage(true);
		contentWebView.setWebChromeClient(new WebChromeClient());

		// MyWebViewClient must be installed before the first loadUrl so native bridge URLs are
		// intercepted from the first page.
		contentWebView.setWebViewClient(new MyWebViewClient());

		// When started from a push notification, the extras hold a JSON string whose "url" field
		// is the page to open.
		if (getIntent().getExtras() != null
				&& getIntent().getExtras().getString(JPushInterface.EXTRA_EXTRA) != null) {
			Bundle bundle = getIntent().getExtras();
			String jsonExtraParam = bundle.getString(
					JPushInterface.EXTRA_EXTRA);
			try {
				urlWeb = new JSONObject(jsonExtraParam).getString("url");
				Log.d("xxxx--jp--", "jpush---url--:" + urlWeb);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// A missing, malformed or off-site URL falls back to home. If the JSON fails to parse,
			// urlWeb is still null, isSiteUrl(null) returns false, and the home page loads.
			if (!isSiteUrl(urlWeb)) {
				urlWeb = isChargeBase() ? RAMconstant.Url + ""
						: RAMconstant.Url + "En";
			}
		} else {
			urlWeb = isChargeBase() ? RAMconstant.Url + ""
					: RAMconstant.Url + "En";
		}

		contentWebView.loadUrl(urlWeb);
	}

	/**
	 * Accepts only http or https URLs whose host equals the host of RAMconstant.Url, ignoring
	 * case. A URL on another host, or one with a javascript: or file: scheme, returns false.
	 */
	private boolean isSiteUrl(String url) {
		if (url == null || RAMconstant.Url == null) {
			return false;
		}
		Uri uri = Uri.parse(url);
		String scheme = uri.getScheme();
		String host = uri.getHost();
		String baseHost = Uri.parse(RAMconstant.Url).getHost();
		return ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
				&& host != null && host.equalsIgnoreCase(baseHost);
	}

	/**
	 * The camera button opens the card camera for Tage 1 or 3 and the head camera for Tage 2. The
	 * gallery button opens the content picker for Tage 1 or 3 and the cropping gallery for Tage 2.
	 * Every branch dismisses the popup.
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.tv_photonew:
			if (Tage == 1) {
				openCameraCardRecognition();

			} else if (Tage == 2) {
				openPhotoHead();

			} else if (Tage == 3) {
				openCameraCardRecognition();
			}
			p2.dismiss();
			break;
		case R.id.tv_pic:
			if (Tage == 1) {
				openXC();

			} else if (Tage == 2) {
				openTuKu3();
			} else if (Tage == 3) {
				openXC();
			}
			p2.dismiss();
			break;
		case R.id.tv_no:
			p2.dismiss();
			break;
		}

	}

	/**
	 * Reuses the pending file if one exists, makes sure it exists on disk, then starts the camera
	 * writing into it. The result arrives as REQUEST_CODE_TAKE and goes to runnable, which
	 * branches on Tage.
	 */
	public void openCameraCardRecognition() {
		
		if (this.file == null) {
			this.file = FileUtils.getFileFromDynamicFilesDir(getBaseContext(),
					System.currentTimeMillis() + ".jpg");
		}
		try {
			me.evdanor.java.io.FileUtils.createFile(file);
			this.startActivityForResult(
					IntentUtils.getTakePhotosIntent(Uri.fromFile(file)),
					REQUEST_CODE_TAKE);
		} catch (IOException e) {
			e.printStackTrace();
			// If the file cannot be created, no camera is started and onActivityResult is never
			// called for this attempt.
			toastS(isChargeBase() ? "启动相机失败，因为创建文件失败" : "Open the camera fails");
		}

	}

	/**
	 * Same capture as openCameraCardRecognition, but under REQUEST_CODE_TAKEMP, whose result goes
	 * to runnable4 and submitIcon rather than card recognition.
	 */
	public void openCameraUpMyCard() {
		if (this.file == null) {
			this.file = FileUtils.getFileFromDynamicFilesDir(getBaseContext(),
					System.currentTimeMillis() + ".jpg");
		}
		try {
			me.evdanor.java.io.FileUtils.createFile(file);
			this.startActivityForResult(
					IntentUtils.getTakePhotosIntent(Uri.fromFile(file)),
					REQUEST_CODE_TAKEMP);
		} catch (IOException e) {
			e.printStackTrace();
			toastS(isChargeBase() ? "启动相机失败，因为创建文件失败" : "Open the camera fails");
		}
	}

	/**
	 * The picked image returns as a content URI in REQUEST_CODE_SELECT, so runnable5 decodes it
	 * from the URI rather than from a file path.
	 */
	private void openXC() {

		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		startActivityForResult(intent, REQUEST_CODE_SELECT);
	}

	/**
	 * Opens the SMS composer with the recipient and prefilled body; the user still has to send the
	 * message.
	 */
	private void sendMessage(String tel, String message) {

		Uri uri = Uri.parse("smsto:" + tel);
		Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
		intent.putExtra("sms_body", message);
		startActivity(intent);
	}

	/**
	 * Lets the user pick an image and crop it square into tuTempFile. The side length is
	 * RAMconstant.sizeHead parsed as an int, or 180 when it is null. The result comes back under
	 * code 100, which starts the head upload.
	 */
	public void openTuKuCutHead() {

		tuTempFile = new File("/mnt/sdcard/", "tmp_pic_"
				+ SystemClock.currentThreadTimeMillis() + ".jpg");
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tuTempFile));
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		if (RAMconstant.sizeHead != null) {
			intent.putExtra("outputX", Integer.parseInt(RAMconstant.sizeHead));
			intent.putExtra("outputY", Integer.parseInt(RAMconstant.sizeHead));
		} else {
			intent.putExtra("outputX", 180);
			intent.putExtra("outputY", 180);
		}
		startActivityForResult(intent, 100);
	}

	/**
	 * Starts the camera under REQUEST_CODE_TAKE, the same as openCameraCardRecognition.
	 */
	public void openTuKuCard() {

		if (this.file == null) {
			this.file = FileUtils.getFileFromDynamicFilesDir(getBaseContext(),
					System.currentTimeMillis() + ".jpg");
		}
		try {
			me.evdanor.java.io.FileUtils.createFile(file);
			this.startActivityForResult(
					IntentUtils.getTakePhotosIntent(Uri.fromFile(file)),
					REQUEST_CODE_TAKE);
		} catch (IOException e) {
			e.printStackTrace();
			toastS(isChargeBase() ? "启动相机失败，因为创建文件失败" : "Open the camera fails");
		}

	}

	/**
	 * Same pick-and-crop as openTuKuCutHead, but always with a 180 by 180 output.
	 */
	public void openTuKu3() {

		tuTempFile = new File("/mnt/sdcard/", "tmp_pic_"
				+ SystemClock.currentThreadTimeMillis() + ".jpg");
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tuTempFile));
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 180);
		intent.putExtra("outputY", 180);
		startActivityForResult(intent, 100);

	}

	/**
	 * Camera capture into photoFile; code 101 then sends that file on to startPhotoZoom for
	 * cropping.
	 */
	private void openPhotoHead() {

		Intent cameraintent = new Intent("android.media.action.IMAGE_CAPTURE");
		cameraintent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(photoFile));
		startActivityForResult(cameraintent, 101);

	}

	/**
	 * Expects at least two parameters in the order uid then loginType. For
	 * "...scan?uid=12&loginType=2" it sets RAMconstant.uid to "12" and loginType to "2".
	 */
	private void getIdMethodNew(String url) {

		int n_pos = url.indexOf("?");
		String[] s = url.substring(n_pos + 1, url.length()).split("&");
		for (int i = 0; i < s.length; i++) {
			RAMconstant.uid = s[0].replace("uid=", "");
			RAMconstant.loginType = s[1].replace("loginType=", "");
		}

	}

	/**
	 * Removes the query and the fixed native prefix, so the prefix followed by "scan?uid=1" gives
	 * "scan". Without a "?" the whole URL is kept before the prefix is removed.
	 */
	public static String stringCut(String string) {

		int pos = string.indexOf("?");
		String newString = string.substring(0, pos < 0 ? string.length() : pos).replace("native://brivomex/", "");

		return newString;
	}

	/**
	 * Expects tel first and content second; only the content is percent-decoded, so
	 * "tel=123&content=a%20b" sends "a b" to 123.
	 */
	private void getsendMessage(String url) {

		int n_pos = url.indexOf("?");
		String[] s = url.substring(n_pos + 1, url.length()).split("&");
		String telN = s[0].replace("tel=", "");
		String contentN = Uri.decode(s[1].replace("content=", ""));
		sendMessage(telN, contentN);

	}

	/**
	 * Reads uid and num positionally; a non-numeric num makes parseInt throw
	 * NumberFormatException.
	 */
	private void getIdCardNum(String url) {

		int n_pos = url.indexOf("?");
		String[] s = url.substring(n_pos + 1, url.length()).split("&");
		for (int i = 0; i < s.length; i++) {
			RAMconstant.uid = s[0].replace("uid=", "");
			cardNum = Integer.parseInt(s[1].replace("num=", ""));
		}

	}

	/**
	 * Takes everything after the first "?" with "uid=" removed, stores it in RAMconstant.uid and
	 * returns it: "...photo?uid=42" gives "42". With no "?", indexOf returns -1 and the whole URL
	 * is used.
	 */
	private String getIdMethod(String url) {

		int n_pos = url.indexOf("?");
		RAMconstant.uid = url.substring(n_pos + 1, url.length()).replace("uid=",
				"");

		return RAMconstant.uid;
	}

	/**
	 * Same extraction as the single-argument form, but removes the given prefix and leaves
	 * RAMconstant.uid untouched.
	 */
	private String getIdMethod(String url, String tage) {

		int n_pos = url.indexOf("?");
		String tageID = url.substring(n_pos + 1, url.length()).replace(tage, "");

		return tageID;
	}

	/**
	 * Takes uid from the first parameter and the head size from the text after the first "*". For
	 * "...uppic?uid=7&size=200*200" that is uid "7" and sizeHead "200", which the crop steps later
	 * parse as an int.
	 */
	private void getIdMethodHead(String url) {

		int n_pos = url.indexOf("?");
		String[] s = url.substring(n_pos + 1, url.length()).split("&");
		for (int i = 0; i < s.length; i++) {
			RAMconstant.uid = s[0].replace("uid=", "");
		}
		RAMconstant.sizeHead = url.substring(url.indexOf("*") + 1, url.length());
	}

	/**
	 * "...sysmessage?opt=1" gives 1; any text left after removing "opt=" makes parseInt throw.
	 */
	private int getJPoff(String url) {

		int n_pos = url.indexOf("?");
		int resultOpt = Integer.parseInt(url.substring(n_pos + 1, url.length())
				.replace("opt=", ""));

		return resultOpt;
	}

	/**
	 * Returns the query with "tel=" removed, so a single tel parameter is expected.
	 */
	private String getTelPhotoMethod(String url) {

		int n_pos = url.indexOf("?");
		String stringTel = url.substring(n_pos + 1, url.length()).replace(
				"tel=", "");

		return stringTel;
	}

	private void getPlantMethod(String url) {

		int n_pos = url.indexOf("&");
		RAMconstant.plantUrl = url.substring(n_pos + 1, url.length()).replace(
				"url=", "");

	}

	/**
	 * Matches parameters by prefix, so their order does not matter; others are ignored, and a
	 * field keeps its old value when its parameter is absent.
	 */
	private void getHallMethod(String url) {

		int n_pos = url.indexOf("?");
		String[] s = url.substring(n_pos + 1, url.length()).split("&");
		for (int i = 0; i < s.length; i++) {
			if (s[i].startsWith("title=")) RAMconstant.hallName = s[i].replace("title=", "");
			if (s[i].startsWith("url=")) RAMconstant.hallUrl = s[i].replace("url=", "");
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
		// Any cancelled or failed result deletes the pending camera file and clears it, so no
		// empty capture is left behind and the next capture makes a new file.
		if (resultCode != Activity.RESULT_OK) {// 如果操作不等于RESULT_OK
			if (file != null && file.exists() && !file.delete()) {
				AndroidLogger.e("删除文件" + file.getPath() + "失败");
			}
			file = null;
			return;
		}
		switch (requestCode) {

		// Code 100 comes from the cropping gallery pickers, which write into tuTempFile; runnable3
		// uploads it as the head picture.
		case 100:

			if (tuTempFile != null) {
				headPath = tuTempFile.getAbsolutePath();
				new Thread(runnable3).start();
			}
			break;
		case 101:

			// Code 101 is a finished head photo; it is cropped next and comes back as code 102.
			startPhotoZoom(Uri.fromFile(photoFile));
			break;

		case 102:

			// The crop was asked for with return-data, so the cropped bitmap arrives in the "data"
			// extra and is written as JPEG over photoFile before the upload.
			if (data != null) {
				FileOutputStream b = null;
				try {
					Bitmap bitmap = (Bitmap) data.getExtras().get("data");
					b = new FileOutputStream(photoFile);
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, b);
					b.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			headPath = photoFile.getAbsolutePath();
			new Thread(runnable3).start();
			break;
		case REQUEST_CODE_TAKE:

			// The picture is captured before file is cleared, because runnable reads this.picture
			// on its own thread.
			if (file != null && file.exists()) {

				this.picture = Picture.buildNormalPicture(Uri.fromFile(file)
						.toString());

				new Thread(runnable).start();

				file = null;
			}
			break;
		case REQUEST_CODE_TAKEMP:

			if (file != null && file.exists()) {

				this.picture = Picture.buildNormalPicture(Uri.fromFile(file)
						.toString());

				new Thread(runnable4).start();

				file = null;
			}
			break;
		case REQUEST_CODE_SELECT:

			// Code REQUEST_CODE_SELECT carries the picked content URI in data; runnable5 encodes
			// it through base64CardString.
			Uri uri = data.getData();
			if (uri != null) {
				this.picture = Picture.buildNormalPicture(uri.toString());
				new Thread(runnable5).start();
			}
			break;
		}
	}

	// 裁剪
	private void startPhotoZoom(Uri uri) {
		// Crops to a square of RAMconstant.sizeHead pixels, or 180 when it is unset, and asks for
		// the bitmap back in the result extras under code 102.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		if (RAMconstant.sizeHead != null) {
			intent.putExtra("outputX", Integer.parseInt(RAMconstant.sizeHead));
			intent.putExtra("outputY", Integer.parseInt(RAMconstant.sizeHead));
		} else {
			intent.putExtra("outputX", 180);
			intent.putExtra("outputY", 180);
		}
		intent.putExtra("return-data", true);
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, 102);
	}

	/**
	 * Background handler for card camera shots: Tage 1 goes to recognition through submit, Tage 3
	 * to a contact-card upload, and any other Tage to a contact-card upload encoded from the URI.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			if (base64String() != null) {
				if (Tage == 1) {
					submit(base64String());
				} else if (Tage == 3) {
					submitContactCard(base64String());
				} else {
					submitContactCard(base64CardString());
				}
			}

		}

	};
	/**
	 * Background handler for gallery picks: Tage 1 goes to recognition and any other Tage to a
	 * contact-card upload, both encoded from the URI.
	 */
	Runnable runnable5 = new Runnable() {

		@Override
		public void run() {
			if (Tage == 1) {
				submit(base64CardString());
			} else {
				submitContactCard(base64CardString());
			}

		}
	};

	/**
	 * Uploads the head image at headPath; an empty path skips the upload with no message to
	 * handler.
	 */
	Runnable runnable3 = new Runnable() {
		@Override
		public void run() {
			if (!headPath.equals("")) {
				submitIcon(base64HeadString(headPath));
			}

		}
	};

	/**
	 * Uploads an image from the REQUEST_CODE_TAKEMP camera path through submitIcon.
	 */
	Runnable runnable4 = new Runnable() {
		@Override
		public void run() {

			if (base64MPString() != null) {
				submitIcon(base64MPString());
			}

		}
	};
	/**
	 * Posts the share record after a share completes, off the main thread because it does network
	 * I/O.
	 */
	Runnable runShareTage = new Runnable() {
		@Override
		public void run() {
			submitShareTage();
		}
	};

	protected String base64String() {
		String path = picture.getUri().replace("file:///", "");
		// 压缩方法
		Bitmap bitmap = BitmapUtil.getSmallBitmap(path);
		bitmap = BitmapUtil.reviewPicRotate(bitmap, path);
		Log.e("wy...log...base", bitmap.getWidth() + "*" + bitmap.getHeight());
		String string = BitmapUtil.bitmapToBase64(bitmap);

		return string;
	}

	/**
	 * Sends uid and image to the card-recognition endpoint, with an "En/" segment inserted for
	 * English. Nothing is sent and no message is posted when RAMconstant.uid is null. Any
	 * exception, including a timeout on the 25-second connect limit, posts code 16.
	 */
	private void submit(String pictures64) {
		try {
			if (RAMconstant.uid != null) {
				handler.sendEmptyMessage(1);
				BasicNameValuePair pair = new BasicNameValuePair("uid",
						RAMconstant.uid);
				BasicNameValuePair pair1 = new BasicNameValuePair("img",
						pictures64);

				List<NameValuePair> pairList = new ArrayList<NameValuePair>();
				pairList.add(pair);
				pairList.add(pair1);

				HttpEntity requestHttpEntity = new UrlEncodedFormEntity(
						pairList);
				HttpParams httpParams = new BasicHttpParams();
				// 请求超时
				HttpConnectionParams.setConnectionTimeout(httpParams, 25000);
				HttpPost httpPost = new HttpPost(
						isChargeBase() ? RAMconstant.Url
								+ RAMconstant.cardPicUrl : RAMconstant.Url
								+ "En/" + RAMconstant.cardPicUrl);
				Log.d("ch", RAMconstant.Url + RAMconstant.cardPicUrl);
				Log.d("en", RAMconstant.Url + "En" + RAMconstant.cardPicUrl);
				httpPost.setEntity(requestHttpEntity);
				HttpClient httpClient = new DefaultHttpClient(httpParams);
				HttpResponse response = httpClient.execute(httpPost);
				showResponseResult(response);
			}
		} catch (Exception e) {
			e.printStackTrace();
			handler.sendEmptyMessage(16);
		}
	}

	/**
	 * Count of failed recognitions; carmMethodError switches to a stronger message at 3, and a
	 * "photo" URL for a different uid resets it to 0.
	 */
	int numError;

	/**
	 * Joins the body lines without newlines and parses them as JSON. On "success" it keeps
	 * "result" as the URL to load, and "match" equal to "True" posts 3 while any other value posts
	 * 19. A non-success status counts an error and posts 2.
	 */
	private void showResponseResult(HttpResponse response) {
		if (null == response) {
			return;
		}
		HttpEntity httpEntity = response.getEntity();
		try {
			InputStream inputStream = httpEntity.getContent();
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					inputStream));
			String str = "";
			String result = "";
			while (null != (str = reader.readLine())) {
				result += str;
			}
			reader.close();
			JSONObject jsonObject = new JSONObject(result);
			jsonObject.getString("status");

			if (jsonObject.get("status").equals("success")) {
				webCardRecognition = jsonObject.getString("result");
				typeLogo = jsonObject.getString("match");
				if (typeLogo.equals("True")) {
					handler.sendEmptyMessage(3);
				} else {
					handler.sendEmptyMessage(19);
				}

			} else {
				numError++;
				handler.sendEmptyMessage(2);
			}

		} catch (Exception e) {
			e.printStackTrace();
			handler.sendEmptyMessage(16);
		}
	}

	/**
	 * Opens the no-card registration page, but only when both handleUrl and uid are known;
	 * otherwise the dialog button does nothing.
	 */
	private void handDateWeb() {

		if (RAMconstant.handleUrl != null && RAMconstant.uid != null) {
			contentWebView
					.loadUrl(RAMconstant.Url
							+ (isChargeBase() ? RAMconstant.handleUrl
									: "En/" + RAMconstant.handleUrl));
		}
	}

	/**
	 * Sends the share record as a UTF-8 form; uidShare keeps the last known uid when
	 * RAMconstant.uid is null. The endpoint has no language segment.
	 */
	private void submitShareTage() {
		if (RAMconstant.uid != null) {
			uidShare = RAMconstant.uid;
		}
		BasicNameValuePair pair = new BasicNameValuePair("uid", uidShare);
		BasicNameValuePair pair1 = new BasicNameValuePair("type", type);
		BasicNameValuePair pair2 = new BasicNameValuePair("typeid", typeid);
		BasicNameValuePair pair3 = new BasicNameValuePair("title", shareTitle);
		BasicNameValuePair pair4 = new BasicNameValuePair("urlshare", urlShare);
		BasicNameValuePair pair5 = new BasicNameValuePair("tpyePlant",
				tpyePlant);

		List<NameValuePair> pairList = new ArrayList<NameValuePair>();
		pairList.add(pair);
		pairList.add(pair1);
		pairList.add(pair2);
		pairList.add(pair3);
		pairList.add(pair4);
		pairList.add(pair5);
		try {
			HttpEntity requestHttpEntity = new UrlEncodedFormEntity(pairList, "utf-8");
			HttpParams httpParams = new BasicHttpParams();
			// 请求超时
			HttpConnectionParams.setConnectionTimeout(httpParams, 25000);
			HttpPost httpPost = new HttpPost(RAMconstant.Url
					+ RAMconstant.shareUrlDate);
			httpPost.setEntity(requestHttpEntity);
			HttpClient httpClient = new DefaultHttpClient(httpParams);
			HttpResponse response = httpClient.execute(httpPost);
			shareseResult(response);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only logs whether the server accepted the share record; the user already saw the share toast
	 * from code 9.
	 */
	private void shareseResult(HttpResponse response) {
		if (null == response) {
			return;
		}
		HttpEntity httpEntity = response.getEntity();
		try {
			InputStream inputStream = httpEntity.getContent();
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					inputStream));
			String str = "";
			String result = "";
			while (null != (str = reader.readLine())) {
				result += str;
			}
			reader.close();
			JSONObject jsonObject = new JSONObject(result);
			String string = jsonObject.getString("status");
			if (string.equals("success")) {
				Log.d("提交成功", string);
			} else {
				Log.d("提交失败", string);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The first press shows a toast and arms bExit, and a one-shot timer clears it after 2000 ms.
	 * A second press inside that window finishes every activity in BaseActivity.activitys.
	 */
	private void mainDestroy() {

		if (!bExit) {
			Timer TTimer = new Timer();
			TTimer.schedule(new TimerTask() {

				@Override
				public void run() {
					TTimer.cancel();
					bExit = false;
				}
			}, 2000);
			Toast.makeText(this, isChargeBase() ? "再按一次退出" : "again",
					Toast.LENGTH_SHORT).show();
			bExit = true;

		} else {
			for (Activity activity : BaseActivity.activitys) {
				if (activity != null) {
					activity.finish();
				}
			}

		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A back press on one of the three home pages (Home/Index, the language home, or
		// UrlExhibitor) is routed to the exit prompt instead of WebView history.
		if (RAMconstant.Url != null && contentWebView.getUrl() != null) {

			String string2 = RAMconstant.Url + "Home/Index";
			if ((keyCode == KeyEvent.KEYCODE_BACK)
					&& event.getAction() == KeyEvent.ACTION_DOWN
					&& contentWebView.getUrl().equals(string2)) {

				handler.sendEmptyMessage(5);

				return true;
			}
			String string3 = isChargeBase() ? RAMconstant.Url
					+ "" : RAMconstant.Url
					+ "En";
			if ((keyCode == KeyEvent.KEYCODE_BACK)
					&& event.getAction() == KeyEvent.ACTION_DOWN
					&& contentWebView.getUrl().equals(string3)) {

				handler.sendEmptyMessage(5);

				return true;
			}

			if ((keyCode == KeyEvent.KEYCODE_BACK)
					&& event.getAction() == KeyEvent.ACTION_DOWN
					&& contentWebView.getUrl().equals(RAMconstant.UrlExhibitor)) {

				handler.sendEmptyMessage(5);

				return true;
			}
		}

		// Elsewhere, back moves through WebView history; only when there is none does the default
		// behaviour close the activity.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && contentWebView.canGoBack()) {

			contentWebView.goBack();

			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Turns navigations to URLs containing "native" into native actions, and shows or hides the
	 * progress dialog around page loads.
	 */
	private class MyWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.d(TAG, url);
			boolean threeG = NetWifl.is3rd(mySelf());
			boolean wifi = NetWifl.IsStartWifi(mySelf());
			// With neither mobile data nor WiFi, every navigation is cancelled and code 16 shows a
			// network error.
			if (!threeG & !wifi) {
				handler.sendEmptyMessage(16);
				return true;
			} else {
				// Branches are tried in order and the first match wins. Apart from "scan",
				// matching is by substring anywhere in the URL, query included, so a URL
				// containing both "photo" and "share" takes the photo branch.
				if (url != null && url.contains("native")) {

					if (stringCut(url).equals("scan")) {
						getIdMethodNew(url);
						RAMconstant.scanTage = 1;
						SkipActivity(BarcodeScannerActivity.class);
						return true;
					} else if (url.contains("photo")) {
						// numError is reset when the uid in the URL differs from the stored one,
						// so the repeat-failure message counts per user.
						if (RAMconstant.uid != null
								&& !getIdMethod(url, "uid=").equals(RAMconstant.uid)) {
							numError = 0;
						}
						RAMconstant.uid = getIdMethod(url);
						Tage = 1;
						popAdress();
						return true;
					} else if (url.contains("addresstel")) {
						int n_pos = url.indexOf("?");
						String contactsJson = url
								.substring(n_pos + 1, url.length()).replace(
										"str=", "");
						// An empty JSON array means no contact data, reported with code 17 instead
						// of opening the contact screen.
						if (contactsJson.equals("[]")) {
							handler.sendEmptyMessage(17);
						} else {
							AddressTel.showAddressTel(mySelf(), contactsJson);
						}
						return true;
					} else if (url.contains("share")) {
						// Expects five positional parameters: uid, type, typeid, title, url. The
						// last two are URL-decoded, and "&language=en" is added to the share link
						// when the bridge URL contains "language=en".
						int n_pos = url.indexOf("?");
						String[] s = url.substring(n_pos + 1, url.length())
								.split("&");
						for (int i = 0; i < s.length; i++) {
							RAMconstant.uid = s[0].replace("uid=", "");
							type = s[1].replace("type=", "");
							typeid = s[2].replace("typeid=", "");
							try {
								shareTitle = URLDecoder.decode(s[3], "utf-8");
								shareContent = shareTitle;
								String urlShareTage = URLDecoder.decode(s[4],
										"utf-8");
								urlShare = url.contains("language=en") ? urlShareTage
										+ "&language=en" : urlShareTage;
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
						}
						// Sharing opens UI, so it is posted to handler instead of being shown
						// here.
						handler.sendEmptyMessage(4);
						return true;
					} else if (url.contains("language")) {
						int n_pos = url.indexOf("?");
						String ss = url.substring(n_pos + 1, url.length())
								.replace("select=", "");
						// Saves the language, then code 11 refreshes the popup labels to match.
						UserManager.getInstance(getBaseContext()).setLANG(ss);
						handler.sendEmptyMessage(11);
						return true;
					} else if (url.contains("uppic")) {
						// A "size" parameter marks the head-picture flow (Tage 2, size parsed);
						// without it the contact-card flow is used (Tage 3).
						if (url.contains("size")) {
							Tage = 2;
							getIdMethodHead(url);
						} else {
							Tage = 3;
							RAMconstant.uid = getIdMethod(url);
						}
						p2.showAtLocation(contentWebView, Gravity.BOTTOM, 0, 0);
						p2.setAnimationStyle(R.style.PopupAnimation);
						return true;
					} else if (url.contains("callphone")) {

						telNEW = getTelPhotoMethod(url);

						Uri uri = Uri.parse("tel:" + telNEW);
						// ACTION_DIAL only fills in the dialer; the user places the call.
						Intent intent = new Intent(Intent.ACTION_DIAL, uri);
						startActivity(intent);

						return true;
					} else if (url.contains("booth")) {
						getPlantMethod(url);
						SkipActivity(PlantViewActivity.class);
						return true;
					} else if (url.contains("room")) {
						RAMconstant.tage = 1;
						getHallMethod(url);
						SkipActivity(HallViewActivity.class);
						return true;
					} else if (url.contains("sysmessage")) {
						OnOff = getJPoff(url);
						handler.sendEmptyMessage(18);
						return true;
					} else if (url.contains("sendMessage")) {
						getsendMessage(url);
						return true;
					} else if (url.contains("unread")) {
						return true;
					} else if (url.contains("jpush")) {
						// Registers the push tag "Tag_" followed by the uid from the URL.
						JPushTagsAndAliasManager jP = new JPushTagsAndAliasManager(
								mySelf(), "Tag_" + getIdMethod(url, "uid="));
						Log.d(TAG, "Tag_" + getIdMethod(url, "uid="));
						jP.updateAliasAndTags();
						return true;
					} else if (url.contains("cleancache")) {
						handler.sendEmptyMessage(21);
						return true;
					}
				}
				// Returning false lets the WebView load every non-native URL itself.
				return false;
			}
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			startProgressDialog();
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		@Override
		public void onPageFinished(WebView view, String url) {

			// Lifts the image block set in init, now that the page text has loaded.
			contentWebView.getSettings().setBlockNetworkImage(false);

			super.onPageFinished(view, url);

			stopProgressDialog();
			if (null != webviewLoadCallBack) {
				webviewLoadCallBack.loadFinsh();
			}
		}
	}

	/**
	 * Created on the main thread, so worker threads post these integer codes here and all UI
	 * updates run on that thread. Codes 1, 12 and 22 show progress; 2, 3, 14, 15, 16, 19 and 20
	 * end an upload; 4, 6, 9 and 10 relate to sharing; 5 handles exit.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 1:
				startProgressDialog();
				progressDialog.setMessage(isChargeBase() ? "正在提交名片并识别，请稍等..."
						: "Identifying...");
				break;
			case 2:

				stopProgressDialog();
				carmMethodError();

				break;
			case 3:
				stopProgressDialog();
				contentWebView.loadUrl(webCardRecognition);
				toastS(isChargeBase() ? "名片识别成功"
						: "Business card recognition is successful");
				break;
			case 4:
				showShare(false, mySelf(), shareTitle, urlShare, shareContent);
				break;
			case 5:

				mainDestroy();
				break;
			case 6:

				toastS(isChargeBase() ? "取消分享" : "Share Cancel");
				break;

			case 9:
				toastS(isChargeBase() ? "分享成功" : "Share Success");

				break;
			case 10:
				toastS(isChargeBase() ? "分享失败" : "Share Failure");
				break;
			case 11:
				toastS(isChargeBase() ? "语言设置成功" : "Setting the language success");
				setTextPOP();
				break;
			case 12:
				startProgressDialog();
				progressDialog.setMessage(isChargeBase() ? "正在上传，请稍等..."
						: "Loading...");
				break;
			case 13:
				stopProgressDialog();
				break;
			case 14:

				stopProgressDialog();
				toastS(isChargeBase() ? "上传成功" : "Upload successfully");
				// Calls the page's changePhoto function, then loads the URL the head upload
				// returned.
				contentWebView.loadUrl("javascript:changePhoto()");
				Log.d(TAG, "lefturl:" + leftUrl);
				contentWebView.loadUrl(leftUrl);
				break;
			case 15:

				toastS(isChargeBase() ? "上传失败" : "Upload Failed");
				stopProgressDialog();
				break;
			case 16:

				toastS(isChargeBase() ? "网络异常" : "network anomaly");
				stopProgressDialog();
				break;
			case 17:

				// 读取的名片信息为空，无法加入通讯录
				toastS(isChargeBase() ? "读取的名片信息为空，无法加入通讯录" : "Failure");
				break;
			case 18:
				if (OnOff == 0) {
					JPushTagsAndAliasManager jP2 = new JPushTagsAndAliasManager(
							mySelf(), isChargeBase() ? "audienceon"
									: "audience_enon");
					jP2.updateAliasAndTags();
				} else if (OnOff == 1) {
					JPushTagsAndAliasManager jP2 = new JPushTagsAndAliasManager(
							mySelf(), isChargeBase() ? "audience"
									: "audience_en");
					jP2.updateAliasAndTags();
				}
				break;
			case 19:

				stopProgressDialog();
				carmMethodDifferent();

				break;
			case 20:

				stopProgressDialog();
				toastS(isChargeBase() ? "上传成功" : "Upload successfully");
				contentWebView.loadUrl("javascript:changePhoto()");
				Log.d(TAG, "zhanshangurl:" + zhanshang);
				contentWebView.loadUrl(zhanshang);
				break;
			case 21:

				startProgressDialog();
				progressDialog
						.setMessage(isChargeBase() ? "正在清除缓存..."
								: "Is clear the cache...");
				// Clears the cache folder and the WebView databases after 2000 ms, on this
				// main-thread handler, so the progress dialog is visible first.
				new Handler().postDelayed(new Runnable() {
					public void run() {

						CacheUtil.clearCacheFolder(getCacheDir(),
								System.currentTimeMillis());
						mySelf().deleteDatabase("WebView.db");
						mySelf().deleteDatabase("WebViewCache.db");

						stopProgressDialog();
						toastS(isChargeBase() ? "缓存已清" : "Cleared");
					}
				}, 2000);
				break;
			case 22:
				startProgressDialog();
				progressDialog
						.setMessage(isChargeBase() ? "正在添加图片，请稍等..."
								: "Loading...");
				break;

			default:
				break;
			}
		};
	};

	/**
	 * Uploads the image to the head-picture endpoint with a 10-second connect timeout. A non-200
	 * status posts 16; otherwise showResponseHeadResult decides between 14 and 15.
	 */
	private void submitIcon(String pictures64) {
		try {
			if (RAMconstant.uid != null) {
				String strId = RAMconstant.uid;

				handler.sendEmptyMessage(12);

				BasicNameValuePair pair = new BasicNameValuePair("uid", strId);
				BasicNameValuePair pair1 = new BasicNameValuePair("img",
						pictures64);

				List<NameValuePair> pairList = new ArrayList<NameValuePair>();
				pairList.add(pair);
				pairList.add(pair1);
				HttpParams httpParams = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
				HttpEntity requestHttpEntity = new UrlEncodedFormEntity(
						pairList);
				HttpPost httpPost = new HttpPost(
						isChargeBase() ? RAMconstant.Url
								+ RAMconstant.headUrlDBY : RAMconstant.Url
								+ "En/" + RAMconstant.headUrlDBY);
				Log.d("ch", RAMconstant.Url + RAMconstant.headUrlDBY);
				Log.d("en", RAMconstant.Url + "En/" + RAMconstant.headUrlDBY);
				httpPost.setEntity(requestHttpEntity);
				HttpClient httpClient = new DefaultHttpClient(httpParams);
				HttpResponse response = httpClient.execute(httpPost);
				if (response.getStatusLine().getStatusCode() != 200) {
					handler.sendEmptyMessage(16);
				} else {

					showResponseHeadResult(response);
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
			handler.sendEmptyMessage(16);

		}
	}

	/**
	 * On "success" it stores "result" in leftUrl for code 14 to load; any other status posts 15,
	 * and a read or parse failure posts 16.
	 */
	private void showResponseHeadResult(HttpResponse response) {
		if (null == response) {
			return;
		}
		HttpEntity httpEntity = response.getEntity();
		try {
			InputStream inputStream = httpEntity.getContent();
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					inputStream));
			String str = "";
			String result = "";
			while (null != (str = reader.readLine())) {
				result += str;

			}
			reader.close();
			Log.d(TAG, result);
			JSONObject jsonObject = new JSONObject(result);
			String string = jsonObject.getString("status");
			Log.d(TAG, string);
			if (jsonObject.get("status").equals("success")) {
				leftUrl = jsonObject.getString("result");

				handler.sendEmptyMessage(14);
			} else {

				handler.sendEmptyMessage(15);
			}
		} catch (Exception e) {
			e.printStackTrace();
			handler.sendEmptyMessage(16);
		}
	}

	/**
	 * Loads the image at the given path through BitmapUtil.getImage and returns it base64-encoded.
	 */
	protected String base64HeadString(String headPath) {
		Bitmap bitmap = BitmapUtil.getImage(headPath);
		String string = BitmapUtil.bitmapToBase64(bitmap);
		Log.e("wy...log...base", bitmap.getWidth() + "*" + bitmap.getHeight());
		return string;
	}

	/**
	 * Decodes straight from the URI, which works for content URIs from the picker. The buffer is
	 * presized to the raw bitmap size, the bitmap is recycled once its JPEG bytes are copied, and
	 * Base64.DEFAULT inserts line breaks into the result.
	 */
	protected String base64CardString() {
		Bitmap bitmap = new BitmapDecoder(640000).decodeUri(getBaseContext(),
				Uri.parse(picture.getUri()));
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(
				bitmap.getRowBytes() * bitmap.getHeight());
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
		bitmap.recycle();
		String string = Base64
				.encodeToString(byteArrayOutputStream.toByteArray(),
						Base64.DEFAULT);
		return string;
	}

	public void showShare(boolean silent, Context context, String shareTitle,
			final String shareUrl, final String shareContent) {
		ShareSDK.initSDK(context);
		OnekeyShare oks = new OnekeyShare();
		// The launcher icon is written once to external storage as sharenew.png and reused as the
		// share image on later shares.
		File file = new File(Environment.getExternalStorageDirectory(),
				"sharenew.png");
		if (!file.exists()) {
			Bitmap bitmap = BitmapFactory.decodeResource(
					context.getResources(), R.drawable.ic_launcher);
			try {
				FileOutputStream out = new FileOutputStream(file);
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		oks.setImagePath(file.getPath());
		oks.setTitle(shareTitle);
		oks.setUrl(shareUrl);
		oks.setText(shareContent);
		oks.setTitleUrl(shareUrl);
		oks.setComment(shareTitle);
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
			@Override
			public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
				// Only the one named platform gets the link appended to its text; every other
				// platform gets the text alone.
				if (SinaWeibo.NAME.equals(platform.getName())) {
					paramsToShare.setText(shareContent + shareUrl);
				} else {
					paramsToShare.setText(shareContent);
				}
			}
		});
		oks.show(context);
		oks.setCallback(new PlatformActionListener() {

			@Override
			public void onError(Platform arg0, int arg1, Throwable arg2) {

				handler.sendEmptyMessage(10);
			}

			@Override
			public void onComplete(Platform arg0, int arg1,
					HashMap<String, Object> arg2) {
				// Maps the platform name to the label the server expects; a name not listed leaves
				// tpyePlant at its previous value. Success posts 9 and starts the share-record
				// upload.
				String stringPlant = arg0.getName();
				if (stringPlant.equals("Wechat")) {
					tpyePlant = "WeixiSession";
				} else if (stringPlant.equals("WechatMoments")) {
					tpyePlant = "WeixiTimeline";
				} else if (stringPlant.equals("QQ")) {
					tpyePlant = "QQ";
				} else if (stringPlant.equals("QZone")) {
					tpyePlant = "QQSpace";
				} else if (stringPlant.equals("SinaWeibo")) {
					tpyePlant = "SinaWeibo";
				} else if (stringPlant.equals("LinkedIn")) {
					tpyePlant = "LinkedIn";
				}
				handler.sendEmptyMessage(9);
				new Thread(runShareTage).start();
			}

			@Override
			public void onCancel(Platform arg0, int arg1) {

				handler.sendEmptyMessage(6);
			}
		});
	}

	/**
	 * Before the third failure it suggests retaking the photo; from three on it recommends
	 * registering without a card. Retake reopens the photo popup, and the other button loads the
	 * no-card registration page.
	 */
	public void carmMethodError() {
		String s1 = isChargeBase() ? "您已多次识别失败,建议采用无名片预登记"
				: "Business card recognition failure，Please re-shoot or select None card registration";
		String messageX = isChargeBase() ? "识别名片失败，请重新拍照或选择无名片登记"
				: "Business card recognition failure，Please re-shoot or select None card registration";
		new AlertDialog.Builder(this)
				.setTitle(isChargeBase() ? "温馨提示" : "Tips")
				.setMessage(numError < 3 ? messageX : s1)
				.setCancelable(true)
				.setPositiveButton(isChargeBase() ? "重新拍照" : "Re pictures",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								popAdress();
							}
						})
				.setNegativeButton(isChargeBase() ? "无名片登记" : "No business card",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								handDateWeb();
							}
						}).create().show();
	}

	/**
	 * Shown when recognition succeeded but "match" was not "True", offering the same retake or
	 * no-card choices as carmMethodError.
	 */
	void carmMethodDifferent() {

		new AlertDialog.Builder(this)
				.setTitle(isChargeBase() ? "温馨提示" : "Tips")
				.setMessage(
						isChargeBase() ? "请上传和注册手机号一致的名片"
								: "Please upload and registered mobile phone number card")
				.setCancelable(true)
				.setPositiveButton(isChargeBase() ? "重新拍照" : "Re pictures",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								popAdress();
							}
						})
				.setNegativeButton(isChargeBase() ? "无名片登记" : "No business card",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								handDateWeb();
							}
						}).create().show();

	}

	/**
	 * Shows the photo popup; the active flow is whatever Tage was last set to.
	 */
	private void popAdress() {
		p2.showAtLocation(contentWebView, Gravity.BOTTOM, 0, 0);
		p2.setAnimationStyle(R.style.PopupAnimation);
	}

	/**
	 * Loads the image from its file path and passes 720, 1080 and true to BitmapUtil.reduce before
	 * base64-encoding it.
	 */
	protected String base64MPString() {
		String path = picture.getUri().replace("file:///", "");

		Bitmap bitmap14 = BitmapUtil.reduce(BitmapUtil.getImage(path), 720, 1080,
				true);
		Log.e("wy...log...base前", bitmap14.getWidth() + "*" + bitmap14.getHeight());
		Log.e("wy...log...base后", bitmap14.getWidth() + "*" + bitmap14.getHeight());
		String string = BitmapUtil.bitmapToBase64(bitmap14);

		return string;
	}

	/**
	 * Posts code 22 for progress, then sends uid and image to the contact-card endpoint with a
	 * 25-second connect timeout. A non-200 status posts 16; otherwise the response decides between
	 * 20 and 15.
	 */
	private void submitContactCard(String pictures64) {
		try {
			if (RAMconstant.uid != null) {

				handler.sendEmptyMessage(22);
				BasicNameValuePair pair = new BasicNameValuePair("uid",
						RAMconstant.uid);
				BasicNameValuePair pair1 = new BasicNameValuePair("img",
						pictures64);

				Log.d("uid", "uid:" + RAMconstant.uid);
				Log.d("img", "img:" + pictures64);
				List<NameValuePair> pairList = new ArrayList<NameValuePair>();
				pairList.add(pair);
				pairList.add(pair1);

				HttpEntity requestHttpEntity = new UrlEncodedFormEntity(
						pairList);
				HttpParams httpParams = new BasicHttpParams();
				// 请求超时
				HttpConnectionParams.setConnectionTimeout(httpParams, 25000);
				HttpPost httpPost = new HttpPost(
						isChargeBase() ? RAMconstant.Url
								+ RAMconstant.contactCard : RAMconstant.Url
								+ "En/" + RAMconstant.contactCard);
				Log.d("ch", RAMconstant.Url + RAMconstant.contactCard);
				Log.d("en", RAMconstant.Url + "En" + RAMconstant.contactCard);
				httpPost.setEntity(requestHttpEntity);
				HttpClient httpClient = new DefaultHttpClient(httpParams);
				HttpResponse response = httpClient.execute(httpPost);
				if (response.getStatusLine().getStatusCode() != 200) {
					handler.sendEmptyMessage(16);
				} else {
					showResponseResultContactCard(response);
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
			handler.sendEmptyMessage(16);
		}
	}

	/**
	 * On "success" it stores "result" in zhanshang for code 20 to load; any other status posts 15,
	 * and an exception posts 16.
	 */
	private void showResponseResultContactCard(HttpResponse response) {
		if (null == response) {
			return;
		}
		HttpEntity httpEntity = response.getEntity();
		try {
			InputStream inputStream = httpEntity.getContent();
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					inputStream));
			String str = "";
			String result = "";
			while (null != (str = reader.readLine())) {
				result += str;
			}
			reader.close();

			JSONObject jsonObject = new JSONObject(result);

			if (jsonObject.get("status").equals("success")) {
				zhanshang = jsonObject.getString("result");
				handler.sendEmptyMessage(20);
			} else {

				handler.sendEmptyMessage(15);
			}
		} catch (Exception e) {
			e.printStackTrace();
			handler.sendEmptyMessage(16);
		}
	}

	/**
	 * Gives the anonymous and inner classes a short way to pass this activity as a Context.
	 */
	private MainActivity mySelf() {

		return this;
	}

}
