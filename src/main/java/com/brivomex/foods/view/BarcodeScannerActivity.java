/*
 * Scans a barcode with the back camera and posts the decoded text to a server. init builds the
 * camera manager, decoder and sound pool. onResume opens the camera 100 ms later, and
 * MyCameraCallback sizes the preview, maps the on-screen scan frame into preview coordinates and
 * starts decoding. A successful decode gives a beep and vibration, then parse starts a worker
 * thread running submit. submit picks the URL from RAMconstant.scanTage, posts a form and reports
 * the outcome to handler2 as codes 1 to 4. The worker writes codeDate, scanUid, subUrl,
 * scanLoginType and scanInforUrl, and handler2 reads them.
 */
package com.brivomex.foods.view;

import android.graphics.Point;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.SurfaceView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.brivomex.foods.MainActivity;
import com.brivomex.foods.R;
import com.brivomex.foods.common.BaseActivity;
import com.brivomex.foods.util.RAMconstant;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import me.evdanor.android.barcode.BarcodeScanner;
import me.evdanor.android.barcode.widget.ScanAreaView;
import me.evdanor.android.graphics.RectUtils;
import me.evdanor.android.hardware.DeviceUtils;
import me.evdanor.android.hardware.camera.BestPreviewSizeCalculator;
import me.evdanor.android.hardware.camera.CameraManager;
import me.evdanor.android.view.ViewUtils;
import me.evdanor.android.view.WindowUtils;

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
import org.json.JSONObject;

public class BarcodeScannerActivity extends BaseActivity  implements CompoundButton.OnCheckedChangeListener {
    /**
     * Bundle key under which onSaveInstanceState stores the flash checkbox state.
     */
    private static final String STATE_FLASH_CHECKED = "STATE_FLASH_CHECKED";
    private CheckBox flashButton;		//闪光灯
    private SurfaceView surfaceView;
    private ScanAreaView scanAreaView;

    private SoundPool soundPool;
    private int beepId;

    private CameraManager cameraManager;	//相机管理
    private BarcodeScanner barcodeScanner;	//解码器
    private Handler handlerScan;			//主线程Handler
    private String codeDate;				//解析出的二维码信息
    private String scanUid;					//上传到服务器UId
    private String scanLoginType;			//上传到服务器的登录类型
    /**
     * Chosen in submit according to RAMconstant.scanTage.
     */
    private String subUrl;					//上传到服务器的地址
    /**
     * Filled from the server's "result" field and loaded into the main web view on success.
     */
    private String scanInforUrl;           //上传服务器后得到的跳转地址

    /**
     * Posted with a delay from onResume and removed in onPause, so a pause before it runs cancels
     * the camera opening.
     */
    private OpenCameraRunnable openCameraRunnable;

    @Override
    public void findViews() {
    	setContentView(R.layout.activity_barcode_scan);
        surfaceView = (SurfaceView) findViewById(R.id.surface_barcodeScanner);
        scanAreaView = (ScanAreaView) findViewById(R.id.scanningFrame_barcodeScanner);
        flashButton = (CheckBox) findViewById(R.id.checkBox_barcodeScanner_flash);
        TextView tv_sm= (TextView) findViewById(R.id.tv_sm);
        tv_sm.setText(isChargeBase()?"请将条码置于扫描框内":"Please scan QR code placed in the box");
    }

    @Override
    public void registerEvents() {
    	flashButton.setOnCheckedChangeListener(this);
    }

    @Override
    public void init() {
    	ScanMethod();
    }
    //扫描相关组件的初始化
    private void ScanMethod() {

        openCameraRunnable = new OpenCameraRunnable();	//打开相机的任务
        cameraManager = new CameraManager(this, surfaceView.getHolder(), new MyCameraCallback());
        barcodeScanner = new BarcodeScanner(getBaseContext(), new MyBarcodeScanCallback());
        // The pool plays one stream at a time.
        soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);

