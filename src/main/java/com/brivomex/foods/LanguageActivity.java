/*
 * Lets the user pick Chinese or English. Each icon first posts message 1 to open the progress
 * dialog, then saves "cn" or "en" under the "language" preference. It then calls
 * submitLanguageNew, which updates the JPush alias and tags, posts the success toast and opens
 * Welcome. A second path, submitLanguage, posts the choice to RAMconstant.languageUrl and passes
 * the reply to showResponseResult, which reads its JSON status. Every UI step goes through the
 * handler's message codes 1 to 4.
 */
package com.brivomex.foods;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.brivomex.foods.common.BaseActivity;
import com.brivomex.foods.jpush.JPushTagsAndAliasManager;
import com.brivomex.foods.util.RAMconstant;
import com.brivomex.foods.util.UserManager;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import me.evdanor.android.preference.PreferencesUtils;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class LanguageActivity extends BaseActivity implements View.OnClickListener{

	private String	type;

	private ImageView	language_zh;
	private ImageView	language_en;

	/**
	 * The handler is created while the activity is being built, so messages posted from any thread
	 * are handled on that thread. Code 1 opens the dialog, 2 and 3 toast success or failure, and 4
	 * closes the dialog.
	 */
	Handler	handler	= new Handler() {

						public void handleMessage(Message msg) {
							switch (msg.what) {
								case 1:
									startProgressDialog();									
									// setMessage relies on progressDialog having been created by
									// startProgressDialog just before.
									progressDialog.setMessage(isChargeBase()?"正在提交设置语言，请稍等...":" Loading...");
									break;
								case 2:
									
									toastS(isChargeBase()?"语言设置成功":"Setting the language success");
									break;
								case 3:									
									toastS(isChargeBase()?"语言设置失败":"Setting the language fails");
									break;
								case 4:
									stopProgressDialog();
									break;
							}
						};
					};

	
	
	@Override
	public void findViews() {
		setContentView(R.layout.activity_language);
		language_zh=(ImageView)findViewById(R.id.language_zh);
		language_en=(ImageView)findViewById(R.id.language_en);
	}

	@Override
	public void registerEvents() {
		language_en.setOnClickListener(this);//英文
		language_zh.setOnClickListener(this);//中文
	}

	@Override
	public void init() {
		
	}

	/**
	 * 点击监听
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.language_zh:
			handler.sendEmptyMessage(1);
			PreferencesUtils.putString(this,"language","cn");
			submitLanguageNew(UserManager.getInstance(getBaseContext()).getLANG());
			break;
		case R.id.language_en:
			handler.sendEmptyMessage(1);
			PreferencesUtils.putString(this,"language","en");
			submitLanguageNew(UserManager.getInstance(getBaseContext()).getLANG());
			break;
		default:
			break;
		}
	}
	
	/**
	 * 提交语言设置
	 */
	private void submitLanguage(String lag) {
		try {
			// The form body is one field, str=L:<lang>, e.g. "L:en", which UrlEncodedFormEntity
			// URL-encodes.
			BasicNameValuePair nameValuePari = new BasicNameValuePair("str","L:"+lag);
			List<NameValuePair> pairList = new ArrayList<NameValuePair>();
			pairList.add(nameValuePari);
			HttpEntity requestHttpEntity = new UrlEncodedFormEntity(pairList);
			HttpPost httpPost = new HttpPost(RAMconstant.languageUrl);
			httpPost.setEntity(requestHttpEntity);
			HttpClient httpClient = new DefaultHttpClient();
			// Any failure while building or sending the request is caught and printed, and
			// showResponseResult is then not reached.
			HttpResponse httpResponse = httpClient.execute(httpPost);
			showResponseResult(httpResponse);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 解析语言设置结果
	 */
	private void showResponseResult(HttpResponse response) {
		// A null response returns before message 4 is sent.
		if (null == response) {
		return;
		}
		HttpEntity httpEntity = response.getEntity();
		try {
		InputStream inputStream = httpEntity.getContent();
		BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
		String result = "";
		String line = "";
		// Lines are joined without separators.
		while (null != (line = reader.readLine())) {
		result += line;
		}
		
		System.out.println(result);
		
		JSONObject jsonObject=new JSONObject(result);
		
		String status=jsonObject.getString("status");
		System.out.println(status);
		// Only a "status" equal to "success" posts message 2, opens Welcome and finishes this
		// screen; any other value posts message 3. Bad JSON or a missing key throws and is caught,
		// so neither toast appears.
		if(jsonObject.get("status").equals("success")){
			handler.sendEmptyMessage(2);
			SkipActivity(Welcome.class);
			LanguageActivity.this.finish();
		}else {
			handler.sendEmptyMessage(3);
		}
		
		} catch (Exception e) {
		e.printStackTrace();
		}
		// Reached after every non-null response, even when parsing failed, so the dialog is
		// closed.
		handler.sendEmptyMessage(4);//关闭 滚动条
	}
	
	private void submitLanguageNew(String lag) {
		// The tag is "audience" when isChargeBase() is true, otherwise "audience_en".
		JPushTagsAndAliasManager jP = new JPushTagsAndAliasManager(this,
				isChargeBase() ? "audience" : "audience_en");
		jP.updateAliasAndTags();
		
		// Success is posted right after updateAliasAndTags returns, without checking any result
		// from it.
		handler.sendEmptyMessage(2);
		SkipActivity(Welcome.class);
		LanguageActivity.this.finish();
	}
	
	
	


	
}
