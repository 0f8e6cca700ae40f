/*
 * Shows one local asset page, named by page(), in a WebView set up like the main screen: the same
 * HelloWebViewClient link routing, a timed one-second loading dialog, downloads handed to an
 * outside viewer and a JavaScript bridge named app. File inputs on the page go out as the intent
 * built by FileChooserParams. The chosen files come back through onActivityResult and
 * MainActivity.chosen to the callback kept in fileCallback. Through the bridge the page can show a
 * toast, end the process, close this screen or open the dialer.
 */
package com.home.tianluhuayuan;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import com.home.tianluhuayuan.MainActivity.HelloWebViewClient;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

public class MeDetailActivity extends AppCompatActivity {
	View v ;
	Context vContxt;
	private  WebView webviewme;
	AudioManager audiomanage;
    private Loading_view loading;
    ConnectivityManager manager;

@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	getSupportActionBar().hide();  // 去掉标题 
	setContentView(R.layout.activity_me_detail);	
	webviewme = (WebView) findViewById(R.id.webviewme);
	webviewme.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
    webviewme.getSettings().setJavaScriptEnabled(true);// 启动js支持
    webviewme.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
    
    WebSettings settings = webviewme.getSettings();
    settings.setUseWideViewPort(true);//扩大视图
    settings.setLoadWithOverviewMode(true);//扩大比例缩放   
    
    webviewme.addJavascriptInterface(new Htmlmd(this), "app"); // 设置js交互类
    MyWebViewDownLoadListener downLoadListener = new MyWebViewDownLoadListener();
    // context must be set before any download starts, because the listener uses it to start the
    // viewer.
    downLoadListener.context = this;
    webviewme.setDownloadListener(downLoadListener);
    webviewme.setWebChromeClient(new MyWebChromeClient());//支持上传文件
    webviewme.setWebViewClient(new HelloWebViewClient());
	webviewme.loadUrl("file:///android_asset/" + page());// 载入js所在的本地地址
    loding();
 
}
 
 /** The local page that this screen shows; each section screen names its own. */
 String page() {
	 return "fabuxinxi.html";
 }

 public  void loding(){
		 loading = new Loading_view(this, R.style.CustomDialog);//创建自定义对话框
		 loading.show();
		 Handler handler =new Handler();
		 handler.postDelayed(new Runnable() {		  
			@Override
			public void run() { 
				  loading.dismiss();
			} 
		},1000);
 }
 
 //==========网络监听
 private boolean NetworkAvailable() {
 	try {
 		// Sleeps 600 ms on the calling thread before checking; any exception, an interrupt
 		// included, gives false.
 		Thread.sleep(600);
 		manager = conn();
 		if (manager != null) {
 			NetworkInfo networkInfo = manager.getActiveNetworkInfo();
 			// True only when there is an active network and it reports itself available.
 			return (networkInfo != null && networkInfo.isAvailable());
 		}
 	} catch (Exception e) {
 		e.printStackTrace();
 	}
 	return false;
 }
public ConnectivityManager conn() {
	manager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
	return manager;
}  
//=========支持上传文件
 private ValueCallback<Uri[]> fileCallback;

 class MyWebChromeClient extends WebChromeClient {
	 @Override
	 public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
		 // Only one callback is kept; a newer request replaces the field.
		 fileCallback = filePathCallback;
		 // createIntent builds the chooser from the page's accept types and mode; onActivityResult
		 // does not check request code 1.
		 startActivityForResult(fileChooserParams.createIntent(), 1);
		 return true;
	 }
 }

 @Override
 protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	 super.onActivityResult(requestCode, resultCode, data);
	 // The page's callback gets the chosen file, or null when nothing was chosen.
	 if (fileCallback != null) {
		 fileCallback.onReceiveValue(MainActivity.chosen(resultCode, data));
		 fileCallback = null;
	 }
 }
//=========调用java

class Htmlmd extends WebChromeClient {
	 Context mContxt;
	  public Htmlmd(Context mContxt) {
		                 this.mContxt = mContxt; }
	  @JavascriptInterface
	  public void getAndroidMethod(String name) { //alert消息框
		 Toast.makeText(mContxt, name, Toast.LENGTH_LONG).show();
		   if (name.equals("退出")) {
		   Toast.makeText(mContxt, name, Toast.LENGTH_LONG).show();
		                    System.exit(0);
		   }
		  }
	//关闭当前页面
	    @JavascriptInterface
	    public void overthis(){ 
	    	// Ends only this screen, unlike the exit path of getAndroidMethod, which ends the
	    	// process.
	    	MeDetailActivity.this.finish();
	     }
	      @JavascriptInterface
		    public void tell(String telnumber){
		    	    Uri uri = Uri.parse(telnumber);  
		    	    Intent it = new Intent(Intent.ACTION_DIAL, uri);  
		    	    mContxt.startActivity(it);  
		       }
}
 	
 }