        // A no-argument Handler binds to the looper of the thread that runs init.
        handlerScan = new Handler();
    }

    //设置打开相机的任务
    private class OpenCameraRunnable implements Runnable{

        @Override
        public void run() {
            // Guards against running before init has created the camera manager.
            if (cameraManager != null) {
                try {
                    cameraManager.openBackCamera();

                    // Applies the checkbox state once the camera exists; if the torch is
                    // unsupported the box is flipped back, which fires onCheckedChanged again with
                    // the reverted value.
                    if (!cameraManager.setTorchFlash(flashButton.isChecked())) {
                        toastS(R.string.toast_barcodeScanner_notSupport);
                        flashButton.setChecked(!flashButton.isChecked());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    toastS(isChargeBase()?"打开摄像头失败，请确保其他程序没有占用您的摄像头!":"Open the camera fails,make sure no other programs are using the camera!");
                    // Without a camera the screen cannot scan, so it closes after telling the
                    // user.
                    finish();
                }
            }
        }

    }

    //摄像头回调
    private class MyCameraCallback implements CameraManager.CameraCallback {

        @Override
        public void onInitCamera(Camera camera) {
            Camera.Parameters parameters = camera.getParameters();
            BestPreviewSizeCalculator bestPreviewSizeCalculator = new BestPreviewSizeCalculator(getBaseContext(), parameters.getSupportedPreviewSizes());
            Point screenResolution = DeviceUtils.getScreenSize(getBaseContext());
            float minPreviewSizePercent = 0.8f;
            // Minimum preview area is 80% of the screen's pixels; a 1080x1920 screen gives
            // 2,073,600 × 0.8 = 1,658,880 pixels.
            bestPreviewSizeCalculator.setMinPreviewSizePixels((int) (screenResolution.x * screenResolution.y * minPreviewSizePercent));
            Camera.Size previewSize = bestPreviewSizeCalculator.getPreviewSize();
            if (previewSize != null) {
                parameters.setPreviewSize(previewSize.width, previewSize.height);
                camera.setParameters(parameters);
            } else {
                // Falls back to the camera's current preview size so the rectangle mapping below
                // still has real dimensions.
                previewSize = parameters.getPreviewSize();
            }

            barcodeScanner.setCamera(camera);
            // Converts the scan frame's position relative to the surface into preview-frame
            // coordinates, scaled from the surface size to the preview size with the current
            // orientation, so decoding covers only the framed area.
            barcodeScanner.setScanAreaRectInPreview(RectUtils.mappingRect(
                    ViewUtils.getRelativeRect(scanAreaView, surfaceView),
                    new Point(surfaceView.getWidth(), surfaceView.getHeight()),
                    new Point(previewSize.width, previewSize.height),
                    WindowUtils.isPortrait(getBaseContext())));
        }

        @Override
        public void onStartPreview() {
            scanAreaView.startRefresh();
            barcodeScanner.start();
        }

        @Override
        public void onStopPreview() {
            scanAreaView.stopRefresh();
            barcodeScanner.stop();
            // Also stops the focus loop so it does not keep driving a camera whose preview has
            // ended.
            cameraManager.getLoopFocusManager().stop();
        }
    }

    //解码回调
    private class MyBarcodeScanCallback implements BarcodeScanner.BarcodeScanCallback {
        /**
         * True until the first frame that yields no result.
         */
        private boolean first = true;
        @Override
        public boolean onDecodeCallback(final Result result, byte[] sourceData, float scaleFactor) {
            // On a hit the overlay and focus loop stop, feedback plays, the text goes to parse and
            // false is returned; a miss returns true.
            if(result != null){
                scanAreaView.stopRefresh();
                cameraManager.getLoopFocusManager().stop();
                AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
                if(audioService.getRingerMode() == AudioManager.RINGER_MODE_NORMAL){
                    // Scales music-stream volume to a third of a 0–1 range using 15 as the
                    // divisor; a stream volume of 9 gives 9/15/3 = 0.2.
                    float volume = (audioService.getStreamVolume(AudioManager.STREAM_MUSIC) / 15.0f) / 3;
                    soundPool.play(beepId, volume, volume, 100, 0, 1.0f);
                }
                ((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(200);
                parse(result.getText());

                return false;
            }else{
                // Restarts the focus loop after a miss, passing false on the first miss and true
                // on every later one.
                cameraManager.getLoopFocusManager().start(!first);
                first = false;
                return true;
            }
        }

        @Override
        public void onFoundPossibleResultPoint(ResultPoint point) {
            // Feeds candidate points to the overlay so it can draw them while scanning.
            scanAreaView.addResultPoint(point);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //首次启动会在这里调用相应的扫描过程
        handlerScan.postDelayed(openCameraRunnable, 100);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancels a camera opening that has not run yet before releasing the camera, so nothing
        // reopens it while paused.
        handlerScan.removeCallbacks(openCameraRunnable);
        cameraManager.release();
    }

    @Override
    protected void onDestroy() {
        soundPool.release();
        barcodeScanner.release();
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(STATE_FLASH_CHECKED, flashButton.isChecked());
        super.onSaveInstanceState(outState);
    }

    //处理解析出来的二维码
    private void parse(String scanResult) {
		//开启子线程进行上传
        Log.d("cyd", scanResult);
        // Stored in a field because the worker runnable reads it from there instead of taking a
        // parameter.
        codeDate = scanResult;
        // The network post runs off the main thread; each decode starts a new thread.
        new Thread(runnable).start();
    }

    Runnable runnable = new Runnable(){
        @Override
        public void run() {
	    	submit(codeDate);
        }
    };

    //响铃模式下按音量播放提示音
    private void playSound() {
        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
        if(audioService.getRingerMode() == AudioManager.RINGER_MODE_NORMAL){
            float volume = (audioService.getStreamVolume(AudioManager.STREAM_MUSIC) / 15.0f) / 3;
            soundPool.play(beepId, volume, volume, 100, 0, 1.0f);
        }
    }

    private void playVibrator() {
        ((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(200);
    }

    @Override
    public void onBackPressed() {
        // Finishes explicitly and then lets the default back handling run.
        finish();
        super.onBackPressed();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // When the torch cannot be switched, the box is flipped back and the listener fires again
        // with the reverted value.
        if(!cameraManager.setTorchFlash(isChecked)){
            toastS(isChargeBase()?"抱歉，您的设备不支持此功能！":"Sorry，your device does not support this function");
            flashButton.setChecked(!flashButton.isChecked());
        }
    }

    private void startDecode() {
        scanAreaView.startRefresh();
        barcodeScanner.start();
    }

    /**
     * Created as a field on the activity's thread, so its messages run there. Code 1 is an
     * unusable reply and scanning restarts, 2 is a missing user id or login type, 3 is success and
     * opens scanInforUrl, and 4 is a network failure or non-200 status.
     */
    Handler handler2 = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what){
                case 1:
                    System.out.println("生成的二维码有误");
                    toastS(isChargeBase() ? "生成的二维码有误" : "Unidentified QR code，Please re-scan");

                    // Restarting the overlay and decoder lets the user rescan without leaving the
                    // screen.
                    scanAreaView.startRefresh();
                    barcodeScanner.start();
                    break;
                case 2:
                    toastS(isChargeBase() ? "您的用户id不对，请核实" : "Personal information error");
                    break;
                case 3:
                    toastS(isChargeBase() ? "提交成功" : "Submitted Successfully");
                    //页面跳转
                    if(scanInforUrl != null && !scanInforUrl.equals("")){
                        // Loads the returned page into the web view held through MainActivity's
                        // static reference before this screen closes.
                        MainActivity.mainActivityStatic.contentWebView.loadUrl(scanInforUrl);
                    }
                    finish();
                    break;
                case 4:
                    toastS(isChargeBase() ? "网络异常，扫描得到信息，无法提交服务器" : "Break Networksuccess");
                    finish();
                    break;
            }
        }
    };
    //解析结束后，上传解析出的信息
    private void submit(String code) {
        // Both values are required; without them no request is sent, code 2 is shown and the
        // screen stays open.
        if(RAMconstant.uid == null || RAMconstant.loginType == null){
            handler2.sendEmptyMessage(2);
            return;
        }else{
            if(RAMconstant.scanTage == 1){
                this.scanUid = RAMconstant.uid;
                //登参展商和普通扫描页面接口不同
                this.subUrl = isChargeBase() ? RAMconstant.Url + RAMconstant.scanUrl : RAMconstant.Url + "En/" + RAMconstant.scanUrl;
                this.scanLoginType = RAMconstant.loginType;
            }else if(RAMconstant.scanTage == 2){
                // This path sets only the URL; scanUid and scanLoginType are not assigned, so the
                // form sends whatever those fields already hold.
                this.subUrl = RAMconstant.scanUrlExhibitor + RAMconstant.uid;
            }
        }

        try{
            BasicNameValuePair uid = new BasicNameValuePair("uid", scanUid);
            BasicNameValuePair content = new BasicNameValuePair("content", code);
            BasicNameValuePair loginType = new BasicNameValuePair("loginType", scanLoginType);
            List<NameValuePair> bnv = new ArrayList<NameValuePair>();
            bnv.add(uid);
            bnv.add(content);
            bnv.add(loginType);
            // The three fields are form-encoded as UTF-8 so the scanned content keeps non-ASCII
            // characters.
            UrlEncodedFormEntity uef = new UrlEncodedFormEntity(bnv, "UTF-8");

            HttpParams params = new BasicHttpParams();
            // The connection attempt gives up after 20000 ms.
            HttpConnectionParams.setConnectionTimeout(params, 20000);
            HttpPost httppost = new HttpPost(subUrl);
            httppost.setEntity(uef);
            HttpClient client = new DefaultHttpClient(params);
            HttpResponse response = client.execute(httppost);
            // Any status other than 200 is reported as code 4 without reading the body.
            if(response.getStatusLine().getStatusCode() != 200){
                handler2.sendEmptyMessage(4);
            }else{
				showResponseResult(response);
            }
        }
        catch(Exception e){
            e.printStackTrace();
            // Any failure while building or sending the request, such as an unreachable host or a
            // timeout, also ends in code 4.
            handler2.sendEmptyMessage(4);
        }
    }
    //解析服务器返回的结果
    private void showResponseResult(HttpResponse response){
        if(null == response){
            return;
        }
        HttpEntity httpEntity = response.getEntity();
        try {
            InputStream inputStream = httpEntity.getContent();
            // InputStreamReader without a charset decodes with the platform default.
            BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));
            String result = "";
            String line ="";
            // Lines are joined without separators, which JSON parsing tolerates.
            while((line = br.readLine()) != null){
                result += line;
            }
            br.close();
            JSONObject jsonObject = new JSONObject(result);
            System.out.println(result);
            // getString throws when "status" is absent, which lands in the catch below as code 1.
            String status = jsonObject.getString("status");
            System.out.println(status);
            if(jsonObject.get("status").equals("success")){
                // JSONObject.get throws for a missing key, so a success reply without "result"
                // ends in code 1; an empty result keeps the earlier scanInforUrl.
                if(jsonObject.get("result") != null && !jsonObject.get("result").equals("")){
                    this.scanInforUrl = jsonObject.get("result").toString();
                }
                handler2.sendEmptyMessage(3);
            }else{
                // Any status other than "success" counts as an unusable code and restarts
                // scanning.
                handler2.sendEmptyMessage(1);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Unreadable bodies and malformed JSON are also treated as code 1.
            handler2.sendEmptyMessage(1);
        }
    }
}
